/* Stand-in for the SCA runtime's SCDL model implementation class ReferenceSetImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

public class ReferenceSetImpl extends ModelObjectImpl implements ReferenceSet {

	public ReferenceSetImpl() {
		super(SCDLPackage.eINSTANCE.cls("ReferenceSet"));
	}
}
