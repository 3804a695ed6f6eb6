package com.ibm.ws.sca.deploy.resources.discoverer.impl;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.internal.model.config.builder.EcoreBuilder;
import com.ibm.ws.sca.internal.model.config.impl.ConfigRegistryImpl;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.model.config.Config;
import com.ibm.ws.sca.model.config.ConfigFactory;
import com.ibm.ws.sca.model.config.ConfigRegistry;
import com.ibm.ws.sca.model.config.DynamicPackage;
import com.ibm.ws.sca.resources.discovery.ResourceClassLoader;
import com.ibm.ws.sca.resources.discovery.ResourceDiscoverer;
import com.ibm.ws.sca.resources.loader.ResourceAccessor;
import com.ibm.ws.sca.resources.loader.URLResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EPackage.Registry;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;

/**
 * This resource discoverer is used to query the ArtifactLoader within WPS to
 * find the physical URLs of the requested resources.
 */
public class WPSPluginArtifactDiscoverer implements ResourceDiscoverer
{
	public static final String COPYRIGHT = "© Copyright IBM Corporation 2005, 2006, 2007.";
	
	private static final Log log = LogFactory.getLog(WPSPluginArtifactDiscoverer.class);
    
    /**
     * Both fields stay null when no class loader is given or when loading fails.
     */
    private Class artifactLoaderClass = null;
    private Object artifactLoader = null;
    private static final String artifactLoaderClassName = "com.ibm.wsspi.al.ArtifactLoader";

    // -1 until the ArtifactLoader is set up, 6 on success, 7 on failure
    protected int artifactLoaderInstanceStatus = -1;

    /**
     * This creates a WPS Plugin discoverer and initialises
     * the ArtifactLoader using the class loader provided.
     * @param classLoader the classloader to use initialise the ArtifactLoader
     */
    public WPSPluginArtifactDiscoverer(ClassLoader classLoader) {
        try {
            if (classLoader != null) {
                // The class is looked up by name with the given loader, so this code needs no
                // compile-time link to the ArtifactLoader. Static initialisation runs before
                // INSTANCE is read.
                artifactLoaderClass = Class.forName(artifactLoaderClassName, true, classLoader);
                if (log.isDebugEnabled())
                	log.debug("AL framework class had been loaded successfully. Instantiating the AL framework");
                final Field f = artifactLoaderClass.getField("INSTANCE");
                // INSTANCE is a static field, so there is no receiver object.
                artifactLoader = f.get(null);
                artifactLoaderInstanceStatus = 6;
            }
        } catch (Throwable e) {
        	String message = e.getMessage();
        	// Some throwables have no message; toString still names the exception type.
        	if (message==null) message = e.toString();
        	artifactLoaderInstanceStatus = 7;
        	if (log.isDebugEnabled())
        		log.debug("ArtifactLoader failed to initialize properly for classloader : " + classLoader);
        	log.error("SCA_ARTIFACT_LOADER_FAILED_INIT", new Object[] {message});
        }
    }

    /**
     * @see com.ibm.ws.sca.resources.discovery.ResourceDiscoverer#init(com.ibm.ws.sca.model.config.Config)
     */
    public void init(Config config) {
		// Do nothing.
	}

	/**
     * This will query the WAS ArtifactLoader for the physical URLs.
     * This can be called in 2 environments : 
     * 1. a Tooling environment where the resource context of a ResourceClassLoader is passed
     * 2. a runtime environment where the class loader itself is passed
     * @see com.ibm.ws.sca.resources.discovery.ResourceDiscoverer#queryURLs(com.ibm.ws.sca.model.config.Config, java.lang.String, java.lang.String)
     */
    public Collection queryURLs(Config config, String path, String type) {
    	try {
    		Object context = null;
    		ClassLoader configClassLoader = config.getClassLoader();
    		
			if (configClassLoader instanceof ResourceClassLoader) {
		        //in Tooling, use the resource context to request resource URLs
		        context = ((ResourceClassLoader)configClassLoader).getResourceContext();
		        if (log.isDebugEnabled())
		        	log.debug("Tooling environment, passing the Project : " + context);
		    }
		    else {
		    	//at runtime, use ClassLoader to request resource URLs
		        context = configClassLoader;
		        if (log.isDebugEnabled())
		        	log.debug("Runtime environment, passing the ClassLoader : " + context);
		    }
		    
		    // A null path becomes the "*" wildcard.
		    if (path==null) path = "*";
		    
		    final Class[] urlParameterTypes = { String.class, String.class, Object.class };
		    // Both method variants take (String, String, Object), so only the name depends on the
		    // environment.
		    String methodName = ConfigRegistryImpl.isEclipse() ? "queryURLs" : "queryURLsSingleScope";
		    final Method artifactLoaderQueryURL = artifactLoaderClass.getMethod(methodName,
		                            urlParameterTypes);
		    // The order must match urlParameterTypes: type, then path, then the tooling or runtime
		    // context.
		    final Object[] urlParameter = { type, path,context };
		
		    return (Collection) artifactLoaderQueryURL.invoke(artifactLoader, urlParameter);
    	} catch (Exception e) {
    		// Any reflection failure, or an exception thrown inside the loader, is rethrown
    		// unchecked.
    		throw new WrappedException(e);
    	}
	}

