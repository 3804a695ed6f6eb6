/* Stand-in for the SCA runtime's SCDL model implementation class SCDLFactoryImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.Operation;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SCDLFactory;

import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class SCDLFactoryImpl extends ModelFactoryImpl implements SCDLFactory {

	public void setManagedFactory(SCDLFactory factory) {
		managedFactory = (EFactoryImpl) factory;
	}

	private SCDLFactory managed() {
		return (SCDLFactory) managedFactory;
	}

	public Module createModule() {
		return isManaged() ? managed().createModule() : new ModuleImpl();
	}

	public Component createComponent() {
		return isManaged() ? managed().createComponent() : new ComponentImpl();
	}

	public Import createImport() {
		return isManaged() ? managed().createImport() : new ImportImpl();
	}

	public Export createExport() {
		return isManaged() ? managed().createExport() : new ExportImpl();
	}

	public ReferenceSet createReferenceSet() {
		return isManaged() ? managed().createReferenceSet() : new ReferenceSetImpl();
	}

	public Operation createOperation() {
		return isManaged() ? managed().createOperation() : new OperationImpl();
	}
}
