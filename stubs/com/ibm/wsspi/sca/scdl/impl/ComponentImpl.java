/* Stand-in for the SCA runtime's SCDL model implementation class ComponentImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

public class ComponentImpl extends PartImpl implements Component {

	public ComponentImpl() {
		eSetClass(SCDLPackage.eINSTANCE.getComponent());
	}

	public ReferenceSet getReferenceSet() {
		return (ReferenceSet) get("referenceSet");
	}

	public void setReferenceSet(ReferenceSet newReferenceSet) {
		set("referenceSet", newReferenceSet);
	}
}
