/* Stand-in for the SCA runtime's SCDL model interface DocumentRoot (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

public interface DocumentRoot extends EObject {
	Module getModule();

	Component getComponent();

	Import getImport();

	Export getExport();

	/** The top element of sca.references. */
	ReferenceSet getReferenceSet();

	EMap getXMLNSPrefixMap();
}
