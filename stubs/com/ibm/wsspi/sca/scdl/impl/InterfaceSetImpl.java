/* Stand-in for the SCA runtime's SCDL model implementation class InterfaceSetImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import java.util.List;

public class InterfaceSetImpl extends PortImpl implements InterfaceSet {

	public InterfaceSetImpl() {
		eSetClass(SCDLPackage.eINSTANCE.cls("InterfaceSet"));
	}

	public List getInterfaces() {
		return list("interfaces");
	}
}
