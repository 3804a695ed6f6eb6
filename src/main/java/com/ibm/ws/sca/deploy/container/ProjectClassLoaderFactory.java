package com.ibm.ws.sca.deploy.container;

import com.ibm.ws.sca.deploy.builder.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/** Makes the class loaders of workspace Java projects. */
public class ProjectClassLoaderFactory {
  public static final ProjectClassLoaderFactory INSTANCE = new ProjectClassLoaderFactory();

  private ProjectClassLoaderFactory() {
  }

  /**
   * A loader of the project's output folders and resolved class path, required projects included;
   * a project without the Java nature gives a loader of the parent's classes only.
   */
  public ProjectClassLoader createProjectClassLoader(IProject project) {
    List urls = new ArrayList();
    addProject(project, urls, new ArrayList());
    return new ProjectClassLoader(project, (URL[]) urls.toArray(new URL[urls.size()]), ProjectClassLoaderFactory.class.getClassLoader());
  }

  private void addProject(IProject project, List urls, List visited) {
    if (visited.contains(project))
      return;
    visited.add(project);
    try {
      if (!project.isAccessible() || !project.hasNature(JavaCore.NATURE_ID))
        return;
      IJavaProject javaProject = JavaCore.create(project);
      add(javaProject.getOutputLocation(), true, urls);
      IClasspathEntry[] entries = javaProject.getResolvedClasspath(true);
      for (int i = 0; i < entries.length; i++) {
        IClasspathEntry entry = entries[i];
        if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE && entry.getOutputLocation() != null)
          add(entry.getOutputLocation(), true, urls);
        else if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY)
          add(entry.getPath(), false, urls);
        else if (entry.getEntryKind() == IClasspathEntry.CPE_PROJECT)
          addProject(ResourcesPlugin.getWorkspace().getRoot().getProject(entry.getPath().lastSegment()), urls, visited);
      }
    } catch (CoreException e) {
      Logger.write("[ProjectClassLoaderFactory] Cannot read the class path of " + project.getName(), e);
    }
  }

  /**
   * Adds a workspace path, or a library's file-system path, as a URL. An output folder may not
   * exist yet: its URL ends with a slash so that the loader reads it as a folder.
   */
  private void add(IPath path, boolean folder, List urls) {
    IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
    IPath location = resource != null ? resource.getLocation()
        : folder ? ResourcesPlugin.getWorkspace().getRoot().getFolder(path).getLocation() : path;
    try {
      String text = location.toFile().toURI().toString();
      URL url = new URL(folder && !text.endsWith("/") ? text + "/" : text);
      if (!urls.contains(url))
        urls.add(url);
    } catch (MalformedURLException e) {
      Logger.write("[ProjectClassLoaderFactory] Bad class path entry " + location, e);
    }
  }
}
