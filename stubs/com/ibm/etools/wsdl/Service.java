// Stands in for the host IDE's EMF model of WSDL: a service, holding its ports.
package com.ibm.etools.wsdl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class Service extends WSDLObject {

	private final QName qname;

	Service(javax.wsdl.Service service) {
		super("Service");
		qname = service.getQName();
		for (Iterator i = service.getPorts().values().iterator(); i.hasNext(); )
			contents().add(new Port((javax.wsdl.Port) i.next()));
	}

	public QName getQName() {
		return qname;
	}

	/** The ports by name. */
	public Map getPorts() {
		Map ports = new LinkedHashMap();
		for (Iterator i = contents().iterator(); i.hasNext(); ) {
			Port port = (Port) i.next();
			ports.put(port.getName(), port);
		}
		return ports;
	}

	public Port getPort(String name) {
		return (Port) getPorts().get(name);
	}
}
