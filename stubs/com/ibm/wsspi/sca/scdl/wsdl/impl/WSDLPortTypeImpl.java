/* Stand-in for the SCA runtime's SCDL WSDL port type implementation. */
package com.ibm.wsspi.sca.scdl.wsdl.impl;

import com.ibm.wsspi.sca.scdl.impl.InterfaceImpl;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPackage;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;

public class WSDLPortTypeImpl extends InterfaceImpl implements WSDLPortType {

	public WSDLPortTypeImpl() {
		eSetClass(WSDLPackage.eINSTANCE.cls("WSDLPortType"));
	}

	public Object getPortType() {
		return get("portType");
	}

	public void setPortType(Object newPortType) {
		set("portType", newPortType);
	}
}
