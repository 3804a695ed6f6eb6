/* Stand-in for the SCA runtime's SCDL MQ binding package: MQImportBinding and MQExportBinding (format: see SCDLPackage). */
package com.ibm.wsspi.sca.scdl.mq;

import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EClass;

public class MQPackage extends ModelPackageImpl {

	public static final MQPackage eINSTANCE = new MQPackage();

	private MQPackage() {
		super(NS + "scdl/mq/6.0.0", "mq", null);
		bindings("MQ");
	}

	public EClass getMQImportBinding() {
		return cls("MQImportBinding");
	}

	public EClass getMQExportBinding() {
		return cls("MQExportBinding");
	}
}
