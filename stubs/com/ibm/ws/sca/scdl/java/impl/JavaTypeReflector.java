/* Stand-in for the SCA runtime's Java type reflector: the view of Java types that Java interfaces are built from. */
package com.ibm.ws.sca.scdl.java.impl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/** Types and methods are opaque objects of the reflector. */
public interface JavaTypeReflector {
	ResourceSet getResourceSet();

	ClassLoader getClassLoader();

	Object getClassForName(String className) throws Exception;

	String getFullyQualifiedClassName(Object clazz);

	String getClassName(Object clazz);

	String getPackageName(Object clazz);

	URI getLocationURI(Object clazz) throws Exception;

	Class getInstanceClass(Object clazz);

	boolean isClassSerializable(Object clazz);

	boolean isDataObjectClass(Object clazz);

	Object[] getMethods(Object clazz);

	String getMethodName(Object method);

	Object[] getMethodParameterTypes(Object method);

	Object getMethodReturnType(Object method);

	Object[] getMethodExceptionTypes(Object method);
}
