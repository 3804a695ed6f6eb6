/* Stand-in for the SCA runtime's SCDL model factory (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EFactory;

public interface SCDLFactory extends EFactory {
	SCDLFactory eINSTANCE = (SCDLFactory) SCDLPackage.eINSTANCE.getEFactoryInstance();

	/** From now on every object of the package, also one the XML loader makes, comes from factory. */
	void setManagedFactory(SCDLFactory factory);

	Module createModule();

	Component createComponent();

	Import createImport();

	Export createExport();

	ReferenceSet createReferenceSet();

	Operation createOperation();
}
