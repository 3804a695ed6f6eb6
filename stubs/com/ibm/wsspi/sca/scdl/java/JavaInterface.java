/* Stand-in for the SCA runtime's SCDL Java interface (called members only). */
package com.ibm.wsspi.sca.scdl.java;

import com.ibm.wsspi.sca.scdl.Interface;

public interface JavaInterface extends Interface {
	/** The qualified name of the Java type. */
	String getInterface();

	void setInterface(String name);
}
