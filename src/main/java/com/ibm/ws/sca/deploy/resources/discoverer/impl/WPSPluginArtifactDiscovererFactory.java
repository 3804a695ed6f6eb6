package com.ibm.ws.sca.deploy.resources.discoverer.impl;

import com.ibm.ws.sca.resources.discovery.ResourceDiscoverer;
import com.ibm.wsspi.sca.extensions.ServiceProviderRegistry.ServiceFactory;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This will create a WPS Plugin discoverer
 */
public class WPSPluginArtifactDiscovererFactory implements ServiceFactory
{
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2005, 2006, 2007.";
	
	/**
	 * Holds the WPS Plugin discoverer.
	 * The discoverer is only handed out if its ArtifactLoader instance exists.
	 */
    private WPSPluginArtifactDiscoverer discoverer;
    
	/**
	 * @see com.ibm.wsspi.sca.extensions.ServiceProviderRegistry.ServiceFactory#createInstance()
	 */
	public Object createInstance() {	    
        // The first discoverer is cached. A failed load is not retried, so later calls keep
        // returning null.
        if (discoverer != null) {
            // if ArtifactLoader is unavailable then return nothing
            if (discoverer.getArtifactLoader()==null) {
                return null;
            } else {
                return discoverer;
            }	    
        }
      
        // create an instance of the ArtifactLoader otherwise
        ClassLoader classLoader = null;
        final Bundle bundle = Platform.getBundle("com.ibm.ws.artifact.loader");
        if (bundle != null) {
            Class clazz = null;
            try {
                // The class loader of the bundle's own ArtifactLoader class is passed on, so the
                // discoverer loads that same class.
                clazz = bundle.loadClass("com.ibm.wsspi.al.ArtifactLoader");
                classLoader = clazz.getClassLoader();
            } catch (final ClassNotFoundException cnfe) {
                // ignore
            }
        }
        // A null class loader, from a missing bundle or class, makes the discoverer skip loading
        // and leaves its loader null.
        discoverer = new WPSPluginArtifactDiscoverer(classLoader);
        // if ArtifactLoader is unavailable then return nothing
        if (discoverer.getArtifactLoader()==null) {
            return null;
        } else {
            return discoverer;
        }
	}
	
	/**
	 * @see com.ibm.wsspi.sca.extensions.ServiceProviderRegistry.ServiceFactory#getServiceType()
	 */
	public Class getServiceType() {
		return ResourceDiscoverer.class;
	}

}
