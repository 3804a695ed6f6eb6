// Stand-in for the SCA runtime's resource discoverer interface: finds a module's artifacts, turns
// them into dynamic packages and resolves document locations.
package com.ibm.ws.sca.resources.discovery;

import com.ibm.ws.sca.model.config.Config;

import java.util.Collection;

import org.eclipse.emf.ecore.EPackage;

public interface ResourceDiscoverer {
    void init(Config config);

    /** The URLs of the artifacts of the type whose paths match path. */
    Collection queryURLs(Config config, String path, String type);

    /** Adds the config's dynamic packages and builds their EPackages. */
    void discover(Config config);

    /** The location a document's reference (namespace and location) stands for. */
    String resolve(Config config, String documentURI, String namespaceURI, String locationURI);

    EPackage.Registry getPackageRegistry(Config config);
}
