/* Stand-in for the SCA runtime's SCDL model interface Aggregate (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface Aggregate extends EObject {
	String getName();
}
