/* Stand-in for the SCA runtime's SCDL model interface OperationType (called members only). */
package com.ibm.wsspi.sca.scdl;

import commonj.sdo.Type;

import org.eclipse.emf.ecore.EObject;

public interface OperationType extends com.ibm.websphere.sca.scdl.OperationType, EObject {
	void setInputType(Type type);

	void setOutputType(Type type);

	void setWrappedStyle(boolean wrappedStyle);
}
