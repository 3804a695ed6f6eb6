// Stand-in for the SCA runtime's "genmodel" Ecore builder: loads each dynamic package's location
// (a WSDL's inline schemas, an XSD, or an .ecore file) and puts the EPackages whose namespace the
// entry's uri names ("*" for any; a "wsdl:" prefix marks a WSDL's entry) into the package registry
// of the config's class loader. XSD goes through org.eclipse.xsd.ecore.XSDEcoreBuilder.
package com.ibm.ws.sca.internal.model.config.builder;

import com.ibm.ws.sca.model.config.Config;
import com.ibm.ws.sca.model.config.ConfigRegistry;
import com.ibm.ws.sca.model.config.DynamicPackage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.ecore.XSDEcoreBuilder;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StaticEcoreBuilder implements EcoreBuilder {
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    public void buildEPackages(Config config) {
        EPackage.Registry registry = EPackageRegistryImpl.getRegistry(config.getClassLoader());
        ResourceSet resourceSet = new ResourceSetImpl();
        Map packagesByLocation = new HashMap();
        for (Iterator i = new ArrayList(config.getDynamicPackages()).iterator(); i.hasNext();) {
            DynamicPackage dynamicPackage = (DynamicPackage) i.next();
            String location = dynamicPackage.getLocation();
            if (location == null || !accepts(location))
                continue;
            Collection packages = (Collection) packagesByLocation.get(location);
            if (packages == null)
                packagesByLocation.put(location, packages = load(resourceSet, URI.createURI(location)));
            String uri = dynamicPackage.getUri();
            if (uri.startsWith("wsdl:"))
                uri = uri.substring(5);
            for (Iterator j = packages.iterator(); j.hasNext();) {
                EPackage ePackage = (EPackage) j.next();
                if (uri.equals("*") || uri.equals(ePackage.getNsURI()))
                    ConfigRegistry.INSTANCE.registerEPackage(registry, ePackage);
            }
        }
    }

    /** Whether this builder builds documents at the location; this one builds all. */
    protected boolean accepts(String location) {
        return true;
    }

    private Collection load(ResourceSet resourceSet, URI uri) {
        try {
            if ("ecore".equals(uri.fileExtension()))
                return EcoreUtil.getObjectsByType(resourceSet.getResource(uri, true).getContents(), EcorePackage.Literals.EPACKAGE);
            XSDEcoreBuilder builder = new XSDEcoreBuilder();
            if (!"wsdl".equals(uri.fileExtension())) {
                builder.generate(uri);
            } else {
                InputStream in = resourceSet.getURIConverter().createInputStream(uri);
                Element root;
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    root = factory.newDocumentBuilder().parse(in).getDocumentElement();
                } finally {
                    in.close();
                }
                XSDResourceImpl resource = new XSDResourceImpl(uri);
                resourceSet.getResources().add(resource);
                NodeList schemas = root.getElementsByTagNameNS(XSD_NS, "schema");
                for (int i = 0; i < schemas.getLength(); i++) {
                    Element element = (Element) schemas.item(i);
                    inheritNamespaces(element);
                    XSDSchema schema = XSDSchemaImpl.createSchema(element);
                    schema.setSchemaLocation(uri.toString());
                    resource.getContents().add(schema);
                    builder.generate(schema);
                }
            }
            return new ArrayList(builder.getTargetNamespaceToEPackageMap().values());
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /** Copies the namespace declarations of the enclosing WSDL elements onto an inline schema. */
    private static void inheritNamespaces(Element schema) {
        for (Node parent = schema.getParentNode(); parent instanceof Element; parent = parent.getParentNode()) {
            NamedNodeMap attributes = parent.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr attr = (Attr) attributes.item(i);
                if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI())
                        && !schema.hasAttributeNS(attr.getNamespaceURI(), attr.getLocalName()))
                    schema.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
            }
        }
    }
}
