// Stand-in for the SCA runtime's Ecore builder interface: builds the EPackages of a configuration.
package com.ibm.ws.sca.internal.model.config.builder;

import com.ibm.ws.sca.model.config.Config;

public interface EcoreBuilder {
    /** Builds the EPackages of the config's dynamic packages into its class loader's package registry. */
    void buildEPackages(Config config);
}