	/**
     * @see com.ibm.ws.sca.resources.discovery.ResourceDiscoverer#discover(com.ibm.ws.sca.model.config.Config)
     */
    public void discover(Config config) {
        //find WSDL dynamic resources and load them as dynamic packages
        Collection urls = queryURLs(config,"*","wsdl");
        if (urls!=null) {
			for (Iterator j=urls.iterator();j.hasNext();) {
				// toString() gives the location whether the loader returns URLs or strings.
				String location = j.next().toString();
	            DynamicPackage dynamicPackage = ConfigFactory.eINSTANCE.createDynamicPackage();
	            dynamicPackage.setUri("wsdl:*");
	            dynamicPackage.setLocation(location);
	            config.getDynamicPackages().add(dynamicPackage);
	            // we also create a package entry for any non-wsdl
	            // namespace resolution (ie. this package will 
	            // resolve things like xsd namespaces which would be
	            // referenced by that wsdl)
	            dynamicPackage = ConfigFactory.eINSTANCE.createDynamicPackage();
	            dynamicPackage.setUri("*");
	            dynamicPackage.setLocation(location);
	            config.getDynamicPackages().add(dynamicPackage);   
	        }
        }
        
        //find XSD dynamic resources and load them as dynamic packages
        urls = queryURLs(config,"*","xsd");
        if (urls!=null) {
			for (Iterator j=urls.iterator();j.hasNext();) {
				String location = j.next().toString();
	            DynamicPackage dynamicPackage = ConfigFactory.eINSTANCE.createDynamicPackage();
	            dynamicPackage.setUri("*");
	            dynamicPackage.setLocation(location);
	            config.getDynamicPackages().add(dynamicPackage);
	        }
        }
        
        //load the EPackages from the discovered dynamic packages
        EcoreBuilder eb = ConfigRegistry.INSTANCE.getEcoreBuilder("genmodel");
        // This runs after both loops, so the builder sees every WSDL and XSD entry added above.
        eb.buildEPackages(config);
    }
    
    /**
     * Fallback order: absolute location, existing workspace file, class loader lookup, then the
     * unresolved location.
     */
    public String resolve(Config config, String documentURI, String namespaceURI, String locationURI) {
    	//if there is no location then assume the namespace is the location
        if (locationURI==null) locationURI = namespaceURI;
        //if there is still no location .. return null
        if (locationURI==null) return null;

        URI locationURIObj = URI.createURI(locationURI);
        //if the location is absolute .. return it
        if (!locationURIObj.isRelative()) return locationURIObj.toString();

        String resourceURI = locationURI;
        // The original location is kept so it can be returned when no lookup succeeds.
        String defaultURI = locationURI;
        URI documentURIObj = URI.createURI(documentURI);
        // A relative location can be resolved only against an absolute hierarchical base. For
        // example, "types/a.xsd" against "platform:/resource/P/wsdl/s.wsdl" gives
        // "platform:/resource/P/wsdl/types/a.xsd".
        if (documentURIObj.isHierarchical() && !documentURIObj.isRelative()) {
        	final URI resolvedLocationURI = locationURIObj.resolve(documentURIObj);
			IFile file = ResourceUtil.INSTANCE.getFile(resolvedLocationURI);
        	if (file!=null) {
        		if (file.exists()) return resolvedLocationURI.toString();
        		//if the file doesn't exist then look it up by its project relative path
        		resourceURI = file.getProjectRelativePath().toString();        		
        	}
        }
        
        ResourceAccessor resourceAccessor = new ResourceAccessor(
    			config.getClassLoader(),
        		resourceURI);
        URLResource resource = resourceAccessor.getResource(ResourceAccessor.URL);
        // When nothing is found, the location is returned as it was given.
        if (resource==null) return defaultURI;
        URL url = resource.getURL();
        
        //return the resolved absolute file or jar URL
        String scheme = URI.createURI(url.toString()).scheme();
        // File and jar URLs can be opened directly. Other schemes are first mapped to a workspace
        // file.
        if (scheme!=null && (scheme.equals("file") || scheme.equals("jar"))) return url.toString();
        
        //try for a workspace file matching the resolved URL
        IFile file = ResourceUtil.INSTANCE.getFile(URI.createURI(url.toString()));
        // The file's full workspace path becomes a "platform:/resource/..." URI.
        if (file!=null) return URI.createPlatformResourceURI(file.getFullPath().toString()).toString();
        
        return defaultURI;
    }
    
    /**
     * This will get the package registry for the class loader of the config.
     * @see com.ibm.ws.sca.resources.discovery.ResourceDiscoverer#getPackageRegistry(com.ibm.ws.sca.model.config.Config)
     */
    public Registry getPackageRegistry(Config config) {
    	if (ConfigRegistryImpl.isEclipse()) {
    		// Each config class loader gets its own package registry.
    		return EPackageRegistryImpl.getRegistry(config.getClassLoader()); 
    	} else {
    		return EPackageRegistryImpl.getRegistry(config.getClassLoader());
    	}
    }
   
    /**
     * This is a back door to get the underlying ArtifactLoader object.
     */
    Object getArtifactLoader() {
    	// This is null when the ArtifactLoader could not be loaded. The factory checks it before
    	// handing the discoverer out.
    	return artifactLoader;
    }
    
}
