/*
 * Tests AsyncInterfaceBuilder end to end in a Java project whose build spec runs the Java builder
 * and then the async builder. A component that names a Java interface leads to three generated
 * interfaces under gen/src: an async client view, a callback and an implementation-side async
 * view. Their text is compared after whitespace is squeezed. The test then changes the interface,
 * rebuilds incrementally and checks that the generated code compiles. Finally it empties the
 * component's interfaces and checks that the generated files are removed.
 */
package com.ibm.ws.sca.deploy.component.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.builder.util.BaseIncrementalProjectBuilder;
import com.ibm.ws.sca.deploy.builder.util.FilePropertyQuery;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.FrameworkUtil;

@RunWith(EquinoxRunner.class)
public class AsyncInterfaceBuilderTest {
    /**
     * Left unclosed so that each use can append its own extra methods and the closing brace.
     */
    static final String QUOTE = "package com.acme;\nimport java.io.IOException;\npublic interface Quote {\n"
            + "  double getQuote(String symbol) throws IOException;\n  void ping();\n";
    /**
     * The %s receives the interface elements; an empty string leaves the component with no
     * interfaces.
     */
    static final String COMPONENT = "<scdl:component xmlns:scdl=\"http://www.ibm.com/xmlns/prod/websphere/scdl/6.0.0\""
            + " xmlns:java=\"http://www.ibm.com/xmlns/prod/websphere/scdl/java/6.0.0\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"Quote\"><interfaces>%s</interfaces></scdl:component>";

    static String read(IFile file) throws Exception {
        // Every run of whitespace, line breaks included, becomes one space, so the comparisons
        // ignore formatting; that is why each expected string ends with a space after the last
        // brace.
        return new String(file.getContents().readAllBytes(), "UTF-8").replaceAll("\\s+", " ");
    }

    @Test
    public void buildsRebuildsAndDeletesTheAsyncInterfaces() throws Exception {
        // The project gets the folders src and gen/src; the generated files land under gen/src.
        IJavaProject javaProject = TestProjects.javaProject("AsyncModule", "src", "gen/src");
        // the host puts the SCA runtime's client API, the plug-in bundle holding its stand-in, on the class path
        List<IClasspathEntry> entries = new ArrayList<>(Arrays.asList(javaProject.getRawClasspath()));
        // FileLocator gives the location of the test bundle on disk, which is then used as a
        // library path.
        entries.add(JavaCore.newLibraryEntry(new Path(FileLocator.getBundleFile(FrameworkUtil.getBundle(getClass())).getPath()), null, null));
        javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
        IProject project = javaProject.getProject();
        IProjectDescription description = project.getDescription();
        ICommand javaBuilder = description.newCommand();
        javaBuilder.setBuilderName(JavaCore.BUILDER_ID);
        ICommand command = description.newCommand();
        command.setBuilderName(AsyncInterfaceBuilder.ID);
        // The builders run in the order of this array: the Java builder first, then the async
        // builder.
        description.setBuildSpec(new ICommand[] { javaBuilder, command });
        project.setDescription(description, null);
        TestProjects.write(project, "src/com/acme/Quote.java", QUOTE + "}\n");
        IFile component = TestProjects.write(project, "src/Quote.component",
                String.format(COMPONENT, "<interface xsi:type=\"java:JavaInterface\" interface=\"com.acme.Quote\"/>"));

        // One full build runs each builder once.
        project.build(IncrementalProjectBuilder.FULL_BUILD, null);
        IFile async = project.getFile("gen/src/com/acme/QuoteAsync.java");
        IFile callback = project.getFile("gen/src/com/acme/QuoteCallback.java");
        IFile implAsync = project.getFile("gen/src/com/acme/QuoteImplAsync.java");
        String ticket = "com.ibm.websphere.sca.Ticket";
        // getQuote gets a plain call and a WithCallback call, both returning the SCA handle type
        // without the throws clause. It also gets a Response method that takes the handle and a
        // timeout and keeps IOException. The void ping gets only pingAsync.
        assertEquals("package com.acme; public interface QuoteAsync { public " + ticket + " getQuoteAsync(java.lang.String symbol);"
                + " public " + ticket + " getQuoteAsyncWithCallback(java.lang.String symbol);"
                + " public double getQuoteResponse(" + ticket + " __ticket, long __timeout) throws java.io.IOException;"
                + " public void pingAsync(); } ", read(async));
        // Only the non-void method gets a callback, which carries the handle, the result and any
        // exception.
        assertEquals("package com.acme; public interface QuoteCallback { public void onGetQuoteResponse(" + ticket
                + " __ticket, double __result, java.lang.Exception __exception); } ", read(callback));
        // The implementation-side view returns void and adds the callback and the handle after the
        // original parameters.
        assertEquals("package com.acme; public interface QuoteImplAsync { public void getQuoteAsync(java.lang.String symbol,"
                + " com.acme.QuoteCallback __callback, " + ticket + " __ticket); public void pingAsync(); } ", read(implAsync));
        assertTrue(async.isDerived() && callback.isDerived() && implAsync.isDerived());
        // All three outputs are recorded against the component file, not against the Java
        // interface, and the last step removes them through that record.
        assertEquals(new HashSet(Arrays.asList(new String[] { async.getFullPath().toString(), callback.getFullPath().toString(),
                implAsync.getFullPath().toString() })), new HashSet(Arrays.asList(FilePropertyQuery.INSTANCE.queryFileProperties(
                component, BaseIncrementalProjectBuilder.DERIVED_PROPERTY_QUALIFIER))));

        // a changed interface regenerates through the component that depends on it; a void method
        // with exceptions gets a callback without result, and the next build compiles gen/src
        TestProjects.write(project, "src/com/acme/Quote.java", QUOTE + "  void name() throws IOException;\n}\n");
        project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        // The new method gets an Async variant that returns the handle.
        assertTrue(read(async).contains("public " + ticket + " nameAsync();"));
        // With a void result, the callback carries only the handle and the exception.
        assertTrue(read(callback).contains("onNameResponse(" + ticket + " __ticket, java.lang.Exception __exception)"));
        // The Java builder runs before the async builder, so it compiles the files written by the
        // previous build only on this second build.
        project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        // The highest problem severity anywhere in gen/src stays below error, so the generated
        // code compiles.
        assertTrue(project.getFolder("gen/src").findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) < IMarker.SEVERITY_ERROR);

        TestProjects.write(project, "src/Quote.component", String.format(COMPONENT, ""));
        // The component no longer names an interface, so the outputs recorded for it are deleted.
        project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
        assertFalse(async.exists() || callback.exists() || implAsync.exists());
        // the Java-built module leaves, so later tests' build events don't wait on it
        project.delete(true, null);
    }
}
