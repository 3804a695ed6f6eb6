// Stand-in for the SCA runtime's WSDL interface tag vocabulary: an EMF package built in code
// whose class names the Javadoc tag @sca.wsdl.interface (tag objects are dynamic EObjects).
package com.ibm.ws.sca.scdl.wsdl.doclet;

import com.ibm.ws.sca.scdl.doclet.SCDLDocletPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class WSDLDocletPackage extends EPackageImpl {
    public static final String eNS_URI = "http://www.ibm.com/xmlns/sca/doclet/wsdl/6.0.0";

    public static final WSDLDocletPackage eINSTANCE = new WSDLDocletPackage();

    private final EClass interfaceTag = SCDLDocletPackage.tagClass(this, "interface", new String[] { "portType" });

    private WSDLDocletPackage() {
        super(eNS_URI, EcoreFactory.eINSTANCE.createEFactory());
        setName("wsdldoclet");
        setNsPrefix("sca.wsdl");
        setNsURI(eNS_URI);
    }

    public EClass getInterface() {
        return interfaceTag;
    }
}
