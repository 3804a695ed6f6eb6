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

import commonj.sdo.Type;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.sdo.SDOPackage;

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
	 * type per method, its input the one parameter's type (a data object of several parameters),
	 * its output the return type (none for void), its exception types the declared exceptions;
	 * held in a resource at the type's location when it has one.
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
				for (int i = 0; i < methods.length; i++) {
					OperationTypeImpl operation = new OperationTypeImpl(reflector.getMethodName(methods[i]));
					Object[] parameters = reflector.getMethodParameterTypes(methods[i]);
					if (parameters.length == 1)
						operation.setInputType(getType(reflector, parameters[0]));
					else if (parameters.length > 1)
						operation.setInputType(SDOPackage.eINSTANCE.getType(EcoreFactory.eINSTANCE.createEClass()));
					Object returnType = reflector.getMethodReturnType(methods[i]);
					if (!"void".equals(reflector.getFullyQualifiedClassName(returnType)))
						operation.setOutputType(getType(reflector, returnType));
					Object[] exceptions = reflector.getMethodExceptionTypes(methods[i]);
					for (int j = 0; j < exceptions.length; j++)
						operation.getExceptionTypes().add(getType(reflector, exceptions[j]));
					result.getOperationTypes().add(operation);
				}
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

	/** The SDO type of a Java type: a data type of its name, with its class where that loads. */
	private static Type getType(JavaTypeReflector reflector, Object javaType) {
		EDataType dataType = EcoreFactory.eINSTANCE.createEDataType();
		dataType.setName(reflector.getClassName(javaType));
		dataType.setInstanceClass(reflector.getInstanceClass(javaType));
		return SDOPackage.eINSTANCE.getType(dataType);
	}

	/** Reflects over the Java types of the interface's module; null when there is none. */
	protected JavaTypeReflector getJavaTypeReflector() {
		return null;
	}
}
