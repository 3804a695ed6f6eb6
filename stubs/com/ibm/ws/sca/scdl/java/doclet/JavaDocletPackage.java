// Stand-in for the SCA runtime's Java interface tag vocabulary: an EMF package built in code
// whose class names the Javadoc tag @sca.java.interface (tag objects are dynamic EObjects).
package com.ibm.ws.sca.scdl.java.doclet;

import com.ibm.ws.sca.scdl.doclet.SCDLDocletPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class JavaDocletPackage extends EPackageImpl {
    public static final String eNS_URI = "http://www.ibm.com/xmlns/sca/doclet/java/6.0.0";

    public static final JavaDocletPackage eINSTANCE = new JavaDocletPackage();

    private final EClass interfaceTag = SCDLDocletPackage.tagClass(this, "interface", new String[] { "interface" });

    private JavaDocletPackage() {
        super(eNS_URI, EcoreFactory.eINSTANCE.createEFactory());
        setName("javadoclet");
        setNsPrefix("sca.java");
        setNsURI(eNS_URI);
    }

    public EClass getInterface() {
        return interfaceTag;
    }
}
