package com.ibm.ws.sca.deploy.scdl.wsdl.impl;

import java.util.List;

import javax.wsdl.Message;

/**
 * The WSDL view of an operation type built from a WSDL operation: the messages its input, output
 * and fault types come from.
 */
public interface InfoSetOperationType {

	/** The input message, null when the operation has no input. */
	Message getInputMessage();

	/** The output message, null when the operation has no output. */
	Message getOutputMessage();

	/** The fault messages (javax.wsdl.Message). */
	List getExceptionMessages();
}
