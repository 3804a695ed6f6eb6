/* Stand-in for the SCA runtime's SCDL model interface ExportBinding (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface ExportBinding extends EObject {
}
