/*
 * Checks two helpers of CompilationUnitGeneratorAdapter. One is printCast, which writes the Java
 * expression that converts a value between two named types. The other reads the hand-written code
 * kept between marker comments in the compilation unit the adapter is given.
 */
package com.ibm.ws.sca.deploy.codegen.util;

import static org.junit.Assert.assertEquals;

import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class CompilationUnitGeneratorAdapterTest {
    private final CompilationUnitGeneratorAdapter adapter = new CompilationUnitGeneratorAdapter();

    @Test
    public void castsBoxAndUnbox() {
        // Arguments are the target type, the source type and the expression; a cast from Object to
        // int unboxes through Integer.
        assertEquals("((Integer)v).intValue()", adapter.printCast("int", "Object", "v"));
        assertEquals("new Integer(v)", adapter.printCast("Integer", "int", "v"));
        // An int going to Object is boxed too.
        assertEquals("new Integer(v)", adapter.printCast("Object", "int", "v"));
        assertEquals("(String)v", adapter.printCast("String", "Object", "v"));
        // When the two types are equal, the bare expression comes back.
        assertEquals("v", adapter.printCast("String", "String", "v"));
    }

    @Test
    public void userCodeBetweenMarkersIsRead() throws Exception {
        ICompilationUnit unit = (ICompilationUnit) JavaCore.create(TestProjects.write(
                TestProjects.javaProject("UserCode", "src").getProject(), "src/p/A.java",
                "package p;\npublic class A {\n  void m() {\n    // user code begin {body}\n    foo();\n    // user code end\n  }\n}\n"));
        adapter.setCompilationUnit(unit);
        assertEquals("p", adapter.getPackaje().getElementName());
        // The text starts right after the begin marker and its tag, keeps the newline and
        // indentation, and ends before the end marker's line. A tag with no matching marker gives
        // an empty string.
        assertEquals("\n    foo();", adapter.getUserCode(adapter.getClazz().getMethod("m", new String[0]), "body"));
        assertEquals("", adapter.getUserCode(adapter.getClazz().getMethod("m", new String[0]), "other"));
    }
}
