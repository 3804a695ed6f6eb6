/* Stand-in for the SCA runtime's SCDL model interface Operation (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface Operation extends EObject {
	String getName();

	OperationType getOperationType();
}
