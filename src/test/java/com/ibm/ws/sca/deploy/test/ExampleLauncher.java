package com.ibm.ws.sca.deploy.test;

import org.osgi.framework.Bundle;

/**
 * The start: runs the plug-in in Equinox on a fresh workspace holding copies of the project
 * folders given as arguments, builds the workspace and prints what the build wrote and every
 * problem marker (see {@link ExampleBuild}).
 */
public class ExampleLauncher {
    public static void main(String[] args) throws Exception {
        Bundle plugin = EquinoxRunner.plugin();
        plugin.loadClass(EquinoxRunner.PLUGIN_ID + ".test.ExampleBuild").getMethod("run", String[].class).invoke(null, (Object) args);
        System.exit(0);
    }
}
