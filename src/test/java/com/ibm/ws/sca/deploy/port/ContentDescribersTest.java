/*
 * Checks that content describers pick the content type of .import and .export files from the
 * xsi:type of their binding element. MQ and web service bindings each get their own type id. A
 * file with no binding falls back to the plain import or export type, and so does XML cut off in
 * the middle of a tag.
 */
package com.ibm.ws.sca.deploy.port;

import static org.junit.Assert.assertEquals;

import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import org.eclipse.core.resources.IProject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class ContentDescribersTest {
    private static final String NS = "http://www.ibm.com/xmlns/prod/websphere/scdl/";

    /**
     * Builds an SCDL document whose root element is the given kind, declaring the scdl, xsi, mq
     * and webservice prefixes so the binding's xsi:type resolves. It writes the document as
     * src/x.<kind> and returns the content type id the workspace reports.
     */
    private static String typeOf(IProject project, String kind, String binding) throws Exception {
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scdl:" + kind + " xmlns:scdl=\"" + NS + "6.0.0\" xmlns:xsi="
                + "\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:mq=\"" + NS + "mq/6.0.0\" xmlns:webservice=\"" + NS
                + "webservice/6.0.0\" name=\"X\">" + binding + "</scdl:" + kind + ">";
        return TestProjects.write(project, "src/x." + kind, text).getContentDescription().getContentType().getId();
    }

    @Test
    public void bindingsGiveTheirContentTypes() throws Exception {
        IProject project = TestProjects.javaProject("Describe", "src").getProject();
        String id = "com.ibm.ws.sca.deploy.";
        assertEquals(id + "mqImport", typeOf(project, "import", "<binding xsi:type=\"mq:MQImportBinding\"/>"));
        assertEquals(id + "mqExport", typeOf(project, "export", "<binding xsi:type=\"mq:MQExportBinding\"/>"));
        assertEquals(id + "webServiceImport", typeOf(project, "import", "<binding xsi:type=\"webservice:WebServiceImportBinding\"/>"));
        assertEquals(id + "webServiceExport", typeOf(project, "export", "<binding xsi:type=\"webservice:WebServiceExportBinding\"/>"));
        // An empty binding string leaves the root without a binding element.
        assertEquals(id + "import", typeOf(project, "import", ""));
        assertEquals(id + "export", typeOf(project, "export", ""));
        // A truncated document still gets the base import type, by its extension alone.
        assertEquals(id + "import", TestProjects.write(project, "src/bad.import", "<scdl:import name=").getContentDescription().getContentType().getId());
    }
}
