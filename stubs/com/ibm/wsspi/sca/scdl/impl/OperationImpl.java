/* Stand-in for the SCA runtime's SCDL model implementation class OperationImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.Operation;
import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import java.util.Iterator;

public class OperationImpl extends ModelObjectImpl implements Operation {

	public OperationImpl() {
		super(SCDLPackage.eINSTANCE.cls("Operation"));
	}

	public String getName() {
		return (String) get("name");
	}

	/** When none is set, the operation type of the same name in the interface's interface type. */
	public OperationType getOperationType() {
		OperationType type = (OperationType) get("operationType");
		if (type == null && eContainer() instanceof Interface) {
			InterfaceType interfaceType = ((Interface) eContainer()).getInterfaceType();
			if (interfaceType != null)
				for (Iterator i = interfaceType.getOperationTypes().iterator(); i.hasNext();) {
					OperationType candidate = (OperationType) i.next();
					if (candidate.getName() != null && candidate.getName().equals(getName())) {
						set("operationType", type = candidate);
						break;
					}
				}
		}
		return type;
	}
}
