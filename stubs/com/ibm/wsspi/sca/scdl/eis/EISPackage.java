/* Stand-in for the SCA runtime's SCDL EIS binding package: EISImportBinding and EISExportBinding (format: see SCDLPackage). */
package com.ibm.wsspi.sca.scdl.eis;

import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;

public class EISPackage extends ModelPackageImpl {

	public static final EISPackage eINSTANCE = new EISPackage();

	private EISPackage() {
		super(NS + "scdl/eis/6.0.0", "eis", null);
		bindings("EIS");
	}
}
