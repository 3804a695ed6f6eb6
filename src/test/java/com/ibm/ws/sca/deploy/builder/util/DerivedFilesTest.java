/*
 * Checks two parts of the base builder's bookkeeping in a running Equinox workspace. The first
 * test drives a small builder subclass through two full builds: outputs recorded by addDerived are
 * removed before the next build, and they do not come back when the builder writes nothing. The
 * second test stores path lists under a property qualifier with FilePropertyQuery, then overwrites
 * and clears them. It also uses FilePatternMatcher to resolve wildcard and plain paths to existing
 * files.
 */
package com.ibm.ws.sca.deploy.builder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class DerivedFilesTest {
    /** Writes <name>.out beside each source file and records it as derived, unless told not to. */
    static class CopyBuilder extends BaseIncrementalProjectBuilder {
        /**
         * Cleared between the two builds so that the second build records no outputs; whether the
         * first build's output survives then shows what the base builder itself does.
         */
        boolean generate = true;

        protected void build(IResource resource, IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
            // The generated a.txt.out does not end in .txt, so outputs never feed back into
            // generation on a later pass.
            if (generate && resource.getName().endsWith(".txt")) {
                IFile out = TestProjects.write(resource.getProject(), resource.getProjectRelativePath() + ".out", "x");
                // The output is recorded against its source by its workspace full path string, for
                // example /Derived/src/a.txt.out.
                addDerived((IFile) resource, Arrays.asList(new String[] { out.getFullPath().toString() }));
            }
        }
    }

    @Test
    public void derivedFilesAreDeletedBeforeRebuild() throws Exception {
        IProject project = TestProjects.javaProject("Derived", "src").getProject();
        IFile source = TestProjects.write(project, "src/a.txt", "a");
        CopyBuilder builder = new CopyBuilder();
        // Called directly, not through the workspace; with the FULL_BUILD kind and no delta, the
        // builder still reaches src/a.txt.
        builder.build(IncrementalProjectBuilder.FULL_BUILD, project, null, new NullProgressMonitor());
        IFile out = project.getFile("src/a.txt.out");
        assertTrue(out.exists() && out.isDerived());

        // With generation off, the output can only disappear if the base builder deletes the files
        // recorded for a.txt before building it again.
        builder.generate = false;
        builder.build(IncrementalProjectBuilder.FULL_BUILD, project, null, new NullProgressMonitor());
        assertFalse(out.exists());
    }

    @Test
    public void storedReferencesShrinkAndResolve() throws Exception {
        IProject project = TestProjects.javaProject("Refs", "src").getProject();
        IFile file = TestProjects.write(project, "src/r.txt", "r");
        TestProjects.write(project, "gen/A1.java", "");
        TestProjects.write(project, "gen/A2.java", "");
        TestProjects.write(project, "gen/B.xml", "");
        String q = "test.qualifier";
        // One stored path names a file that does not exist (C), so storing does not check that the
        // files exist.
        FilePropertyQuery.INSTANCE.storeFileProperties(file, new String[] { "/Refs/gen/A?.java", "/Refs/gen/B.xml", "/Refs/gen/C" }, q);
        // Storing again replaces the list rather than merging into it: it shrinks from three
        // entries to one, and the pattern text A?.java is kept as written, not expanded.
        FilePropertyQuery.INSTANCE.storeFileProperties(file, new String[] { "/Refs/gen/A?.java" }, q);
        Object[] refs = FilePropertyQuery.INSTANCE.queryFileProperties(file, q);
        assertEquals(Arrays.asList(new Object[] { "/Refs/gen/A?.java" }), Arrays.asList(refs));

        // A* matches A1.java and A2.java, and the explicit A1.java repeats one of them. The result
        // is compared as a set, so order and any repeat are not checked.
        IFile[] wildcard = FilePatternMatcher.INSTANCE.resolve(file, new String[] { "/Refs/gen/A*.java", "/Refs/gen/A1.java" });
        assertEquals(new HashSet(Arrays.asList(project.getFile("gen/A1.java"), project.getFile("gen/A2.java"))),
                new HashSet(Arrays.asList(wildcard)));
        // A folder path and a path to a missing file both resolve to nothing.
        assertEquals(0, FilePatternMatcher.INSTANCE.resolve(file, new String[] { "/Refs/gen", "/Refs/gen/C.xml" }).length);

        // Storing an empty array clears the list, so the later query returns a zero-length array
        // rather than null.
        FilePropertyQuery.INSTANCE.storeFileProperties(file, new String[0], q);
        assertEquals(0, FilePropertyQuery.INSTANCE.queryFileProperties(file, q).length);
    }
}
