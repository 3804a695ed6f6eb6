package com.ibm.ws.sca.deploy.container;

import java.net.URL;
import java.net.URLClassLoader;

import org.eclipse.core.resources.IProject;

/**
 * Loads the classes of a workspace Java project: its output folders and its resolved class path,
 * after the parent (the plug-in's loader). Made by {@link ProjectClassLoaderFactory}.
 */
public class ProjectClassLoader extends URLClassLoader {
  private final IProject project;

  ProjectClassLoader(IProject project, URL[] urls, ClassLoader parent) {
    super(urls, parent);
    this.project = project;
  }

  public IProject getProject() {
    return project;
  }
}
