/* Stand-in for the SCA runtime's SCDL model implementation class InterfaceTypeImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import java.util.List;

public class InterfaceTypeImpl extends ModelObjectImpl implements InterfaceType {

	private String name, uri;

	public InterfaceTypeImpl() {
		super(SCDLPackage.eINSTANCE.cls("InterfaceType"));
	}

	public InterfaceTypeImpl(String name, String uri) {
		this();
		this.name = name;
		this.uri = uri;
	}

	public List getOperationTypes() {
		return list("operationTypes");
	}

	public String getName() {
		return name;
	}

	public String getURI() {
		return uri;
	}
}
