/* Stand-in for the SCA runtime's SCDL model interface Part (called members only). */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface Part extends EObject {
	String getName();

	String getDisplayName();

	Aggregate getAggregate();

	void setAggregate(Aggregate aggregate);

	InterfaceSet getInterfaceSet();
}
