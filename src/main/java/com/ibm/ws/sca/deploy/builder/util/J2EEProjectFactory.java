package com.ibm.ws.sca.deploy.builder.util;

import org.eclipse.core.resources.IProject;

/**
 * Creates the EJB and Web deployment projects of a module project. The host IDE hands its
 * implementation in through {@link ResourceUtil#setJ2EEProjectFactory(J2EEProjectFactory)}.
 */
public interface J2EEProjectFactory {
  public void createEJBDeploymentProject(IProject moduleProject);

  public void createWebDeploymentProject(IProject moduleProject);
}
