// Stand-in for the SCA runtime's web-service binding tag vocabulary: an EMF package built in code
// whose class names the Javadoc tag @sca.webservice.binding (tag objects are dynamic EObjects).
package com.ibm.ws.sca.scdl.webservice.doclet;

import com.ibm.ws.sca.scdl.doclet.SCDLDocletPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class WebServiceDocletPackage extends EPackageImpl {
    public static final String eNS_URI = "http://www.ibm.com/xmlns/sca/doclet/webservice/6.0.0";

    public static final WebServiceDocletPackage eINSTANCE = new WebServiceDocletPackage();

    private final EClass bindingTag = SCDLDocletPackage.tagClass(this, "binding", new String[] { "port", "service" });

    private WebServiceDocletPackage() {
        super(eNS_URI, EcoreFactory.eINSTANCE.createEFactory());
        setName("webservicedoclet");
        setNsPrefix("sca.webservice");
        setNsURI(eNS_URI);
    }

    public EClass getBinding() {
        return bindingTag;
    }
}
