/* Stand-in for the SCA runtime's SCDL model interface Import (called members only). */
package com.ibm.wsspi.sca.scdl;

public interface Import extends Part {
	ImportBinding getBinding();
}
