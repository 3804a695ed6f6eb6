package com.ibm.ws.sca.deploy.scdl.impl;

import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.Operation;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.impl.SCDLFactoryImpl;

/**
 * The SCDL factory the plug-in installs as the managed factory (DeployPlugin.start): modules,
 * components, exports, imports, operations and reference sets are the managed classes, so that a
 * module is read from the project's files.
 */
public class ManagedSCDLFactoryImpl extends SCDLFactoryImpl {

	public Module createModule() {
		return new ManagedModuleImpl();
	}

	public Component createComponent() {
		return new ManagedComponentImpl();
	}

	public Export createExport() {
		return new ManagedExportImpl();
	}

	public Import createImport() {
		return new ManagedImportImpl();
	}

	public Operation createOperation() {
		return new ManagedOperationImpl();
	}

	public ReferenceSet createReferenceSet() {
		return new ManagedReferenceSetimpl();
	}
}
