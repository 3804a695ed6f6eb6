/* Stand-in for the SCA runtime's SCDL Java factory implementation. */
package com.ibm.wsspi.sca.scdl.java.impl;

import com.ibm.wsspi.sca.scdl.impl.ModelFactoryImpl;
import com.ibm.wsspi.sca.scdl.java.JavaFactory;
import com.ibm.wsspi.sca.scdl.java.JavaInterface;

import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class JavaFactoryImpl extends ModelFactoryImpl implements JavaFactory {

	public void setManagedFactory(JavaFactory factory) {
		managedFactory = (EFactoryImpl) factory;
	}

	public JavaInterface createJavaInterface() {
		return isManaged() ? ((JavaFactory) managedFactory).createJavaInterface() : new JavaInterfaceImpl();
	}
}
