/* Stand-in for the SCA runtime's SCDL model implementation class OperationTypeImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import commonj.sdo.Type;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;

public class OperationTypeImpl extends ModelObjectImpl implements OperationType {

	protected String name;

	/** Created on first use. */
	protected List exceptionTypes;

	private Type inputType, outputType;

	private boolean wrappedStyle;

	public OperationTypeImpl() {
		super(SCDLPackage.eINSTANCE.cls("OperationType"));
	}

	public OperationTypeImpl(String name) {
		this();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Type getInputType() {
		return inputType;
	}

	public void setInputType(Type type) {
		inputType = type;
	}

	public Type getOutputType() {
		return outputType;
	}

	public void setOutputType(Type type) {
		outputType = type;
	}

	public List getExceptionTypes() {
		if (exceptionTypes == null)
			exceptionTypes = new BasicEList();
		return exceptionTypes;
	}

	public boolean isWrappedStyle() {
		return wrappedStyle;
	}

	public void setWrappedStyle(boolean newWrappedStyle) {
		wrappedStyle = newWrappedStyle;
	}
}
