// Stands in for the host IDE's EMF model of WSDL: a port type, both a model object of its definition and a javax.wsdl.PortType.
package com.ibm.etools.wsdl;

import java.util.List;
import java.util.Map;

import javax.wsdl.Operation;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

import com.ibm.wsdl.PortTypeImpl;

public class PortType extends WSDLObject implements javax.wsdl.PortType {

	private final javax.wsdl.PortType portType = new PortTypeImpl();

	PortType() {
		super("PortType");
	}

	public void setQName(QName name) { portType.setQName(name); }
	public QName getQName() { return portType.getQName(); }
	public void addOperation(Operation operation) { portType.addOperation(operation); }
	public Operation getOperation(String name, String input, String output) { return portType.getOperation(name, input, output); }
	public List getOperations() { return portType.getOperations(); }
	public Operation removeOperation(String name, String input, String output) { return portType.removeOperation(name, input, output); }
	public void setUndefined(boolean undefined) { portType.setUndefined(undefined); }
	public boolean isUndefined() { return portType.isUndefined(); }
	public void setDocumentationElement(Element element) { portType.setDocumentationElement(element); }
	public Element getDocumentationElement() { return portType.getDocumentationElement(); }
	public void setExtensionAttribute(QName name, Object value) { portType.setExtensionAttribute(name, value); }
	public Object getExtensionAttribute(QName name) { return portType.getExtensionAttribute(name); }
	public Map getExtensionAttributes() { return portType.getExtensionAttributes(); }
	public List getNativeAttributeNames() { return portType.getNativeAttributeNames(); }
	public void addExtensibilityElement(ExtensibilityElement element) { portType.addExtensibilityElement(element); }
	public ExtensibilityElement removeExtensibilityElement(ExtensibilityElement element) { return portType.removeExtensibilityElement(element); }
	public List getExtensibilityElements() { return portType.getExtensibilityElements(); }
}
