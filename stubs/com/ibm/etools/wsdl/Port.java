// Stands in for the host IDE's EMF model of WSDL: a port of a service.
package com.ibm.etools.wsdl;

import java.util.List;

import javax.wsdl.Binding;

public class Port extends WSDLObject {

	private final javax.wsdl.Port port;

	Port(javax.wsdl.Port port) {
		super("Port");
		this.port = port;
	}

	public String getName() {
		return port.getName();
	}

	public Binding getBinding() {
		return port.getBinding();
	}

	/** The port's extensions, such as its SOAP or HTTP address. */
	public List getExtensibilityElements() {
		return port.getExtensibilityElements();
	}

	public Definition getEnclosingDefinition() {
		return (Definition) eContainer().eContainer();
	}
}
