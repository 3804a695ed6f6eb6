/*
 * Creates projects, folders and files through the Eclipse workspace API, so the platform's
 * resource events and Java model see them as ordinary workspace edits. The runner calls
 * setUpWorkspace before any test. After that, javaProject and write build each test's content, and
 * both use createFolders to make any missing parent folders.
 */
package com.ibm.ws.sca.deploy.test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/** Workspace projects and files for the tests, made through the real workspace. */
public class TestProjects {
    /** Called once by the runner: builds run only when a test asks for them. */
    public static void setUpWorkspace() throws CoreException {
        IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
        // With auto-building off, writing files does not start builds on its own.
        description.setAutoBuilding(false);
        ResourcesPlugin.getWorkspace().setDescription(description);
    }

    /** A new project with the Java nature, the given source folders, output folder bin and the running JDK. */
    public static IJavaProject javaProject(String name, String... sourceFolders) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // create fails if a project of that name already exists, so each caller needs a new name.
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(description, null);
        IJavaProject javaProject = JavaCore.create(project);
        List<IClasspathEntry> entries = new ArrayList<>();
        for (String folder : sourceFolders) {
            IFolder source = project.getFolder(folder);
            createFolders(source);
            entries.add(JavaCore.newSourceEntry(source.getFullPath()));
        }
        // Besides the source folders, the only class path entry is the running JDK's jrt-fs.jar
        // under java.home.
        entries.add(JavaCore.newLibraryEntry(new Path(System.getProperty("java.home") + "/lib/jrt-fs.jar"), null, null));
        javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), project.getFullPath().append("bin"), null);
        return javaProject;
    }

    /** Writes the file, replacing its contents or creating it and its folders. */
    public static IFile write(IProject project, String path, String contents) throws CoreException {
        IFile file = project.getFile(path);
        ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
        if (file.exists()) {
            // The write is forced, so a workspace copy that is out of sync with the disk is still
            // replaced; no local history is kept.
            file.setContents(in, true, false, null);
        } else {
            // For a top-level file the parent is the project itself, so folders are made only for
            // deeper paths.
            if (file.getParent() instanceof IFolder)
                createFolders((IFolder) file.getParent());
            file.create(in, true, null);
        }
        return file;
    }

    /**
     * Recurses up to the first existing ancestor and creates the missing folders from the top
     * down, because a folder can only be created inside an existing parent.
     */
    private static void createFolders(IFolder folder) throws CoreException {
        if (!folder.exists()) {
            if (folder.getParent() instanceof IFolder)
                createFolders((IFolder) folder.getParent());
            folder.create(true, true, null);
        }
    }
}
