package com.ibm.ws.sca.deploy.scdl.wsdl.impl;

import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;
import com.ibm.wsspi.sca.scdl.wsdl.impl.WSDLFactoryImpl;

/**
 * The WSDL interface factory the plug-in installs (DeployPlugin.start): port types resolve their
 * WSDL in the workspace and rebuild their interface type when the file changes.
 */
public class ManagedWSDLFactoryImpl extends WSDLFactoryImpl {

	public WSDLPortType createWSDLPortType() {
		return new ManagedWSDLPortTypeImpl();
	}
}
