/*
 * Stand-in for the SCA runtime's XSD-to-EMF converter: the Ecore classifiers of a schema's
 * elements and types, built by org.eclipse.xsd.ecore.XSDEcoreBuilder once per schema object.
 */
package com.ibm.ws.sca.resources.util;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.ecore.XSDEcoreBuilder;

public class XSDToEMFConverter {

	/** The classifier of the global element's type; null when the schema has no such element. */
	public static EClassifier getEClassifierForElement(QName name, XSDSchema schema) {
		XSDElementDeclaration element = schema.resolveElementDeclaration(name.getNamespaceURI(), name.getLocalPart());
		if (element.getContainer() == null)
			return null;
		EStructuralFeature feature = builder(schema).getEStructuralFeature(element);
		return feature == null ? null : feature.getEType();
	}

	/** The classifier of the global type; null when the schema has no such type. */
	public static EClassifier getEClassifierForType(QName name, XSDSchema schema) {
		XSDTypeDefinition type = schema.resolveTypeDefinition(name.getNamespaceURI(), name.getLocalPart());
		if (type.getContainer() == null)
			return null;
		return builder(schema).getEClassifier(type);
	}

	/** The schema's builder, kept on the schema so that its classifiers stay the same objects. */
	private static synchronized XSDEcoreBuilder builder(XSDSchema schema) {
		BuilderAdapter adapter = (BuilderAdapter) EcoreUtil.getExistingAdapter(schema, XSDEcoreBuilder.class);
		if (adapter == null) {
			adapter = new BuilderAdapter();
			adapter.builder.generate(schema);
			schema.eAdapters().add(adapter);
		}
		return adapter.builder;
	}

	private static class BuilderAdapter extends AdapterImpl {
		final XSDEcoreBuilder builder = new XSDEcoreBuilder();

		public boolean isAdapterForType(Object type) {
			return type == XSDEcoreBuilder.class;
		}
	}
}
