/* Stand-in for the SCA runtime's SCDL model implementation class ModuleImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.SCDLFactory;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;

/** The parts of a module live in their own documents: its lists are kept here, not saved. */
public class ModuleImpl extends ModelObjectImpl implements Module {

	private List components = new BasicEList(), imports = new BasicEList(), exports = new BasicEList();

	private Component defaultComponent;

	public ModuleImpl() {
		super(SCDLPackage.eINSTANCE.cls("Module"));
	}

	public String getName() {
		return (String) get("name");
	}

	public List getComponents() {
		return components;
	}

	public List getImports() {
		return imports;
	}

	public List getExports() {
		return exports;
	}

	/** The component that owns the module's stand-alone references. */
	public Component getDefaultComponent() {
		if (defaultComponent == null) {
			defaultComponent = SCDLFactory.eINSTANCE.createComponent();
			defaultComponent.setAggregate(this);
		}
		return defaultComponent;
	}

	/** The loader of the module's Java classes: here the one the model runs in. */
	public ClassLoader getClassLoader() {
		return ModuleImpl.class.getClassLoader();
	}
}
