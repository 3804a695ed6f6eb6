/*
 * Tests ComponentAnnotationBuilder, which reads sca tags in a class's Javadoc and writes a
 * component file and an export file at the project root. The first test checks the files' content,
 * their derived flag and how they are recorded against the source, and that a class without such
 * tags records nothing. The second renames the component in the tags. It shows that the next full
 * build deletes the old component file and points the export at the new name.
 */
package com.ibm.ws.sca.deploy.component.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.builder.util.BaseIncrementalProjectBuilder;
import com.ibm.ws.sca.deploy.builder.util.FilePropertyQuery;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.java.JavaInterface;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class ComponentAnnotationBuilderTest {
    static final String NS = "http://acme.com/quote";

    /**
     * Builds a class whose Javadoc names the component, its Java and WSDL interfaces, an export
     * and a web service binding whose service attribute continues on the next line; QNames use the
     * {namespace}local form.
     */
    static String source(String component) {
        return "package com.acme;\n/**\n * A quote service.\n * @sca.component name=\"" + component + "\"\n"
                + " * @sca.java.interface interface=\"com.acme.Quote\"\n * @sca.wsdl.interface portType=\"{" + NS + "}QuotePT\"\n"
                + " * @sca.export name=\"QuoteExport\"\n * @sca.webservice.binding port=\"{" + NS + "}QuotePort\"\n"
                + " *    service=\"{" + NS + "}QuoteService\"\n */\npublic class QuoteImpl {}\n";
    }


    static void build(IProject project) throws Exception {
        // Runs only the annotation builder, chosen by its id, so the project does not need that
        // builder in its build spec.
        project.build(IncrementalProjectBuilder.FULL_BUILD, ComponentAnnotationBuilder.ID, null, null);
    }

    static DocumentRoot load(IFile file) {
        URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
        // Each load uses a fresh resource set, so a second read cannot return an earlier cached
        // copy of the file.
        return (DocumentRoot) new ResourceSetImpl().getResource(uri, true).getContents().get(0);
    }

    @Test
    public void buildWritesComponentAndExportFromTags() throws Exception {
        IProject project = TestProjects.javaProject("Annotated", "src").getProject();
        IFile java = TestProjects.write(project, "src/com/acme/QuoteImpl.java", source("Quote"));
        TestProjects.write(project, "src/com/acme/Plain.java", "package com.acme;\n/** No SCA here.\n * @author me */\npublic class Plain {}\n");
        build(project);

        // File names come from the component and export names; for example, Quote gives
        // Quote.component.
        IFile componentFile = project.getFile("Quote.component");
        IFile exportFile = project.getFile("QuoteExport.export");
        assertTrue(componentFile.isDerived() && exportFile.isDerived());
        // Recorded as full path strings under the base builder's derived qualifier, component
        // first and then export.
        assertEquals(Arrays.asList(componentFile.getFullPath().toString(), exportFile.getFullPath().toString()),
                Arrays.asList(FilePropertyQuery.INSTANCE.queryFileProperties(java, BaseIncrementalProjectBuilder.DERIVED_PROPERTY_QUALIFIER)));
        // Plain.java has a Javadoc tag but no sca tag, so nothing is recorded for it.
        assertEquals(0, FilePropertyQuery.INSTANCE.queryFileProperties(project.getFile("src/com/acme/Plain.java"),
                BaseIncrementalProjectBuilder.DERIVED_PROPERTY_QUALIFIER).length);

        Component component = load(componentFile).getComponent();
        assertEquals("Quote", component.getName());
        List interfaces = component.getInterfaceSet().getInterfaces();
        // Interfaces keep the order of the tags: the Java interface first, then the WSDL port
        // type.
        assertEquals("com.acme.Quote", ((JavaInterface) interfaces.get(0)).getInterface());
        assertEquals(new QName(NS, "QuotePT"), ((WSDLPortType) interfaces.get(1)).getPortType());

        Export export = load(exportFile).getExport();
        // The export targets the component by its name.
        assertEquals("Quote", export.getTargetName());
        WebServiceExportBinding binding = (WebServiceExportBinding) export.getBinding();
        assertEquals(new QName(NS, "QuotePort"), binding.getPort());
        assertEquals(new QName(NS, "QuoteService"), binding.getService());
    }

    @Test
    public void renamedComponentReplacesOldFiles() throws Exception {
        IProject project = TestProjects.javaProject("Renamed", "src").getProject();
        TestProjects.write(project, "src/com/acme/QuoteImpl.java", source("Old"));
        build(project);
        assertTrue(project.getFile("Old.component").exists());

        TestProjects.write(project, "src/com/acme/QuoteImpl.java", source("New"));
        build(project);
        // The old component file was recorded as derived from the source, so it is deleted when
        // the source is built again.
        assertFalse(project.getFile("Old.component").exists());
        // The export keeps its file name, because its own name did not change, and now targets
        // New.
        assertEquals("New", load(project.getFile("QuoteExport.export")).getExport().getTargetName());
        assertEquals("New", load(project.getFile("New.component")).getComponent().getName());
    }
}
