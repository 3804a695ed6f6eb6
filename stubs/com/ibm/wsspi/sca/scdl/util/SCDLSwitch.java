/* Stand-in for the SCA runtime's generated SCDL model switch (the cases called). */
package com.ibm.wsspi.sca.scdl.util;

import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.ReferenceSet;

import org.eclipse.emf.ecore.EObject;

/** Calls the case of the object's class (for sub-package classes, of the SCDL class they extend). */
public class SCDLSwitch {

	public Object doSwitch(EObject o) {
		Object result = null;
		// Only the first matching case runs, and a null result goes straight to defaultCase; a
		// generated EMF switch tries each super type's case first.
		if (o instanceof Component)
			result = caseComponent((Component) o);
		else if (o instanceof Export)
			result = caseExport((Export) o);
		else if (o instanceof Import)
			result = caseImport((Import) o);
		else if (o instanceof Interface)
			result = caseInterface((Interface) o);
		else if (o instanceof InterfaceSet)
			result = caseInterfaceSet((InterfaceSet) o);
		else if (o instanceof ReferenceSet)
			result = caseReferenceSet((ReferenceSet) o);
		return result != null ? result : defaultCase(o);
	}

	public Object caseComponent(Component object) {
		return null;
	}

	public Object caseExport(Export object) {
		return null;
	}

	public Object caseImport(Import object) {
		return null;
	}

	public Object caseInterface(Interface object) {
		return null;
	}

	public Object caseInterfaceSet(InterfaceSet object) {
		return null;
	}

	public Object caseReferenceSet(ReferenceSet object) {
		return null;
	}

	public Object defaultCase(EObject object) {
		return null;
	}
}
