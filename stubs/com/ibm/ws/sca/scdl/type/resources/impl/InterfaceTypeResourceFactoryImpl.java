/*
 * Stand-in for the SCA runtime's factory of interface type resources: in-memory resources (never
 * saved) that hold the interface types computed from a Java type or WSDL file, at that file's URI.
 */
package com.ibm.ws.sca.scdl.type.resources.impl;

import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class InterfaceTypeResourceFactoryImpl extends ResourceFactoryImpl {

	public static final InterfaceTypeResourceFactoryImpl INSTANCE = new InterfaceTypeResourceFactoryImpl();
}
