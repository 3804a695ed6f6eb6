/* Stand-in for the SCA runtime's public operation type: the SDO types of an operation's messages. */
package com.ibm.websphere.sca.scdl;

import commonj.sdo.Type;

import java.util.List;

public interface OperationType {
	String getName();

	Type getInputType();

	Type getOutputType();

	/** The types of the operation's faults. */
	List getExceptionTypes();

	boolean isWrappedStyle();
}
