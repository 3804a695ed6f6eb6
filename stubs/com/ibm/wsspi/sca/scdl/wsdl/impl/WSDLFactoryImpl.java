/* Stand-in for the SCA runtime's SCDL WSDL factory implementation. */
package com.ibm.wsspi.sca.scdl.wsdl.impl;

import com.ibm.wsspi.sca.scdl.impl.ModelFactoryImpl;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLFactory;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;

import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class WSDLFactoryImpl extends ModelFactoryImpl implements WSDLFactory {

	public void setManagedFactory(WSDLFactory factory) {
		managedFactory = (EFactoryImpl) factory;
	}

	public WSDLPortType createWSDLPortType() {
		return isManaged() ? ((WSDLFactory) managedFactory).createWSDLPortType() : new WSDLPortTypeImpl();
	}
}
