/* Stand-in for the SCA runtime's SCDL model implementation class DocumentRootImpl. */
package com.ibm.wsspi.sca.scdl.impl;

import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import org.eclipse.emf.common.util.EMap;

public class DocumentRootImpl extends ModelObjectImpl implements DocumentRoot {

	public DocumentRootImpl() {
		super(SCDLPackage.eINSTANCE.getDocumentRoot());
	}

	public Module getModule() {
		return (Module) get("module");
	}

	public Component getComponent() {
		return (Component) get("component");
	}

	public Import getImport() {
		return (Import) get("import");
	}

	public Export getExport() {
		return (Export) get("export");
	}

	public ReferenceSet getReferenceSet() {
		return (ReferenceSet) get("referenceSet");
	}

	public EMap getXMLNSPrefixMap() {
		return (EMap) get("xMLNSPrefixMap");
	}
}
