package com.ibm.ws.sca.deploy.container;

/**
 * The deployment container that brackets every build of the plug-in's builders. Builds can
 * nest (a builder triggers the build of the projects holding its derived files), so the
 * container counts them and is started while at least one build runs.
 */
public class DeploymentContainer {
  /** Copyright statement */
  public static final String COPYRIGHT = "© Copyright Example Vendor 2004, 2006, 2007.";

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
