/*
 * Exercises the SCDL model as it is loaded from files in a live workspace. Each test creates its
 * own Java project through TestProjects and writes module, component, import, export, reference
 * and WSDL documents built from the string templates here. It then loads one root document through
 * EMF and checks what the model derives from the workspace: a module's parts, the default
 * component's reference set, an export's resolved target, and operation types read from Java and
 * WSDL interfaces. Project names differ per test because a workspace project of a given name can
 * be created only once.
 */
package com.ibm.ws.sca.deploy.scdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.sca.scdl.OperationType;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SCDLFactory;

import commonj.sdo.Type;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.sdo.EType;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The runner loads this class through the plug-in bundle in a running platform, so the workspace,
 * EMF and SCDL calls below reach live services.
 */
@RunWith(EquinoxRunner.class)
public class ManagedModelTest {
    private static final String NS = "http://www.ibm.com/xmlns/prod/websphere/scdl/";
    /**
     * Namespace declarations spliced into every root element by doc: the scdl, java and wsdl
     * prefixes all sit under NS with the 6.0.0 segment, and tns is bound to urn:q to match the
     * WSDL target namespace.
     */
    private static final String XMLNS = " xmlns:scdl='" + NS + "6.0.0' xmlns:java='" + NS + "java/6.0.0' xmlns:wsdl='" + NS
            + "wsdl/6.0.0' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:tns='urn:q'";
    /**
     * Interface block naming com.acme.Quote, the Java interface that module writes under src, so
     * its operations can be reflected.
     */
    private static final String JAVA = "<interfaces><interface xsi:type='java:JavaInterface' interface='com.acme.Quote'/></interfaces>";
    /**
     * Opening of a WSDL definition with one getQuote operation whose messages point at the
     * QuoteRequest and QuoteResponse types; it stops inside portType, so callers append the
     * closing tags, optionally after another operation.
     */
    private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:q' "
            + "xmlns:x='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:q'><types><x:schema targetNamespace='urn:q'>"
            + "<x:complexType name='QuoteRequest'><x:sequence><x:element name='symbol' type='x:string'/></x:sequence></x:complexType>"
            + "<x:complexType name='QuoteResponse'><x:sequence><x:element name='price' type='x:float'/></x:sequence></x:complexType>"
            + "<x:element name='getQuote' type='tns:QuoteRequest'/><x:element name='getQuoteResponse' type='tns:QuoteResponse'/>"
            + "</x:schema></types><message name='in'><part name='p' element='tns:getQuote'/></message>"
            + "<message name='out'><part name='p' element='tns:getQuoteResponse'/></message><portType name='QuotePT'>"
            + "<operation name='getQuote'><input message='tns:in'/><output message='tns:out'/></operation>";


    /**
     * Callers start attributes with a space, since they follow the namespaces directly: "
     * name='C1'" gives a component root element carrying name='C1'.
     */
    private static String doc(String kind, String attributes, String body) {
        return "<scdl:" + kind + XMLNS + attributes + ">" + body + "</scdl:" + kind + ">";
    }

    /**
     * Uses a new resource set on each call, so every load yields its own model objects; the first
     * root object of the resource is taken as the document root.
     */
    private static DocumentRoot load(IProject project, String path) {
        URI uri = URI.createPlatformResourceURI(project.getFullPath() + "/" + path, true);
        return (DocumentRoot) new ResourceSetImpl().getResource(uri, true).getContents().get(0);
    }

    /** sca.module with components, an import and an export in src, and a component outside it. */
    private static Module module(String name) throws Exception {
        // The module document lists no parts: the components, the import and the export exist only
        // as files under the src source folder, while other/Out.component lies outside it and must
        // not be listed. A component and an import are both named Target, and the export's target
        // must choose between them.
        IProject p = TestProjects.javaProject(name, "src").getProject();
        TestProjects.write(p, "sca.module", doc("module", " name='" + name + "'", ""));
        TestProjects.write(p, "sca.references", doc("references", "", "<reference name='r'/>"));
        TestProjects.write(p, "src/com/acme/Quote.java", "package com.acme; public interface Quote { String getQuote(String s) throws java.io.IOException; void ping(int n, int m); }");
        TestProjects.write(p, "src/C1.component", doc("component", " name='C1'", JAVA));
        TestProjects.write(p, "src/a/Target.component", doc("component", " name='Target'", JAVA));
        TestProjects.write(p, "src/a/Target.import", doc("import", " name='Target'", JAVA));
        TestProjects.write(p, "src/E.export", doc("export", " name='E' target='Target'", ""));
        TestProjects.write(p, "other/Out.component", doc("component", " name='Out'", ""));
        return load(p, "sca.module").getModule();
    }

    /**
     * Collects names in a TreeSet so assertions don't depend on list order, and checks along the
     * way that each part's aggregate is this very module object.
     */
    private static String names(List parts, Module module) {
        TreeSet names = new TreeSet();
        for (Iterator i = parts.iterator(); i.hasNext();) {
            Part part = (Part) i.next();
            assertSame(module, part.getAggregate());
            names.add(part.getName());
        }
        return names.toString();
    }

