// Stands in for the host IDE's EMF model of WSDL: the common base of its objects, each holding its children in one containment list.
package com.ibm.etools.wsdl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

abstract class WSDLObject extends DynamicEObjectImpl {

	private static final Map classes = new HashMap();
	private static final EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
	static {
		ePackage.setName("wsdl");
		ePackage.setNsURI("http://schemas.xmlsoap.org/wsdl/");
	}

	WSDLObject(String className) {
		super(eClass(className));
	}

	private static synchronized EClass eClass(String name) {
		EClass eClass = (EClass) classes.get(name);
		if (eClass == null) {
			eClass = EcoreFactory.eINSTANCE.createEClass();
			eClass.setName(name);
			EReference contents = EcoreFactory.eINSTANCE.createEReference();
			contents.setName("contents");
			contents.setEType(EcorePackage.Literals.EOBJECT);
			contents.setContainment(true);
			contents.setUpperBound(-1);
			eClass.getEStructuralFeatures().add(contents);
			ePackage.getEClassifiers().add(eClass);
			classes.put(name, eClass);
		}
		return eClass;
	}

	EList contents() {
		return (EList) eGet(eClass().getEStructuralFeature(0));
	}
}
