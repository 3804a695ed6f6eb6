/*
 * Stand-in for the base of the SCA runtime's generated model objects: feature values are kept
 * reflectively by EMF's dynamic object support for the object's EClass.
 */
package com.ibm.wsspi.sca.scdl.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ModelObjectImpl extends DynamicEObjectImpl {

	protected ModelObjectImpl() {
	}

	protected ModelObjectImpl(EClass eClass) {
		super(eClass);
	}

	protected Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}

	protected EList list(String feature) {
		return (EList) get(feature);
	}

	/** The nearest container that is an instance of type. */
	protected Object ancestor(Class type) {
		for (EObject o = eContainer(); o != null; o = o.eContainer())
			if (type.isInstance(o))
				return o;
		return null;
	}
}
