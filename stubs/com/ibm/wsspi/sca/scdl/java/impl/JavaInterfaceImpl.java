/* Stand-in for the SCA runtime's SCDL Java interface implementation. */
package com.ibm.wsspi.sca.scdl.java.impl;

import com.ibm.ws.sca.scdl.java.impl.JavaTypeReflector;
import com.ibm.ws.sca.scdl.type.resources.impl.InterfaceTypeResourceFactoryImpl;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.impl.InterfaceImpl;
import com.ibm.wsspi.sca.scdl.impl.InterfaceTypeImpl;
import com.ibm.wsspi.sca.scdl.impl.OperationTypeImpl;
import com.ibm.wsspi.sca.scdl.java.JavaInterface;
import com.ibm.wsspi.sca.scdl.java.JavaPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;

public class JavaInterfaceImpl extends InterfaceImpl implements JavaInterface {

	public JavaInterfaceImpl() {
		eSetClass(JavaPackage.eINSTANCE.cls("JavaInterface"));
	}

	public String getInterface() {
		return (String) get("interface");
	}

	public void setInterface(String newInterface) {
		set("interface", newInterface);
	}

	/**
	 * Built on first use from the Java type named by interface, through the reflector: one operation
	 * type per method; held in a resource at the type's location when it has one.
	 */
	public InterfaceType getInterfaceType() {
		if (super.getInterfaceType() == null && getInterface() != null) {
			JavaTypeReflector reflector = getJavaTypeReflector();
			if (reflector == null)
				throw new IllegalArgumentException("unable to create reflector");
			try {
				Object type = reflector.getClassForName(getInterface());
				InterfaceTypeImpl result = new InterfaceTypeImpl(reflector.getClassName(type), reflector.getPackageName(type));
				Object[] methods = reflector.getMethods(type);
				for (int i = 0; i < methods.length; i++)
					result.getOperationTypes().add(new OperationTypeImpl(reflector.getMethodName(methods[i])));
				URI location = reflector.getLocationURI(type);
				if (location != null)
					InterfaceTypeResourceFactoryImpl.INSTANCE.createResource(location).getContents().add(result);
				setInterfaceType(result);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new WrappedException(e);
			}
		}
		return interfaceType;
	}

	/** Reflects over the Java types of the interface's module; null when there is none. */
	protected JavaTypeReflector getJavaTypeReflector() {
		return null;
	}
}
