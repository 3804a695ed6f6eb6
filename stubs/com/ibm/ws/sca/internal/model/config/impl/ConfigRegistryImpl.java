// Stand-in for the SCA runtime's configuration registry implementation: tells whether the code
// runs inside the Eclipse platform (tooling) rather than the server.
package com.ibm.ws.sca.internal.model.config.impl;

import org.eclipse.core.runtime.Platform;

public class ConfigRegistryImpl {
    public static boolean isEclipse() {
        return Platform.isRunning();
    }
}
