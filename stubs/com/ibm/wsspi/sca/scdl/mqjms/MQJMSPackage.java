/* Stand-in for the SCA runtime's SCDL MQJMS binding package: MQJMSImportBinding and MQJMSExportBinding (format: see SCDLPackage). */
package com.ibm.wsspi.sca.scdl.mqjms;

import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;

public class MQJMSPackage extends ModelPackageImpl {

	public static final MQJMSPackage eINSTANCE = new MQJMSPackage();

	private MQJMSPackage() {
		super(NS + "scdl/mqjms/6.0.0", "mqjms", null);
		bindings("MQJMS");
	}
}
