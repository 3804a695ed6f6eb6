package com.ibm.ws.sca.deploy.scdl.java.impl;

import com.ibm.wsspi.sca.scdl.java.JavaInterface;
import com.ibm.wsspi.sca.scdl.java.impl.JavaFactoryImpl;

/**
 * The Java interface factory the plug-in installs (DeployPlugin.start): Java interfaces reflect on
 * the workspace Java model of their module's project.
 */
public class ManagedJavaFactoryImpl extends JavaFactoryImpl {

	public JavaInterface createJavaInterface() {
		return new ManagedJavaInterfaceImpl();
	}
}
