/* Stand-in for the SCA runtime's SCDL WSDL factory (called members only). */
package com.ibm.wsspi.sca.scdl.wsdl;

import org.eclipse.emf.ecore.EFactory;

public interface WSDLFactory extends EFactory {
	WSDLFactory eINSTANCE = (WSDLFactory) WSDLPackage.eINSTANCE.getEFactoryInstance();

	/** From now on every object of the package, also one the XML loader makes, comes from factory. */
	void setManagedFactory(WSDLFactory factory);

	WSDLPortType createWSDLPortType();
}
