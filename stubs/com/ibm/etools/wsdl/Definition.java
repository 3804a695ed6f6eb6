// Stands in for the host IDE's EMF model of WSDL: the definition at the root of a loaded *.wsdl resource.
package com.ibm.etools.wsdl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;

import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.w3c.dom.Element;

public class Definition extends WSDLObject {

	private final javax.wsdl.Definition definition;

	Definition(javax.wsdl.Definition definition) {
		super("Definition");
		this.definition = definition;
		for (Iterator i = definition.getServices().values().iterator(); i.hasNext(); )
			contents().add(new Service((javax.wsdl.Service) i.next()));
		for (Iterator i = definition.getPortTypes().values().iterator(); i.hasNext(); ) {
			PortType portType = (PortType) i.next();
			if (!portType.isUndefined()) contents().add(portType);
		}
		for (Iterator i = definition.getMessages().values().iterator(); i.hasNext(); )
			for (Iterator p = ((javax.wsdl.Message) i.next()).getParts().values().iterator(); p.hasNext(); )
				((Part) p.next()).definition = this;
	}

	/** Builds an XSDSchema of each inline schema, once the definition is in its resource. */
	void buildSchemas() {
		Types types = getTypes();
		if (types == null) return;
		for (Iterator i = types.getExtensibilityElements().iterator(); i.hasNext(); ) {
			ExtensibilityElement ext = (ExtensibilityElement) i.next();
			Element element = ext instanceof Schema ? ((Schema) ext).getElement()
					: ext instanceof UnknownExtensibilityElement ? ((UnknownExtensibilityElement) ext).getElement() : null;
			XSDSchema schema = element == null ? null : XSDSchemaImpl.createSchema(element);
			if (schema != null) {
				schema.setSchemaLocation(eResource().getURI().toString());
				contents().add(schema);
				types.getSchemas().add(schema);
			}
		}
	}

	/** The services by QName. */
	public Map getServices() {
		Map services = new LinkedHashMap();
		for (Iterator i = contents().iterator(); i.hasNext(); ) {
			Object o = i.next();
			if (o instanceof Service) services.put(((Service) o).getQName(), o);
		}
		return services;
	}

	public Types getTypes() {
		return (Types) definition.getTypes();
	}

	public String getTargetNamespace() {
		return definition.getTargetNamespace();
	}

	/** Lists of Import by namespace. */
	public Map getImports() {
		return definition.getImports();
	}
}
