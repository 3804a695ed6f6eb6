/* Stand-in for the SCA runtime's SCDL model interface Component (called members only). */
package com.ibm.wsspi.sca.scdl;

public interface Component extends Part {
	ReferenceSet getReferenceSet();

	void setReferenceSet(ReferenceSet referenceSet);
}
