// Stands in for the host IDE's EMF model of WSDL: a message part whose element or type resolves against its definition's schemas.
package com.ibm.etools.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.eclipse.xsd.util.XSDConstants;

import com.ibm.wsdl.PartImpl;

public class Part extends PartImpl {

	/** The definition that declares the part's message; null for parts of imported documents. */
	Definition definition;

	public XSDElementDeclaration getElementDeclaration() {
		return (XSDElementDeclaration) resolve(getElementName(), true);
	}

	public XSDTypeDefinition getTypeDefinition() {
		return (XSDTypeDefinition) resolve(getTypeName(), false);
	}

	/** The named component found in one of the definition's schemas, or null. */
	private XSDNamedComponent resolve(QName name, boolean element) {
		if (name == null) return null;
		List schemas = new ArrayList();
		if (definition != null && definition.getTypes() != null) schemas.addAll(definition.getTypes().getSchemas());
		// Built-in types resolve even in a definition without schemas.
		if (XSDConstants.isSchemaForSchemaNamespace(name.getNamespaceURI()))
			schemas.add(XSDSchemaImpl.getSchemaForSchema(name.getNamespaceURI()));
		for (Iterator i = schemas.iterator(); i.hasNext(); ) {
			XSDSchema schema = (XSDSchema) i.next();
			XSDNamedComponent component = element
					? (XSDNamedComponent) schema.resolveElementDeclaration(name.getNamespaceURI(), name.getLocalPart())
					: schema.resolveTypeDefinition(name.getNamespaceURI(), name.getLocalPart());
			// An unresolved name gives a placeholder outside any schema.
			if (component.getContainer() != null) return component;
		}
		return null;
	}
}
