/* Stand-in for the SCA runtime's SCDL model interface Interface (called members only). */
package com.ibm.wsspi.sca.scdl;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public interface Interface extends EObject {
	/** The interface set or reference holding this interface. */
	Port getPort();

	List getOperations();

	InterfaceType getInterfaceType();

	void setInterfaceType(InterfaceType interfaceType);
}
