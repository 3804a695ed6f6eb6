package com.ibm.ws.sca.deploy.container;

/**
 * The deployment container that brackets every build of the plug-in's builders. Builds can
 * nest (a builder triggers the build of the projects holding its derived files), so the
 * container counts them and is started while at least one build runs.
 */
public class DeploymentContainer {
  public static final DeploymentContainer INSTANCE = new DeploymentContainer();

  private int builds;

  private DeploymentContainer() {
  }

  public synchronized void start() {
    builds++;
  }

  public synchronized void stop() {
    if (builds > 0)
      builds--;
  }
}
