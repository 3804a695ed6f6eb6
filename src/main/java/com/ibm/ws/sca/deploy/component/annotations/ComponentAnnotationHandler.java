package com.ibm.ws.sca.deploy.component.annotations;

import com.ibm.ws.sca.model.transformer.ModelContentHandler;
import com.ibm.ws.sca.scdl.doclet.SCDLDocletPackage;
import com.ibm.ws.sca.scdl.java.doclet.JavaDocletPackage;
import com.ibm.ws.sca.scdl.webservice.doclet.WebServiceDocletPackage;
import com.ibm.ws.sca.scdl.wsdl.doclet.WSDLDocletPackage;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.SCDLFactory;
import com.ibm.wsspi.sca.scdl.java.JavaFactory;
import com.ibm.wsspi.sca.scdl.java.JavaInterface;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServicePackage;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLFactory;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xml.type.internal.QName;

/**
 * Turns the SCA tags of a Java source into the SCA model. A component tag gives a Component in a
 * new DocumentRoot; each interface tag a JavaInterface, or a WSDLPortType for the WSDL vocabulary, in
 * the component's InterfaceSet; each export tag an Export in its own DocumentRoot targeting the
 * component; a web-service binding tag the binding of the export tag before it. The contents are
 * the Component and the Exports; QName values are written {namespace}localPart.
 */
public class ComponentAnnotationHandler implements ModelContentHandler {

	// the (partially) transformed model parts
	protected List contents;
	protected List linkers;
	protected Map targets;

	protected Component component;
	protected List interfaces = new ArrayList();
	protected List exports = new ArrayList();

	public void setContents(List c) {
		contents = c;
	}

	public void setLinkers(List l) {
		linkers = l;
	}

	public void setTargets(Map t) {
		targets = t;
	}

	public List getContents() {
		return contents;
	}

	public void startModel() {
	}

	/**
	 * The tags may come in any order, so the interfaces and the exports' target are given to the
	 * component once all tags are read.
	 */
	public void endModel() {
		if (component == null) {
			return;
		}
		InterfaceSet interfaceSet = SCDLFactory.eINSTANCE.createInterfaceSet();
		interfaceSet.getInterfaces().addAll(interfaces);
		component.setInterfaceSet(interfaceSet);
		for (Iterator i = exports.iterator(); i.hasNext();) {
			((Export) i.next()).setTargetName(component.getName());
		}
	}

	public Object doSwitch(EObject tag) {
		EClass tagClass = tag.eClass();
		Object result = null;
		if (tagClass == SCDLDocletPackage.eINSTANCE.getComponent()) {
			component = SCDLFactory.eINSTANCE.createComponent();
			component.setName(value(tag, "name"));
			DocumentRoot documentRoot = SCDLFactory.eINSTANCE.createDocumentRoot();
			documentRoot.setComponent(component);
			contents.add(component);
			result = component;
		} else if (tagClass == SCDLDocletPackage.eINSTANCE.getExport()) {
			Export export = SCDLFactory.eINSTANCE.createExport();
			export.setName(value(tag, "name"));
			DocumentRoot documentRoot = SCDLFactory.eINSTANCE.createDocumentRoot();
			documentRoot.setExport(export);
			exports.add(export);
			contents.add(export);
			result = export;
		} else if (tagClass == JavaDocletPackage.eINSTANCE.getInterface()) {
			JavaInterface javaInterface = JavaFactory.eINSTANCE.createJavaInterface();
			javaInterface.setInterface(value(tag, "interface"));
			interfaces.add(javaInterface);
			result = javaInterface;
		} else if (tagClass == WSDLDocletPackage.eINSTANCE.getInterface()) {
			WSDLPortType portType = WSDLFactory.eINSTANCE.createWSDLPortType();
			portType.setPortType(qName(value(tag, "portType")));
			interfaces.add(portType);
			result = portType;
		} else if (tagClass == WebServiceDocletPackage.eINSTANCE.getBinding() && !exports.isEmpty()) {
			WebServiceExportBinding binding = (WebServiceExportBinding) EcoreUtil.create(WebServicePackage.eINSTANCE.getWebServiceExportBinding());
			binding.setPort(qName(value(tag, "port")));
			binding.setService(qName(value(tag, "service")));
			((Export) exports.get(exports.size() - 1)).setBinding(binding);
			result = binding;
		}
		if (result != null) {
			targets.put(tag, result);
		}
		return result;
	}

	private static String value(EObject tag, String attribute) {
		return (String) tag.eGet(tag.eClass().getEStructuralFeature(attribute));
	}

	private static QName qName(String value) {
		if (value == null) {
			return null;
		}
		javax.xml.namespace.QName qName = javax.xml.namespace.QName.valueOf(value);
		return new QName(qName.getNamespaceURI(), qName.getLocalPart(), "tns");
	}
}
