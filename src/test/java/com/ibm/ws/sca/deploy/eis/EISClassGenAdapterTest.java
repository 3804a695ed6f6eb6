/*
 * Exercises the EIS class generation adapter. Each case writes Java interfaces into a workspace
 * project and lets the adapter collect methods, either from one interface type or from an SCA
 * import's interfaces. It then hands the adapter and its jet template to CompilationUnitGenerator
 * and inspects the generated type through JDT. The populate call must come before generate,
 * because generation reads both the collected method list and the compilation unit the adapter
 * names. The last case generates twice, to show that edited method bodies survive while methods
 * newly added to the interface get the default body.
 */
package com.ibm.ws.sca.deploy.eis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.codegen.util.CompilationUnitGenerator;
import com.ibm.ws.sca.deploy.component.j2ee.EJBSessionBeanGenAdapter.MethodInfo;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Import;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class EISClassGenAdapterTest {
    /** The adapter generates into the project's root, so that is the source folder. */
    private static IJavaProject rootSourceProject(String name) throws Exception {
        IJavaProject javaProject = TestProjects.javaProject(name);
        IProject project = javaProject.getProject();
        // Puts a source entry on the project root first, keeps only the project's first existing
        // raw entry after it, and sends output to bin under the root.
        javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath()), javaProject.getRawClasspath()[0] },
                project.getFullPath().append("bin"), null);
        return javaProject;
    }

    @Test
    public void listenerCollectsInterfaceMethodsAndGeneratesItsClass() throws Exception {
        IJavaProject javaProject = rootSourceProject("EISListener");
        IProject project = javaProject.getProject();
        // The listener interface is written as a stub so the type hierarchy of p.Orders can
        // resolve it by its qualified name.
        TestProjects.write(project, "commonj/connector/runtime/InboundListener.java",
                "package commonj.connector.runtime;\npublic interface InboundListener {\n  void inbound(Object data);\n}\n");
        TestProjects.write(project, "p/Base.java",
                "package p;\npublic interface Base {\n  String ask(String q) throws java.io.IOException;\n  void both(int i);\n}\n");
        // Orders redeclares both(int) from Base, so the adapter sees the same signature twice
        // through the hierarchy.
        TestProjects.write(project, "p/Orders.java",
                "package p;\nimport commonj.connector.runtime.InboundListener;\n"
                + "public interface Orders extends Base, InboundListener {\n  void both(int i);\n  int count();\n}\n");

        EISClassGenAdapter adapter = new EISClassGenAdapter(javaProject, "Listener", "gen/Orders");
        adapter.populateClassInfo(javaProject.findType("p.Orders"));
        // The flag is set because Orders has InboundListener among its super interfaces;
        // inbound(Object) from that interface does not show up in the method list checked below.
        assertTrue(adapter.superInboundListener);
        List names = new ArrayList();
        for (Iterator i = adapter.methods.iterator(); i.hasNext();) {
            MethodInfo method = (MethodInfo) i.next();
            // Each entry renders return type, name, parameter type list and exception type list,
            // as in "int count[][]".
            names.add(method.returnType + " " + method.name + method.parameterTypes + method.exceptionTypes);
        }
        // Orders' own methods come first in declaration order, then Base's ask with its
        // IOException; Base's both(int) is dropped as a duplicate of Orders' both(int), and
        // inbound is absent.
        assertEquals("[void both[int][], int count[][], java.lang.String ask[java.lang.String][java.io.IOException]]", names.toString());

        new CompilationUnitGenerator(adapter.jet).generate(adapter.getCompilationUnit(), adapter, new NullProgressMonitor());
        // The second constructor argument gives the folder and base name and the first the suffix:
        // "gen/Orders" with "Listener" becomes gen/OrdersListener.java, placed under the root
        // source folder.
        assertEquals("/EISListener/gen/OrdersListener.java", adapter.getCompilationUnit().getResource().getFullPath().toString());
        IType generated = javaProject.findType("gen.OrdersListener");
        // The generated class implements exactly the interface it was populated from.
        assertArrayEquals(new String[] { "p.Orders" }, generated.getSuperInterfaceNames());
        IMethod[] methods = generated.getMethods();
        assertEquals(3, methods.length);
        // Generated methods keep the order of the collected list, so count sits at index 1 between
        // both and ask.
        assertEquals("count", methods[1].getElementName());
        // An int return type gets the default body "return 0;".
        assertTrue(methods[1].getSource().contains("return 0;"));
    }

    @Test
    public void importClassHasOneMethodPerOperation() throws Exception {
        // no source folder yet: generating puts the project's root on the class path; the interfaces are in a required project
        IJavaProject javaProject = TestProjects.javaProject("EISImport");
        IProject types = TestProjects.javaProject("EISImportTypes", "src").getProject();
        javaProject.setRawClasspath(new IClasspathEntry[] { javaProject.getRawClasspath()[0], JavaCore.newProjectEntry(types.getFullPath()) }, null);
        // Declares the scdl prefix; the same text is reused for the module and import documents.
        String scdl = "xmlns:scdl='http://www.ibm.com/xmlns/prod/websphere/scdl/6.0.0'";
        TestProjects.write(javaProject.getProject(), "sca.module", "<scdl:module " + scdl + " name='M'/>");
        String interfaces = "";
        // Two passes write Q0 with op0 and Q1 with op1; both declare shared(), and each is listed
        // as a Java interface of the import.
        for (int i = 0; i < 2; i++) {
            TestProjects.write(types, "src/p/Q" + i + ".java", "package p; public interface Q" + i + " { void op" + i + "(String s); void shared(); }");
            interfaces += "<interface xsi:type='java:JavaInterface' interface='p.Q" + i + "'/>";
        }
        TestProjects.write(javaProject.getProject(), "Q.import", "<scdl:import " + scdl + " xmlns:java='http://www.ibm.com/xmlns/prod/websphere/scdl/java/6.0.0' "
                + "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='Q'><interfaces>" + interfaces + "</interfaces></scdl:import>");
        URI uri = URI.createPlatformResourceURI("/EISImport/Q.import", true);
        // The import is read through EMF; the resource's single root is the DocumentRoot that
        // holds the import.
        Import eisImport = ((DocumentRoot) new ResourceSetImpl().getResource(uri, true).getContents().get(0)).getImport();
        EISClassGenAdapter adapter = new EISClassGenAdapter(javaProject, "Impl", "Q");
        adapter.populateJ2COptClassInfo(eisImport, javaProject.getProject());
        new CompilationUnitGenerator(adapter.jet).generate(adapter.getCompilationUnit(), adapter, new NullProgressMonitor());
        IType generated = javaProject.findType("QImpl");
        // A class built from an import's operations implements none of the interfaces.
        assertEquals(0, generated.getSuperInterfaceNames().length);
        List methods = new ArrayList();
        for (IMethod method : generated.getMethods())
            methods.add(method.getElementName() + Arrays.asList(method.getParameterTypes()));
        // Methods follow the import's interface order, and shared, declared by both Q0 and Q1,
        // appears only once, where Q0 first declares it. Parameter types read back as unresolved
        // JDT signatures, so String shows as Qjava.lang.String;.
        assertEquals("[op0[Qjava.lang.String;], shared[], op1[Qjava.lang.String;]]", methods.toString());
    }

    @Test
    public void regenerationKeepsUserCode() throws Exception {
        IJavaProject javaProject = rootSourceProject("EISUserCode");
        TestProjects.write(javaProject.getProject(), "p/Ask.java", "package p;\npublic interface Ask {\n  int count();\n  String ask(String q);\n}\n");
        EISClassGenAdapter adapter = new EISClassGenAdapter(javaProject, "Listener", "p/Ask");
        adapter.populateClassInfo(javaProject.findType("p.Ask"));
        CompilationUnitGenerator generator = new CompilationUnitGenerator(adapter.jet);
        generator.generate(adapter.getCompilationUnit(), adapter, new NullProgressMonitor());
        // Only count returns int, so only its default body changes to "return 42;" before the
        // edited text is written back over the generated file.
        String edited = adapter.getCompilationUnit().getSource().replace("return 0;", "return 42;");
        TestProjects.write(javaProject.getProject(), "p/AskListener.java", edited);
        // a method added to the interface gets the default body, the edited section stays
        TestProjects.write(javaProject.getProject(), "p/Ask.java", "package p;\npublic interface Ask {\n  int count();\n  String ask(String q);\n  long status(long id);\n}\n");
        // A new adapter is populated from the changed interface, which now adds status(long); the
        // same generator is reused.
        adapter = new EISClassGenAdapter(javaProject, "Listener", "p/Ask");
        adapter.populateClassInfo(javaProject.findType("p.Ask"));
        generator.generate(adapter.getCompilationUnit(), adapter, new NullProgressMonitor());
        String source = adapter.getCompilationUnit().getSource();
        assertTrue(source, source.contains("return 42;"));
        // The generated text marks each method with its signature in braces, and that marker line
        // is followed directly by the tab-indented default body; long also defaults to "return
        // 0;".
        assertTrue(source, source.contains("{status(long)}\n\t\treturn 0;"));
    }
}
