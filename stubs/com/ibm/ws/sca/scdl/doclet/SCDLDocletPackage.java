// Stand-in for the SCA runtime's SCDL tag vocabulary: an EMF package built in code whose classes
// name the Javadoc tags @sca.component and @sca.export (tag objects are dynamic EObjects).
package com.ibm.ws.sca.scdl.doclet;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class SCDLDocletPackage extends EPackageImpl {
    public static final String eNS_URI = "http://www.ibm.com/xmlns/sca/doclet/6.0.0";

    public static final SCDLDocletPackage eINSTANCE = new SCDLDocletPackage();

    private final EClass component = tagClass(this, "component", new String[] { "name" });
    private final EClass export = tagClass(this, "export", new String[] { "name" });

    private SCDLDocletPackage() {
        super(eNS_URI, EcoreFactory.eINSTANCE.createEFactory());
        setName("doclet");
        setNsPrefix("sca");
        setNsURI(eNS_URI);
    }

    public EClass getComponent() {
        return component;
    }

    public EClass getExport() {
        return export;
    }

    /** Adds a class with the given String attributes to the package. */
    public static EClass tagClass(EPackage ePackage, String name, String[] attributes) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        for (int i = 0; i < attributes.length; i++) {
            EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
            attribute.setName(attributes[i]);
            attribute.setEType(EcorePackage.Literals.ESTRING);
            eClass.getEStructuralFeatures().add(attribute);
        }
        ePackage.getEClassifiers().add(eClass);
        return eClass;
    }
}
