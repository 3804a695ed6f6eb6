/*
 * Exercises ResourceUtil and SCARefTypeSearchFilter against real workspace projects. The first
 * test writes a Java interface and checks how it is classified as source, its source-relative path
 * and its content type. It also checks type and method lookup and the method's signature,
 * parameter, exception and return types in qualified form. The second test shows that only problem
 * markers of error severity make a file invalid. The third writes a component and an import that
 * refer to a Java interface and a WSDL file, and checks that the reference search, filtered by
 * reference type, finds each referring file only for its matching type.
 */
package com.ibm.ws.sca.deploy.builder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wbit.index.search.RefactoringSearcher;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class ResourceUtilTest {
    private static final ResourceUtil UTIL = ResourceUtil.INSTANCE;

    @Test
    public void javaSourcesAndTypes() throws Exception {
        IJavaProject javaProject = TestProjects.javaProject("RU", "src");
        IProject project = javaProject.getProject();
        IFile calc = TestProjects.write(project, "src/p/Calc.java", "package p;\nimport java.io.IOException;\nimport java.util.List;\n"
                + "public interface Calc {\n  List add(int a, String[] b) throws IOException;\n}\n");
        // A file under bin is not a source file, even though it sits in a package-shaped folder.
        IFile copy = TestProjects.write(project, "bin/p/calc.xml", "<x/>");
        assertTrue(UTIL.isSourceFile(calc));
        assertFalse(UTIL.isSourceFile(copy));
        // The path is relative to the source folder src, so that folder segment is dropped.
        assertEquals("p/Calc.java", UTIL.getJavaRelativePath(calc).toString());
        // A .java file resolves to the plug-in's own Java content type.
        assertEquals("com.ibm.ws.sca.deploy.java", calc.getContentDescription().getContentType().getId());

        IType type = UTIL.findType(project, "p.Calc");
        // The simple name List is resolved through Calc's imports, giving java.util.List.
        assertEquals("java.util.List", UTIL.findType(type, "List").getFullyQualifiedName());
        // Methods are looked up by a key made of the qualified return type, the name and the
        // parameter types without parameter names; the array parameter is written as String[].
        IMethod add = UTIL.findMethod(type, "java.util.List add(int, String[])");
        assertEquals("add", add.getElementName());
        // Unlike the lookup key, the signature carries the parameter names.
        assertTrue(UTIL.getSignature(add).endsWith("List add(int a, String[] b)"));
        // Parameter types come back qualified: int stays as it is and String[] becomes
        // java.lang.String[].
        assertEquals(Arrays.asList("int", "java.lang.String[]"), UTIL.getParameterTypes(add));
        assertEquals(Arrays.asList("java.io.IOException"), UTIL.getExceptionTypes(add));
        assertEquals("java.util.List", UTIL.getReturnType(add));
    }

    @Test
    public void onlyErrorMarkersMakeAFileInvalid() throws Exception {
        IFile file = TestProjects.write(TestProjects.javaProject("RUMarkers", "src").getProject(), "src/a.xml", "<a/>");
        IMarker warning = file.createMarker(IMarker.PROBLEM);
        warning.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
        // A warning marker alone leaves the file valid.
        assertTrue(UTIL.isValidFile(file));
        file.createMarker(IMarker.PROBLEM).setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
        // One error marker is enough to make the file invalid.
        assertFalse(UTIL.isValidFile(file));
    }

    @Test
    public void searchFilterKeepsReferencesOfTheRequestedTypes() throws Exception {
        IProject project = TestProjects.javaProject("Idx", "src").getProject();
        IFile quote = TestProjects.write(project, "src/p/Quote.java", "package p;\npublic interface Quote {}\n");
        IFile wsdl = TestProjects.write(project, "src/S.wsdl", "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' "
                + "targetNamespace='urn:s'><service name='QS'><port name='QP'/></service></definitions>");
        String scdl = " xmlns:scdl='http://www.ibm.com/xmlns/prod/websphere/scdl/6.0.0' "
                + "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:s='urn:s'";
        IFile component = TestProjects.write(project, "src/Q.component", "<scdl:component" + scdl + " name='Q'><interfaces>"
                + "<interface xsi:type='java:JavaInterface' interface='p.Quote'/></interfaces></scdl:component>");
        IFile imp = TestProjects.write(project, "src/I.import", "<scdl:import" + scdl + " name='I'>"
                + "<binding xsi:type='webservice:WebServiceImportBinding' service='s:QS' port='s:QP'/></scdl:import>");

        // The .component extension maps to the plug-in's component content type.
        assertEquals("com.ibm.ws.sca.deploy.component", component.getContentDescription().getContentType().getId());
        // The reference in Q.component is a Java interface, so it matches javaInterface; asking
        // for wsdlInterface finds nothing.
        assertEquals(Arrays.asList(component), search(quote, "javaInterface"));
        assertEquals(Arrays.asList(), search(quote, "wsdlInterface"));
        // The import's service and port QNames point into S.wsdl, so the import is found as a
        // webservice import binding reference and not as an export binding reference.
        assertEquals(Arrays.asList(imp), search(wsdl, "webserviceImportBinding"));
        assertEquals(Arrays.asList(), search(wsdl, "webserviceExportBinding"));
        // a filter made without types accepts nothing
        assertEquals(Arrays.asList(), Arrays.asList(new RefactoringSearcher().findFileReferencesForRefactoring(wsdl, false,
                new SCARefTypeSearchFilter(wsdl), new NullProgressMonitor())));
    }

    /**
     * Searches for files that reference the given file, keeping only references of the single
     * given type. Results are compared as lists, so order would matter if more than one file
     * matched.
     */
    private static java.util.List search(IFile file, String type) throws Exception {
        return Arrays.asList(new RefactoringSearcher().findFileReferencesForRefactoring(file, false,
                new SCARefTypeSearchFilter(file, new String[] { type }), new NullProgressMonitor()));
    }
}
