/* Stand-in for the SCA runtime's SCDL Java factory (called members only). */
package com.ibm.wsspi.sca.scdl.java;

import org.eclipse.emf.ecore.EFactory;

public interface JavaFactory extends EFactory {
	JavaFactory eINSTANCE = (JavaFactory) JavaPackage.eINSTANCE.getEFactoryInstance();

	/** From now on every object of the package, also one the XML loader makes, comes from factory. */
	void setManagedFactory(JavaFactory factory);

	JavaInterface createJavaInterface();
}
