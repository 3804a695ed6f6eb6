/* Stand-in for the SCA runtime's SCDL model interface ReferenceSet (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface ReferenceSet extends EObject {
}