    @Test
    public void moduleListsThePartsUnderSourceFolders() throws Exception {
        Module module = module("ModParts");
        // a component file that cannot be read
        TestProjects.write(ResourcesPlugin.getWorkspace().getRoot().getProject("ModParts"), "src/A.component", "<scdl:component");
        // Neither the unreadable A.component, written after loading, nor Out outside src appears:
        // only C1 and Target remain.
        assertEquals("[C1, Target]", names(module.getComponents(), module));
        assertEquals("[Target]", names(module.getImports(), module));
        assertEquals("[E]", names(module.getExports(), module));
    }

    @Test
    public void defaultComponentHoldsScaReferencesUntilDeletedOrSet() throws Exception {
        Component component = module("ModRefs").getDefaultComponent();
        // Before any edit, the reference set is the content of the sca.references file written by
        // module.
        assertEquals("sca.references", component.getReferenceSet().eResource().getURI().lastSegment());
        ResourcesPlugin.getWorkspace().getRoot().getFile(new Path("/ModRefs/sca.references")).delete(true, null);
        // Deleting the file through the workspace empties the reference set of the component that
        // is already loaded.
        assertNull(component.getReferenceSet());
        ReferenceSet set = SCDLFactory.eINSTANCE.createReferenceSet();
        component.setReferenceSet(set);
        assertSame(set, component.getReferenceSet());
    }

    @Test
    public void exportTargetResolvesToTheImportWithoutModifyingTheExport() throws Exception {
        Module module = module("ModExport");
        Export export = (Export) module.getExports().get(0);
        Resource resource = export.eResource();
        resource.setTrackingModification(true);
        // The name Target matches both a component and an import; the target port resolves to the
        // import's interface set, and resolving it must leave the tracked document unmodified.
        assertSame(((Import) module.getImports().get(0)).getInterfaceSet(), export.getTargetPort());
        assertFalse(resource.isModified());
        // a new port set on the clean document is an edit
        export.setTargetPort(((Component) module.getComponents().get(0)).getInterfaceSet());
        assertTrue(resource.isModified());
    }

    private static String operations(InterfaceType type) {
        TreeSet names = new TreeSet();
        for (Iterator i = type.getOperationTypes().iterator(); i.hasNext();)
            names.add(((OperationType) i.next()).getName());
        return names.toString();
    }

    @Test
    public void javaInterfaceTypeReflectsTheJavaTypeWithoutModifying() throws Exception {
        Component c1 = (Component) module("ModJava").getComponents().get(0);
        c1.eResource().setTrackingModification(true);
        Interface javaInterface = (Interface) c1.getInterfaceSet().getInterfaces().get(0);
        InterfaceType type = javaInterface.getInterfaceType();
        assertEquals("[getQuote, ping]", operations(type));
        // The test takes the list in declaration order, so index 0 is getQuote and index 1 is
        // ping.
        OperationType getQuote = (OperationType) type.getOperationTypes().get(0);
        assertSame(String.class, getQuote.getInputType().getInstanceClass());
        assertSame(String.class, getQuote.getOutputType().getInstanceClass());
        assertSame(IOException.class, ((Type) getQuote.getExceptionTypes().get(0)).getInstanceClass());
        OperationType ping = (OperationType) type.getOperationTypes().get(1);
        // ping takes two ints and returns void: its input type exists but has no single instance
        // class, and with no return value there is no output type at all.
        assertNull(ping.getInputType().getInstanceClass());
        assertNull(ping.getOutputType());
        assertFalse(c1.eResource().isModified());
    }

    @Test
    public void wsdlInterfaceTypeFollowsTheWsdlFile() throws Exception {
        IProject p = TestProjects.javaProject("ModWsdl", "src").getProject();
        TestProjects.write(p, "src/q.wsdl", WSDL + "</portType></definitions>");
        TestProjects.write(p, "src/W.component", doc("component", " name='W'",
                "<interfaces><interface xsi:type='wsdl:WSDLPortType' portType='tns:QuotePT'/></interfaces>"));
        Component w = load(p, "src/W.component").getComponent();
        Interface portType = (Interface) w.getInterfaceSet().getInterfaces().get(0);
        InterfaceType type = portType.getInterfaceType();
        OperationType operation = (OperationType) type.getOperationTypes().get(0);
        assertEquals("getQuote", operation.getName());
        // The types are those of the message elements' complex types, QuoteRequest and
        // QuoteResponse, not the element names.
        assertEquals("QuoteRequest", ((EType) operation.getInputType()).getEClassifier().getName());
        assertEquals("QuoteResponse", ((EType) operation.getOutputType()).getEClassifier().getName());
        // While the WSDL is unchanged, the same interface type object is returned again.
        assertSame(type, portType.getInterfaceType());

        TestProjects.write(p, "src/q.wsdl", WSDL + "<operation name='ping'><input message='tns:in'/></operation></portType></definitions>");
        // Rewriting q.wsdl with a second operation yields a new interface type, and that type
        // holds both getQuote and ping.
        assertNotSame(type, portType.getInterfaceType());
        assertEquals("[getQuote, ping]", operations(portType.getInterfaceType()));
    }
}
