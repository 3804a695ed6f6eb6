/* Stand-in for the SCA runtime's SCDL model interface Port (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface Port extends EObject {
	/** The part this port belongs to. */
	Part getPart();
}
