// Stand-in for the SCA runtime's configuration of a module: its class loader and the dynamic
// packages (documents to build EPackages from) found for it.
package com.ibm.ws.sca.model.config;

import java.util.List;

public interface Config {
    ClassLoader getClassLoader();

    /** The {@link DynamicPackage}s of the module, in the order they were added. */
    List getDynamicPackages();
}
