/* Stand-in for the SCA runtime's SCDL WSDL port type interface (called members only). */
package com.ibm.wsspi.sca.scdl.wsdl;

import com.ibm.wsspi.sca.scdl.Interface;

public interface WSDLPortType extends Interface {
	/** The port type's QName (org.eclipse.emf.ecore.xml.type.internal.QName). */
	Object getPortType();

	void setPortType(Object portType);
}
