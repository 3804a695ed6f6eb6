/*
 * Stand-in for the SCA runtime's generated EMF factories: creates for a class of the model the
 * object of the factory's create<Class>() method, or else of the Java class registered for it or
 * for its nearest super class. Once a managed factory is set, every object comes from it.
 */
package com.ibm.wsspi.sca.scdl.impl;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class ModelFactoryImpl extends EFactoryImpl {

	/** The factory every object is created by instead of this one, when set. */
	protected EFactoryImpl managedFactory;

	protected boolean isManaged() {
		return managedFactory != null && managedFactory != this;
	}

	public EObject create(EClass eClass) {
		if (isManaged())
			return managedFactory.create(eClass);
		try {
			return (EObject) getClass().getMethod("create" + eClass.getName()).invoke(this);
		} catch (NoSuchMethodException e) {
			// no factory method: the registered implementation below
		} catch (InvocationTargetException e) {
			throw new WrappedException((Exception) e.getCause());
		} catch (IllegalAccessException e) {
			throw new WrappedException(e);
		}
		for (EClass c = eClass; c != null; ) {
			Class impl = ((ModelPackageImpl) c.getEPackage()).implOf(c);
			if (impl != null) {
				try {
					InternalEObject o = (InternalEObject) impl.newInstance();
					if (o.eClass() != eClass)
						o.eSetClass(eClass);
					return o;
				} catch (Exception e) {
					throw new WrappedException(e);
				}
			}
			List supers = c.getESuperTypes();
			c = supers.isEmpty() ? null : (EClass) supers.get(0);
		}
		return new DynamicEObjectImpl(eClass);
	}
}
