package com.ibm.ws.sca.deploy.eis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.codegen.util.CompilationUnitGenerator;
import com.ibm.ws.sca.deploy.component.j2ee.EJBSessionBeanGenAdapter.MethodInfo;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class EISClassGenAdapterTest {
    @Test
    public void listenerCollectsInterfaceMethodsAndGeneratesItsClass() throws Exception {
        IJavaProject javaProject = TestProjects.javaProject("EISListener");
        IProject project = javaProject.getProject();
        javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath()), javaProject.getRawClasspath()[0] },
                project.getFullPath().append("bin"), null);
        TestProjects.write(project, "commonj/connector/runtime/InboundListener.java",
                "package commonj.connector.runtime;\npublic interface InboundListener {\n  void inbound(Object data);\n}\n");
        TestProjects.write(project, "p/Base.java",
                "package p;\npublic interface Base {\n  String ask(String q) throws java.io.IOException;\n  void both(int i);\n}\n");
        TestProjects.write(project, "p/Orders.java",
                "package p;\nimport commonj.connector.runtime.InboundListener;\n"
                + "public interface Orders extends Base, InboundListener {\n  void both(int i);\n  int count();\n}\n");

        EISClassGenAdapter adapter = new EISClassGenAdapter(javaProject, "Listener", "gen/Orders");
        adapter.populateClassInfo(javaProject.findType("p.Orders"));
        assertTrue(adapter.superInboundListener);
        List names = new ArrayList();
        for (Iterator i = adapter.methods.iterator(); i.hasNext();) {
            MethodInfo method = (MethodInfo) i.next();
            names.add(method.returnType + " " + method.name + method.parameterTypes + method.exceptionTypes);
        }
        assertEquals("[void both[int][], int count[][], java.lang.String ask[java.lang.String][java.io.IOException]]", names.toString());

        new CompilationUnitGenerator(adapter.jet).generate(adapter.getCompilationUnit(), adapter, new NullProgressMonitor());
        assertEquals("/EISListener/gen/OrdersListener.java", adapter.getCompilationUnit().getResource().getFullPath().toString());
        IType generated = javaProject.findType("gen.OrdersListener");
        assertArrayEquals(new String[] { "p.Orders" }, generated.getSuperInterfaceNames());
        IMethod[] methods = generated.getMethods();
        assertEquals(3, methods.length);
        assertEquals("count", methods[1].getElementName());
        assertTrue(methods[1].getSource().contains("return 0;"));
    }
}
