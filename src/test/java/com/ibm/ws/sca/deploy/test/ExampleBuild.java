/*
 * Imports every project folder found directly under the given folders into the running workspace,
 * then builds the workspace while a resource listener records each file added or changed in
 * content, and finally prints those files and all problem markers. The listener is attached only
 * around the two builds, so only files touched by building are reported. The TreeMap keeps the
 * files sorted by workspace path and lists a file written several times only once.
 */
package com.ibm.ws.sca.deploy.test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.FrameworkUtil;

/** The host's part of the start, inside the platform: import, build, report. */
public class ExampleBuild {
    public static void run(String[] folders) throws Exception {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // The host sets the JDK library that project class paths name as JRE_LIB.
        JavaCore.setClasspathVariable("JRE_LIB", new org.eclipse.core.runtime.Path(System.getProperty("java.home") + "/lib/jrt-fs.jar"), null);
        // It puts the SCA runtime's client API, the plug-in bundle holding its stand-in, on SCA modules' class paths as SCA_LIB.
        JavaCore.setClasspathVariable("SCA_LIB", new org.eclipse.core.runtime.Path(FileLocator.getBundleFile(FrameworkUtil.getBundle(ExampleBuild.class)).getPath()), null);
        // A folder that is missing or not a directory makes listFiles return null and is treated
        // as empty; only children holding a .project file are imported.
        for (String folder : folders) {
            File[] children = new File(folder).listFiles();
            for (File child : children == null ? new File[0] : children) {
                if (new File(child, ".project").isFile())
                    importProject(workspace, child.toPath());
            }
        }
        Map<String, IFile> written = new TreeMap<>();
        // Writes into the written map from inside workspace notification; the visitor's checked
        // exception is rethrown unchecked because the listener cannot declare it.
        IResourceChangeListener listener = event -> {
            try {
                event.getDelta().accept(delta -> {
                    if (delta.getResource() instanceof IFile && (delta.getKind() == IResourceDelta.ADDED
                            || (delta.getKind() == IResourceDelta.CHANGED && (delta.getFlags() & IResourceDelta.CONTENT) != 0)))
                        written.put(delta.getResource().getFullPath().toString(), (IFile) delta.getResource());
                    // Returning true descends into folders, so files at any depth are seen.
                    return true;
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        // POST_CHANGE events arrive after each batch of changes is complete, carrying that batch's
        // delta.
        workspace.addResourceChangeListener(listener, org.eclipse.core.resources.IResourceChangeEvent.POST_CHANGE);
        workspace.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
        // The host's auto-build then builds what the builders wrote, the generated Java sources included.
        workspace.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
        workspace.removeResourceChangeListener(listener);

        System.out.println("Files written by the build:");
        for (IFile file : written.values()) {
            // A file recorded during the build may have been deleted again before the end, so only
            // files still present are printed, with their size on disk.
            if (file.exists())
                System.out.println("  " + file.getFullPath() + (file.isDerived() ? " (derived) " : " ") + file.getLocation().toFile().length() + " bytes");
        }
        System.out.println("Problem markers:");
        for (IMarker marker : workspace.getRoot().findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)) {
            System.out.println("  " + marker.getResource().getFullPath() + ": " + marker.getAttribute(IMarker.MESSAGE, "") + " [" + marker.getType() + "]");
        }
    }

    private static void importProject(IWorkspace workspace, Path source) throws Exception {
        // The copy goes into the workspace root's directory, under the source folder's own name.
        Path target = workspace.getRoot().getLocation().toFile().toPath().resolve(source.getFileName());
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk yields a directory before its contents, so each directory exists before
            // the files under it are copied; existing files are overwritten.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path))
                    Files.createDirectories(copy);
                else
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        IProjectDescription description = workspace.loadProjectDescription(
                new org.eclipse.core.runtime.Path(target.resolve(".project").toString()));
        // The loaded description points at the folder it was read from; clearing the location
        // gives the project the default location under the workspace root.
        description.setLocation(null);
        IProject project = workspace.getRoot().getProject(description.getName());
        project.create(description, null);
        project.open(null);
    }
}
