/*
 * Checks WebServiceTypeValidator on the web-service bindings of one module's imports and exports.
 * The test writes two WSDL files and nine part documents into its own project and loads the module
 * so its parts are found under src. It then runs the validator on each part's binding through
 * validate and compares every part's pass or fail and diagnostic keys as one map.
 */
package com.ibm.ws.sca.deploy.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.Part;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class WebServiceTypeValidatorTest {
    private static final String NS = "http://www.ibm.com/xmlns/prod/websphere/scdl/";
    /**
     * Start of a WSDL definitions element that ends inside the tns namespace value, so callers
     * append the rest of it, for example q' for urn:q, before the target namespace.
     */
    private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' "
            + "xmlns:s='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:";
    /**
     * Address prefix for SOAP ports: S1's address ends with the name of Good, the export that uses
     * it, and passes, while S5's ends in another name.
     */
    private static final String WEB = "http://h/WsValWeb/sca/";

    /**
     * A null address leaves out the soap:address element, so the port has no location to check.
     */
    private static String service(String service, String port, String binding, String address) {
        return "<service name='" + service + "'><port name='" + port + "' binding='tns:" + binding + "'>"
                + (address == null ? "" : "<s:address location='" + address + "'/>") + "</port></service>";
    }

    /** An import or export document with WSDL port-type interfaces and a web-service binding. */
    private static String part(String kind, String name, String portTypes, String binding) {
        StringBuffer doc = new StringBuffer("<scdl:" + kind + " xmlns:scdl='" + NS + "6.0.0' xmlns:wsdl='" + NS
                + "wsdl/6.0.0' xmlns:webservice='" + NS + "webservice/6.0.0' xmlns:tns='urn:q' xmlns:r='urn:r' "
                + "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='" + name + "'><interfaces>");
        // Each space-separated port type becomes one interface; an empty string still yields one
        // empty entry, which is why NoIf strips the whole interfaces block afterwards.
        String[] types = portTypes.split(" ");
        for (int i = 0; i < types.length; i++)
            doc.append("<interface xsi:type='wsdl:WSDLPortType' portType='" + types[i] + "'/>");
        // The binding's xsi:type is WebServiceImportBinding or WebServiceExportBinding, and the
        // binding text is pasted in as raw attributes.
        return doc + "</interfaces><binding xsi:type='webservice:WebService" + (kind.equals("import") ? "Import" : "Export")
                + "Binding' " + binding + "/></scdl:" + kind + ">";
    }

    /** Each part's validation result and the keys (and warnings) of its diagnostics. */
    @Test
    public void bindingsAreCheckedAgainstTheModulesWSDLs() throws Exception {
        IProject p = TestProjects.javaProject("WsVal", "src").getProject();
        TestProjects.write(p, "sca.module", "<scdl:module xmlns:scdl='" + NS + "6.0.0' name='WsVal'/>");
        // Ports: P in S1 for Good; Dup in both S2 and S3, so that name is ambiguous; Other bound
        // through OB to OtherPT; Bad with an address ending in another name; J with a JMS address.
        TestProjects.write(p, "src/q.wsdl", WSDL + "q' targetNamespace='urn:q'><portType name='QuotePT'/><portType name='OtherPT'/>"
                + "<binding name='QB' type='tns:QuotePT'/><binding name='OB' type='tns:OtherPT'/>"
                + service("S1", "P", "QB", WEB + "Good") + service("S2", "Dup", "QB", null) + service("S3", "Dup", "QB", null)
                + service("S4", "Other", "OB", null) + service("S5", "Bad", "QB", WEB + "Elsewhere")
                + service("S6", "J", "QB", "jms:/queue?destination=q") + "</definitions>");
        // The second WSDL imports the first and adds its own port type RPT and port R, which Edit
        // uses.
        TestProjects.write(p, "src/r.wsdl", WSDL + "r' targetNamespace='urn:r'><import namespace='q.wsdl' location='q.wsdl'/>"
                + "<portType name='RPT'/><binding name='RB' type='tns:RPT'/>" + service("SR", "R", "RB", WEB + "Edit") + "</definitions>");
        TestProjects.write(p, "src/Imp.import", part("import", "Imp", "tns:QuotePT", "port='tns:Nope'"));
        TestProjects.write(p, "src/Good.export", part("export", "Good", "tns:QuotePT", "port='tns:P' service='tns:S1'"));
        TestProjects.write(p, "src/Amb.export", part("export", "Amb", "tns:QuotePT", "port='tns:Dup'"));
        TestProjects.write(p, "src/Two.export", part("export", "Two", "tns:QuotePT tns:OtherPT", "port='tns:Other'"));
        TestProjects.write(p, "src/Mis.export", part("export", "Mis", "tns:QuotePT", "port='tns:Other'"));
        TestProjects.write(p, "src/Loc.export", part("export", "Loc", "tns:QuotePT", "port='tns:Bad'"));
        TestProjects.write(p, "src/Jms.export", part("export", "Jms", "tns:QuotePT", "port='tns:J'"));
        TestProjects.write(p, "src/Edit.export", part("export", "Edit", "r:RPT", "port='r:R'"));
        TestProjects.write(p, "src/NoIf.export", part("export", "NoIf", "", "port='tns:J'").replaceAll("<interfaces>.*</interfaces>", ""));
        // the workspace's build events for the changes clear the WSDL caches when done
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);

        URI uri = URI.createPlatformResourceURI("/WsVal/sca.module", true);
        Module module = ((DocumentRoot) new ResourceSetImpl().getResource(uri, true).getContents().get(0)).getModule();
        Map results = new TreeMap();
        Diagnostic mismatch = null;
        for (Iterator i = module.getImports().iterator(); i.hasNext();)
            validate((Part) i.next(), results);
        for (Iterator i = module.getExports().iterator(); i.hasNext();) {
            Export export = (Export) i.next();
            BasicDiagnostic d = validate(export, results);
            // Only the Mis export's first diagnostic is kept, and its first data item must be that
            // export's binding object itself.
            if (export.getName().equals("Mis")) {
                mismatch = (Diagnostic) d.getChildren().get(0);
                assertSame(export.getBinding(), mismatch.getData().get(0));
            }
        }
        Map expected = new TreeMap();
        // Imp names a port that no WSDL has; Two carries two interfaces; Mis uses port Other,
        // whose binding is for OtherPT while its interface is QuotePT; Loc gets only a warning and
        // still passes, as do Jms and NoIf.
        expected.put("Imp", "false [SCDL.ImportBinding.PortNotFound]");
        expected.put("Good", "true []");
        expected.put("Amb", "false [SCDL.ExportBinding.PortAmiguous, SCDL.ExportBinding.PortNotFound]");
        expected.put("Two", "false [SCDL.ExportBinding.MultiIfaceNotAllowed]");
        expected.put("Mis", "false [SCDL.Binding.PortTypeMismatch]");
        expected.put("Loc", "true [SCDL.ExportBinding.PortLocation warning]");
        expected.put("Jms", "true []");
        expected.put("Edit", "false [SCDL.ExportBinding.InterfaceEditorIssue]");
        expected.put("NoIf", "true []");
        assertEquals(expected, results);
        // The mismatch message must name the port and the qualified port type it actually has,
        // each found past the start of the text.
        assertTrue(mismatch.getMessage(), mismatch.getMessage().indexOf("port Other ") > 0
                && mismatch.getMessage().indexOf(" urn:q:OtherPT,") > 0);
    }

    private static BasicDiagnostic validate(Part part, Map results) {
        // Import and Export each declare their own getBinding, so the binding is fetched according
        // to the part's kind.
        EObject binding = part instanceof Import ? (EObject) ((Import) part).getBinding() : ((Export) part).getBinding();
        BasicDiagnostic d = new BasicDiagnostic();
        // Each run gets a fresh diagnostic and context map, so nothing carries over from one part
        // to the next.
        boolean ok = new WebServiceTypeValidator(null).validate(binding.eClass(), binding, d, new HashMap());
        StringBuffer keys = new StringBuffer();
        for (Iterator i = d.getChildren().iterator(); i.hasNext();) {
            // Keys are joined in diagnostic order, and each warning gets a trailing word; Loc, for
            // example, gives true [SCDL.ExportBinding.PortLocation warning].
            SCDLValidationDiagnostic child = (SCDLValidationDiagnostic) i.next();
            keys.append(keys.length() > 0 ? ", " : "").append(child.getKey())
                    .append(child.getSeverity() == Diagnostic.WARNING ? " warning" : "");
        }
        results.put(part.getName(), ok + " [" + keys + "]");
        return d;
    }
}
