/*
 * Drives the web service deployment builder through real workspace builds. Each module project
 * runs the Java builder and then the deployment builder, alongside EJB and Web projects named
 * after it whose descriptors hold empty begin-extension/end-extension comment pairs. Each case
 * writes WSDL, XSD and SCDL import or export files into the module's src folder, builds, and reads
 * back the descriptors, bindings, mapping files and copied schemas in the EJB and Web projects.
 * Later steps edit or delete sources and run incremental builds. They show which imports and
 * exports are rebuilt, that deleted exports leave the descriptors, and that an unreadable WSDL
 * becomes a problem marker which a repaired file clears.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class WebServiceDeploymentBuilderTest {
    /**
     * Binds tns to the WSDL's target namespace, so the port and service QNames in the bindings
     * resolve against the WSDL written below.
     */
    private static final String SCDL = "xmlns:scdl=\"http://www.ibm.com/xmlns/prod/websphere/scdl/6.0.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
            + "xmlns:webservice=\"http://www.ibm.com/xmlns/prod/websphere/scdl/webservice/6.0.0\" xmlns:tns=\"http://acme.com/quote\"";
    private static final String WSDL_HEAD = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" "
            + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"http://acme.com/quote\" xmlns:t=\"http://acme.com/types\" targetNamespace=\"http://acme.com/quote\">";
    /**
     * Document-style SOAP WSDL whose inline schema imports the types namespace from Quote.xsd. The
     * port type has a request-response getQuote and a one-way ping. The service offers an HTTP
     * port whose address path is /sca/HttpSvc under the Web project's context, and a JMS port
     * whose address carries a percent-encoded destination and connection factory.
     */
    private static final String WSDL = WSDL_HEAD
            + "<types><xsd:schema targetNamespace=\"http://acme.com/quote\"><xsd:import namespace=\"http://acme.com/types\" schemaLocation=\"Quote.xsd\"/></xsd:schema></types>"
            + "<message name=\"req\"><part name=\"symbol\" element=\"t:symbol\"/></message><message name=\"resp\"><part name=\"price\" type=\"xsd:double\"/></message>"
            + "<portType name=\"QuotePT\"><operation name=\"getQuote\"><input message=\"tns:req\"/><output message=\"tns:resp\"/></operation>"
            + "<operation name=\"ping\"><input message=\"tns:req\"/></operation></portType>"
            + "<binding name=\"QuoteBinding\" type=\"tns:QuotePT\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/></binding>"
            + "<service name=\"QuoteService\"><port name=\"HttpPort\" binding=\"tns:QuoteBinding\"><soap:address location=\"http://localhost/ModWeb/sca/HttpSvc\"/></port>"
            + "<port name=\"JmsPort\" binding=\"tns:QuoteBinding\"><soap:address location=\"jms:/queue?destination=jms%2FIn%20Q&amp;connectionFactory=jms%2FQCF\"/></port>"
            + "</service></definitions>";
    /**
     * Defines the symbol element that the request message's part refers to through the t prefix.
     */
    private static final String XSD = "<?xml version=\"1.0\"?><xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://acme.com/types\"><xsd:element name=\"symbol\" type=\"xsd:string\"/></xsd:schema>";

    /** A module with the Java builder and the builder, and its EJB and Web projects holding the extension sections. */
    private static IProject module(String name) throws Exception {
        IProject project = TestProjects.javaProject(name, "src").getProject();
        IProjectDescription description = project.getDescription();
        ICommand command = description.newCommand();
        command.setBuilderName("com.ibm.ws.sca.deploy.WebServiceDeploymentBuilder");
        ICommand java = description.newCommand();
        java.setBuilderName(JavaCore.BUILDER_ID);
        // Replacing the build spec leaves exactly these two builders, with the Java builder ahead
        // of the deployment builder.
        description.setBuildSpec(new ICommand[] { java, command });
        project.setDescription(description, null);
        IProject ejb = TestProjects.javaProject(name + "EJB", "ejbModule").getProject();
        // The Module session holds the service-ref and resource-ref sections, a second session is
        // named export.QuotePort, and a message-driven section sits among the beans.
        TestProjects.write(ejb, "ejbModule/META-INF/ejb-jar.xml", "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>"
                + "<session><ejb-name>Module</ejb-name>" + sections("service-ref", "resource-ref") + "</session>"
                + "<session><ejb-name>export.QuotePort</ejb-name></session>" + sections("message-driven") + "</enterprise-beans></ejb-jar>");
        TestProjects.write(ejb, "ejbModule/META-INF/ibm-ejb-jar-bnd.xmi", "<ejbbnd:EJBJarBinding xmlns:ejbbnd=\"ejbbnd.xmi\">"
                + sections("resource-ref", "message-driven") + "</ejbbnd:EJBJarBinding>");
        // The Web project is a plain project, not a Java one; it gets only a manifest and a
        // web.xml with servlet and servlet-mapping sections.
        IProject web = ResourcesPlugin.getWorkspace().getRoot().getProject(name + "Web");
        web.create(null);
        web.open(null);
        TestProjects.write(web, "WebContent/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
        TestProjects.write(web, "WebContent/WEB-INF/web.xml", "<web-app id=\"WebApp_ID\">" + sections("servlet", "servlet-mapping") + "</web-app>");
        return project;
    }

    /**
     * Returns one empty begin/end comment pair per name; sections("servlet", "servlet-mapping")
     * yields two pairs with nothing between their markers.
     */
    private static String sections(String... names) {
        String text = "";
        for (String name : names)
            text += "\n<!-- begin-extension " + name + " -->\n<!-- end-extension " + name + " -->\n";
        return text;
    }

    private static void part(IProject project, String file, String port) throws Exception {
        String kind = file.endsWith(".import") ? "import" : "export";
        // The part name is the text before the first dot, so "HttpSvc.export" gives "HttpSvc" and
        // the kind "export".
        String name = file.substring(0, file.indexOf('.'));
        // Only imports get an endpoint attribute; its query joins two parameters with an escaped
        // ampersand, since the value sits inside XML.
        String binding = kind.equals("import") ? "WebServiceImportBinding\" endpoint=\"http://remote/quote?a=1&amp;b=2" : "WebServiceExportBinding";
        TestProjects.write(project, "src/" + file, "<scdl:" + kind + " " + SCDL + " name=\"" + name + "\"><binding xsi:type=\"webservice:" + binding
                + "\" port=\"tns:" + port + "\" service=\"tns:QuoteService\"/></scdl:" + kind + ">");
    }

    private static String read(IProject project, String path) throws Exception {
        IFile file = project.getFile(path);
        // Asserts existence first, so a missing descriptor fails with its path instead of failing
        // inside the XML loader.
        assertTrue(path + " exists", file.exists());
        return ResourceUtil.INSTANCE.loadXMLFile(file);
    }

    @Test
    public void buildWritesTheDescriptorsOfImportsAndExports() throws Exception {
        IProject mod = module("Mod");
        IProject ejb = ResourcesPlugin.getWorkspace().getRoot().getProject("ModEJB");
        IProject web = ResourcesPlugin.getWorkspace().getRoot().getProject("ModWeb");
        TestProjects.write(mod, "src/Quote_Service.wsdl", WSDL);
        TestProjects.write(mod, "src/Quote.xsd", XSD);
        // a WSDL of another namespace with ports of the same local names, listed first
        TestProjects.write(mod, "src/Other_Service.wsdl", WSDL.replace("acme.com/quote", "acme.com/other").replace("QuoteService", "OtherService"));
        part(mod, "Client.import", "JmsPort");
        // Plain names a port but no service, so its service has to be found from the port alone.
        TestProjects.write(mod, "src/Plain.import", "<scdl:import " + SCDL + " name=\"Plain\"><binding xsi:type=\"webservice:WebServiceImportBinding\" port=\"tns:HttpPort\"/></scdl:import>");
        part(mod, "HttpSvc.export", "HttpPort");
        part(mod, "JmsSvc.export", "JmsPort");
        mod.build(IncrementalProjectBuilder.FULL_BUILD, null);

        String ejbJar = read(ejb, "ejbModule/META-INF/ejb-jar.xml");
        // Each import becomes a service-ref named sca/import/<import name>, and the Module session
        // is kept.
        assertTrue(ejbJar, ejbJar.contains("<service-ref-name>sca/import/Client</service-ref-name>") && ejbJar.contains("<ejb-name>Module</ejb-name>"));
        // Cuts the ejb-jar text down to Plain's service-ref, from its name to the closing tag, so
        // the following checks cannot match another import's entry.
        String plain = ejbJar.substring(ejbJar.indexOf("<service-ref-name>sca/import/Plain</service-ref-name>"));
        plain = plain.substring(0, plain.indexOf("</service-ref>"));
        // The service QName carries the quote namespace, bound to a pfx prefix, which shows that
        // the port was resolved in Quote_Service.wsdl rather than in Other_Service.wsdl.
        assertTrue(plain, plain.contains("<wsdl-file>META-INF/wsdl/Quote_Service.wsdl</wsdl-file>") && plain.contains("Quote_Service_mapping.xml")
                && plain.contains("http://acme.com/quote\">pfx:QuoteService<"));
        // the import's connection factory, though the exports were built after it
        assertTrue(ejbJar, ejbJar.contains("<res-ref-name>jms/QCF</res-ref-name>"));
        // The JMS export gets a message-driven router bean named after its port.
        assertTrue(ejbJar, ejbJar.contains("<ejb-name>WebServicesJMSRouter_JmsPort</ejb-name>"));
        // The activation spec name is the decoded destination with AS appended: the encoded
        // jms%2FIn%20Q decodes to "jms/In Q", giving "jms/In QAS".
        assertTrue(read(ejb, "ejbModule/META-INF/ibm-ejb-jar-bnd.xmi").contains("activationSpecJndiName=\"jms/In QAS\""));
        String ws = read(ejb, "ejbModule/META-INF/webservices.xml");
        // Each export is linked to its session bean, named export.<export name>.
        assertTrue(ws, ws.contains("<ejb-link>export.HttpSvc</ejb-link>") && ws.contains("<ejb-link>export.JmsSvc</ejb-link>")
                && ws.contains("<wsdl-file>META-INF/wsdl/Quote_Service.wsdl</wsdl-file>"));
        assertTrue(ejb.getFile("ejbModule/META-INF/webservices.xml").isDerived());
        // The client binding overrides the endpoint with the import's endpoint attribute, still
        // escaped as XML.
        assertTrue(read(ejb, "ejbModule/META-INF/ibm-webservicesclient-bnd.xmi").contains("overriddenEndpointURI=\"http://remote/quote?a=1&amp;b=2\""));
        assertTrue(ejb.getFile("ejbModule/META-INF/ibm-webservicesclient-ext.xmi").isDerived());
        assertTrue(ejb.getFile("ejbModule/META-INF/ibm-webservices-bnd.xmi").isDerived());
        String webXml = read(web, "WebContent/WEB-INF/web.xml");
        // Only the HTTP export gets a servlet URL pattern; the JMS export gets none.
        assertTrue(webXml, webXml.contains("<url-pattern>/sca/HttpSvc</url-pattern>") && !webXml.contains("/sca/JmsSvc"));
        assertTrue(web.getFile("WebContent/WEB-INF/ibm-web-ext.xmi").isDerived());
        // The XSD is copied beside the WSDL under META-INF/wsdl in the EJB project, and the WSDL
        // is also copied under the Web project's META-INF/wsdl.
        assertTrue(ejb.getFile("ejbModule/META-INF/wsdl/Quote.xsd").exists() && web.getFile("WebContent/META-INF/wsdl/Quote_Service.wsdl").exists());
        String mapping = read(ejb, "ejbModule/META-INF/Quote_Service_mapping.xml");
        // The request-response operation maps to invoke and the one-way ping to invokeOneway; no
        // Java method is named after the operation itself.
        assertTrue(mapping, mapping.contains(">invoke</java-method-name>") && mapping.contains(">invokeOneway</java-method-name>") && !mapping.contains(">ping</java-method-name>"));

        // any changed WSDL rebuilds all the imports and exports, though none uses it
        ejb.getFile("ejbModule/META-INF/Quote_Service_mapping.xml").delete(true, null);
        // Appends a space so the file's content changes; the mapping file can only reappear if the
        // incremental build regenerates it.
        TestProjects.write(mod, "src/Other_Service.wsdl", read(mod, "src/Other_Service.wsdl") + " ");
        mod.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        assertTrue(ejb.getFile("ejbModule/META-INF/Quote_Service_mapping.xml").exists());

        // a changed XSD rebuilds the imports and exports whose WSDL uses its types
        ejb.getFile("ejbModule/META-INF/webservices.xml").delete(true, null);
        TestProjects.write(mod, "src/Quote.xsd", XSD + " ");
        mod.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        assertTrue(ejb.getFile("ejbModule/META-INF/webservices.xml").exists());

        mod.getFile("src/HttpSvc.export").delete(true, null);
        mod.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        ws = read(ejb, "ejbModule/META-INF/webservices.xml");
        assertTrue(ws, !ws.contains("export.HttpSvc") && ws.contains("export.JmsSvc"));
        assertFalse(read(web, "WebContent/WEB-INF/web.xml").contains("/sca/HttpSvc"));
        // The rebuilt ejb-jar.xml also no longer contains the export.QuotePort session written
        // into it at setup.
        assertFalse(read(ejb, "ejbModule/META-INF/ejb-jar.xml").contains("export.QuotePort"));

        mod.getFile("src/JmsSvc.export").delete(true, null);
        mod.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        // With no export left, webservices.xml is removed rather than left empty.
        assertFalse(ejb.getFile("ejbModule/META-INF/webservices.xml").exists());
    }

    @Test
    public void unreadableWsdlGetsAProblemMarker() throws Exception {
        IProject bad = module("Bad");
        // the copy WSDL2Java reads lacks the import outside the source folder
        IFile wsdl = TestProjects.write(bad, "src/Quote_Service.wsdl", WSDL.replace("<types>", "<import namespace=\"urn:o\" location=\"../lib/O.wsdl\"/><types>"));
        TestProjects.write(bad, "lib/O.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:o\"/>");
        TestProjects.write(bad, "src/Quote.xsd", XSD);
        part(bad, "HttpSvc.export", "HttpPort");
        bad.build(IncrementalProjectBuilder.FULL_BUILD, null);
        // Looks for markers of the deploy problem type on the WSDL file itself only, without
        // searching its members.
        IMarker[] markers = wsdl.findMarkers("com.ibm.ws.sca.deploy.problemmarker", false, IResource.DEPTH_ZERO);
        assertEquals(1, markers.length);
        // Passing -1 as the default makes a marker that lacks a severity attribute fail this
        // check.
        assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));

        // Writing the original WSDL back and building incrementally must remove the marker again.
        TestProjects.write(bad, "src/Quote_Service.wsdl", WSDL);
        bad.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        assertEquals(0, wsdl.findMarkers("com.ibm.ws.sca.deploy.problemmarker", false, IResource.DEPTH_ZERO).length);
    }

    /**
     * Whether an edit or the deletion of the file, then an incremental build, rebuilds the import or
     * export whose WSDL's mapping file is then written again, or, its WSDL broken, is gone.
     */
    private static boolean rebuilds(IProject mod, String wsdl, String path, boolean delete) throws Exception {
        // The mapping file lives in the EJB project named after the module and is named after the
        // WSDL file, as in Quote_Service_mapping.xml.
        IFile mapping = ResourcesPlugin.getWorkspace().getRoot().getProject(mod.getName() + "EJB").getFile("ejbModule/META-INF/" + wsdl + "_mapping.xml");
        assertTrue(mapping.exists());
        if (delete) {
            mod.getFile(path).delete(true, null);
        } else {
            // On an edit, the mapping file is deleted first and the source gets one appended
            // space, so the file only exists afterwards if the build regenerated it.
            mapping.delete(true, null);
            TestProjects.write(mod, path, read(mod, path) + " ");
        }
        // the workspace's build events clear the WSDL caches when done
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
        mod.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        // For an edit, this is true when the mapping file was written again; for a deletion, when
        // it is gone. For example, with delete true and no mapping file, false != true gives true.
        return mapping.exists() != delete;
    }

    @Test
    public void changedTypesAndInterfacesRebuildTheImportsAndExportsUsingThem() throws Exception {
        IProject mod = module("Stocks");
        // an XSD type used through an element of the inline schema: in the service's WSDL, and in the interface WSDL it imports
        String wsdl = WSDL.replace("t:symbol", "tns:price").replace("</xsd:schema>", "<xsd:element name=\"price\" type=\"t:Quote\"/></xsd:schema>");
        // Renames every Quote and quote, giving a second service in its own namespace that depends
        // on Stock.xsd.
        String stock = wsdl.replace("Quote", "Stock").replace("quote", "stock");
        int binding = stock.indexOf("<binding");
        TestProjects.write(mod, "src/Quote_Service.wsdl", wsdl);
        // The interface WSDL keeps everything before the binding (types, messages and port type)
        // and is closed right there.
        TestProjects.write(mod, "src/StockInterface.wsdl", stock.substring(0, binding) + "</definitions>");
        // The service WSDL keeps the head, replaces everything from types up to the binding with
        // an import of the interface WSDL, and keeps the binding and service.
        TestProjects.write(mod, "src/Stock_Service.wsdl", stock.substring(0, stock.indexOf("<types>"))
                + "<import namespace=\"http://acme.com/stock\" location=\"StockInterface.wsdl\"/>" + stock.substring(binding));
        for (String type : new String[] { "Quote", "Stock" })
            TestProjects.write(mod, "src/" + type + ".xsd", XSD.replace("element name=\"symbol\" type=\"xsd:string\"", "complexType name=\"" + type + "\""));
        part(mod, "HttpSvc.export", "HttpPort");
        TestProjects.write(mod, "src/Stock.import", ("<scdl:import " + SCDL + " xmlns:wsdl=\"http://www.ibm.com/xmlns/prod/websphere/scdl/wsdl/6.0.0\" name=\"Stock\">"
                + "<interfaces><interface xsi:type=\"wsdl:WSDLPortType\" portType=\"tns:QuotePT\"/></interfaces><binding xsi:type=\"webservice:WebServiceImportBinding\" "
                + "port=\"tns:HttpPort\" service=\"tns:QuoteService\"/></scdl:import>").replace("Quote", "Stock").replace("quote", "stock"));
        mod.build(IncrementalProjectBuilder.FULL_BUILD, null);
        // the Java builder copied the source files into bin/
        assertTrue(mod.getFile("bin/Stock.xsd").isDerived());

        // Editing an XSD rebuilds the service whose inline schema uses its type directly.
        assertTrue(rebuilds(mod, "Quote_Service", "src/Quote.xsd", false));
        assertTrue(rebuilds(mod, "Stock_Service", "src/Stock.xsd", false));
        // Editing the interface WSDL rebuilds the service WSDL that imports it.
        assertTrue(rebuilds(mod, "Stock_Service", "src/StockInterface.wsdl", false));
        // Deleting the imported interface WSDL breaks Stock_Service.wsdl, so after the rebuild its
        // mapping file must be gone.
        assertTrue(rebuilds(mod, "Stock_Service", "src/StockInterface.wsdl", true));
    }
}
