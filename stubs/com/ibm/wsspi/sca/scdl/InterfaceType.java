/* Stand-in for the SCA runtime's SCDL model interface InterfaceType (called members only). */
package com.ibm.wsspi.sca.scdl;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public interface InterfaceType extends EObject {
	List getOperationTypes();

	String getName();

	String getURI();
}
