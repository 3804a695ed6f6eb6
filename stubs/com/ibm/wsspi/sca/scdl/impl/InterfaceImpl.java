/* Stand-in for the SCA runtime's SCDL model implementation class InterfaceImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.Port;

import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * The interface type is computed by the subclasses (from a Java type, a WSDL port type) and kept in
 * the field interfaceType, which is not saved; setting it notifies like any feature.
 */
public abstract class InterfaceImpl extends ModelObjectImpl implements Interface {

	protected InterfaceType interfaceType;

	public Port getPort() {
		return eContainer() instanceof Port ? (Port) eContainer() : null;
	}

	public List getOperations() {
		return list("operations");
	}

	public InterfaceType getInterfaceType() {
		if (interfaceType != null && interfaceType.eIsProxy())
			interfaceType = (InterfaceType) eResolveProxy((InternalEObject) interfaceType);
		return interfaceType;
	}

	public void setInterfaceType(InterfaceType newInterfaceType) {
		InterfaceType old = interfaceType;
		interfaceType = newInterfaceType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ENotificationImpl.NO_FEATURE_ID, old, newInterfaceType));
	}
}
