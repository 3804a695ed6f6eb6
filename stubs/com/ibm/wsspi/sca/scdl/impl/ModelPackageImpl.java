/*
 * Stand-in for the SCA runtime's generated EMF packages: the common part of the programmatically
 * built packages (SCDL and its sub-packages). Element and attribute names come from ExtendedMetaData
 * annotations; the document format is described in com.ibm.wsspi.sca.scdl.SCDLPackage.
 */
package com.ibm.wsspi.sca.scdl.impl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

import com.ibm.wsspi.sca.scdl.SCDLPackage;

public class ModelPackageImpl extends EPackageImpl {

	protected static final EDataType STRING = EcorePackage.Literals.ESTRING;
	protected static final EDataType QNAME = XMLTypePackage.Literals.QNAME;
	protected static final String NS = "http://www.ibm.com/xmlns/prod/websphere/";

	/** EClass -> Java class whose instances the package's factory creates for it. */
	private final Map impls = new HashMap();

	protected ModelPackageImpl(String nsURI, String prefix, EFactory factory) {
		setName(prefix);
		setNsPrefix(prefix);
		setNsURI(nsURI);
		setEFactoryInstance(factory != null ? factory : new ModelFactoryImpl());
		createResource(nsURI);
		EPackage.Registry.INSTANCE.put(nsURI, this);
	}

	/** The class of that name. */
	public EClass cls(String name) {
		return (EClass) getEClassifier(name);
	}

	Class implOf(EClass eClass) {
		return (Class) impls.get(eClass);
	}

	protected EClass cls(String name, Class iface, Class impl, EClass superType, boolean isAbstract) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		c.setAbstract(isAbstract);
		if (iface != null)
			c.setInstanceClass(iface);
		if (superType != null)
			c.getESuperTypes().add(superType);
		getEClassifiers().add(c);
		if (impl != null)
			impls.put(c, impl);
		return c;
	}

	/** An import and an export binding class of this binding kind, e.g. MQImportBinding. */
	protected void bindings(String kind) {
		SCDLPackage scdl = SCDLPackage.eINSTANCE;
		cls(kind + "ImportBinding", null, null, scdl.cls("ImportBinding"), false);
		cls(kind + "ExportBinding", null, null, scdl.cls("ExportBinding"), false);
	}

	/** An attribute; xml is its XML attribute name, null for one that is not saved. */
	protected EAttribute attr(EClass c, String name, EDataType type, String xml) {
		return (EAttribute) feature(c, EcoreFactory.eINSTANCE.createEAttribute(), name, type, 1, xml,
				ExtendedMetaData.ATTRIBUTE_FEATURE);
	}

	/** A reference; xml is its (unqualified) XML element name, null for one that is not saved. */
	protected EReference ref(EClass c, String name, EClass type, boolean containment, boolean many, String xml) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setContainment(containment);
		return (EReference) feature(c, r, name, type, many ? -1 : 1, xml, ExtendedMetaData.ELEMENT_FEATURE);
	}

	protected EStructuralFeature feature(EClass c, EStructuralFeature f, String name, EClassifier type, int upper,
			String xml, int kind) {
		f.setName(name);
		f.setEType(type);
		f.setUpperBound(upper);
		c.getEStructuralFeatures().add(f);
		if (xml == null) {
			f.setTransient(true);
		} else {
			ExtendedMetaData.INSTANCE.setName(f, xml);
			ExtendedMetaData.INSTANCE.setFeatureKind(f, kind);
		}
		return f;
	}
}
