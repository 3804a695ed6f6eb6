/* Stand-in for the SCA runtime's SCDL EJB binding package: EJBImportBinding and EJBExportBinding (format: see SCDLPackage). */
package com.ibm.wsspi.sca.scdl.ejb;

import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;

public class EJBPackage extends ModelPackageImpl {

	public static final EJBPackage eINSTANCE = new EJBPackage();

	private EJBPackage() {
		super(NS + "scdl/ejb/6.0.0", "ejb", null);
		bindings("EJB");
	}
}
