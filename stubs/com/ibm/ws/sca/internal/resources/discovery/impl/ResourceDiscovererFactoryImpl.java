// Stand-in for the SCA runtime's default resource discoverer factory: a discoverer that knows
// only the config's class loader (no artifact loader), so it lists no artifacts of its own.
package com.ibm.ws.sca.internal.resources.discovery.impl;

import com.ibm.ws.sca.internal.model.config.builder.EcoreBuilder;
import com.ibm.ws.sca.model.config.Config;
import com.ibm.ws.sca.model.config.ConfigRegistry;
import com.ibm.ws.sca.resources.discovery.ResourceDiscoverer;
import com.ibm.wsspi.sca.extensions.ServiceProviderRegistry.ServiceFactory;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;

public class ResourceDiscovererFactoryImpl implements ServiceFactory, ResourceDiscoverer {
    public Object createInstance() {
        return this;
    }

    public Class getServiceType() {
        return ResourceDiscoverer.class;
    }

    public void init(Config config) {
    }

    /** The class loader's resources named path (type is part of the name). */
    public Collection queryURLs(Config config, String path, String type) {
        try {
            return Collections.list(config.getClassLoader().getResources(path));
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    /** Builds the config's declared dynamic packages. */
    public void discover(Config config) {
        EcoreBuilder builder = ConfigRegistry.INSTANCE.getEcoreBuilder("genmodel");
        if (builder != null)
            builder.buildEPackages(config);
    }

    /** The location made absolute against the document, else found through the class loader, else as given. */
    public String resolve(Config config, String documentURI, String namespaceURI, String locationURI) {
        if (locationURI == null)
            locationURI = namespaceURI;
        if (locationURI == null)
            return null;
        URI location = URI.createURI(locationURI);
        URI document = documentURI == null ? null : URI.createURI(documentURI);
        if (location.isRelative() && document != null && document.isHierarchical() && !document.isRelative())
            return location.resolve(document).toString();
        URL url = location.isRelative() ? config.getClassLoader().getResource(locationURI) : null;
        return url == null ? locationURI : url.toString();
    }

    public EPackage.Registry getPackageRegistry(Config config) {
        return EPackageRegistryImpl.getRegistry(config.getClassLoader());
    }
}
