/* Stand-in for the SCA runtime's SCDL model implementation class PartImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Aggregate;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Part;

/** A part's module is held here (parts and module are separate documents). */
public abstract class PartImpl extends ModelObjectImpl implements Part {

	private Aggregate aggregate;

	public String getName() {
		return (String) get("name");
	}

	public String getDisplayName() {
		return (String) get("displayName");
	}

	public Aggregate getAggregate() {
		return aggregate;
	}

	public void setAggregate(Aggregate newAggregate) {
		aggregate = newAggregate;
	}

	public InterfaceSet getInterfaceSet() {
		return (InterfaceSet) get("interfaceSet");
	}
}
