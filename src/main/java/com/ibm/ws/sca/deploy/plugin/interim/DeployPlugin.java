// INTERIM: stands in for the plug-in's own DeployPlugin (plugin/DeployPlugin.java), which builds only
// with the start issue, so that WebServiceDeploymentBuilder (which reads getResourceString) builds
// and runs before then. DELETE THIS FILE when DeployPlugin leaves the compiler excludes. It sits
// outside its package's folder on purpose: the pom's exclude of plugin/DeployPlugin.java would
// match it there too.
package com.ibm.ws.sca.deploy.plugin;

import org.eclipse.core.runtime.Platform;

public class DeployPlugin {
    public static final String ID = "com.ibm.ws.sca.deploy";

    /** The string of the bundle's plugin.properties for the key, or the key when there is none. */
    public static String getResourceString(String key) {
        try {
            return Platform.getResourceBundle(Platform.getBundle(ID)).getString(key);
        } catch (RuntimeException e) {
            return key;
        }
    }
}
