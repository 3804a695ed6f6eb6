/*
 * Plugin lifecycle setup for the SCA deploy tooling. The constructor loads the plugin's resource
 * bundle. start() then records the singleton and forces the EMF model packages to initialize. It
 * also installs managed SCDL, Java and WSDL factories, registers component annotations, sets up
 * the resource discoverer and Ecore builders, and adds a global job listener. Failures during
 * start are logged rather than rethrown. getDefault and getResourceString depend on the singleton
 * that start assigns.
 */
package com.ibm.ws.sca.deploy.plugin;

import com.ibm.ws.sca.deploy.builder.util.BuildJobListener;
import com.ibm.ws.sca.deploy.builder.util.Logger;
import com.ibm.ws.sca.deploy.component.annotations.ComponentAnnotationBuilder;
import com.ibm.ws.sca.deploy.resources.discoverer.impl.WPSPluginArtifactDiscovererFactory;
import com.ibm.ws.sca.deploy.scdl.impl.ManagedSCDLFactoryImpl;
import com.ibm.ws.sca.deploy.scdl.java.impl.ManagedJavaFactoryImpl;
import com.ibm.ws.sca.deploy.scdl.wsdl.impl.ManagedWSDLFactoryImpl;
import com.ibm.ws.sca.internal.model.config.builder.SDOEcoreBuilder;
import com.ibm.ws.sca.internal.model.config.builder.SDOXSDEcoreBuilder;
import com.ibm.ws.sca.internal.model.config.builder.StaticEcoreBuilder;
import com.ibm.ws.sca.internal.resources.discovery.impl.ResourceDiscovererFactoryImpl;
import com.ibm.ws.sca.internal.scdl.wsdl.builder.WSDLEcoreBuilder;
import com.ibm.ws.sca.model.config.ConfigRegistry;
import com.ibm.ws.sca.resources.discovery.ResourceDiscoverer;
import com.ibm.ws.sca.scdl.extensions.ExtensionsPackage;
import com.ibm.wsspi.sca.extensions.ServiceProviderRegistry;
import com.ibm.wsspi.sca.scdl.SCDLFactory;
import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.eis.EISPackage;
import com.ibm.wsspi.sca.scdl.ejb.EJBPackage;
import com.ibm.wsspi.sca.scdl.java.JavaFactory;
import com.ibm.wsspi.sca.scdl.java.JavaPackage;
import com.ibm.wsspi.sca.scdl.mq.MQPackage;
import com.ibm.wsspi.sca.scdl.mqjms.MQJMSPackage;
import com.ibm.wsspi.sca.scdl.webservice.WebServicePackage;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLFactory;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPackage;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.sdo.SDOPackage;
import org.eclipse.xsd.XSDPackage;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * This is the class for the plugin.
 */
public class DeployPlugin extends Plugin {
    /**
     * The copyright string.
     */
    public static final String COPYRIGHT = "© Copyright IBM Corporation 2004, 2006, 2007.";

    /**
     * The plugin id.
     */
    public static final String ID = "com.ibm.ws.sca.deploy";

    /**
     * The resource bundle holding externalized strings.
     */
    private ResourceBundle resourceBundle;

    /**
     * The single instance of this class.
     */
    private static DeployPlugin INSTANCE;

    /**
     * Constructor for the plugin.
     */
    public DeployPlugin() {
        super();
        try {
            // A missing bundle leaves resourceBundle null, which getResourceString treats as
            // "return the key itself".
            Bundle bundle = Platform.getBundle(ID);
            resourceBundle = Platform.getResourceBundle(bundle);
        } catch (MissingResourceException ex) {
            resourceBundle = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void start(BundleContext context) throws Exception {
        try {
            super.start(context);
            // Assigned right after super.start so the static accessors work; if super.start
            // throws, INSTANCE stays unset and the outer catch only logs.
            INSTANCE = this;

            // Ensure that models are initialized
            EcorePackage ecorePackage = EcorePackage.eINSTANCE;
            // Reading each eINSTANCE forces that EMF package to initialize and register itself;
            // the locals exist only to trigger this and are otherwise unused.
            SDOPackage sdoPackage = SDOPackage.eINSTANCE;
            XSDPackage xsdPackage = XSDPackage.eINSTANCE;
            SCDLPackage scdlPackage = SCDLPackage.eINSTANCE;
            JavaPackage javaPackage = JavaPackage.eINSTANCE;
            WSDLPackage wsdlPackage = WSDLPackage.eINSTANCE;
            ExtensionsPackage extensionsPackage = ExtensionsPackage.eINSTANCE;
            EJBPackage ejbPackage = EJBPackage.eINSTANCE;
            EISPackage eisPackage = EISPackage.eINSTANCE;
            MQJMSPackage mqjmsPackage = MQJMSPackage.eINSTANCE;
            MQPackage mqPackage = MQPackage.eINSTANCE;
            WebServicePackage webServicePackage = WebServicePackage.eINSTANCE;

            // We need to register factories/ecore assembling capability
            SCDLFactory.eINSTANCE.setManagedFactory(new ManagedSCDLFactoryImpl());
            // The managed factories are installed on the shared factory singletons, so every later
            // create call through SCDLFactory, JavaFactory or WSDLFactory goes through them.
            JavaFactory.eINSTANCE.setManagedFactory(new ManagedJavaFactoryImpl());
            WSDLFactory.eINSTANCE.setManagedFactory(new ManagedWSDLFactoryImpl());
            // Wrapped on its own so a failure registering annotations is logged and the discoverer
            // and job listener setup below still run.
            try {
	            ComponentAnnotationBuilder.registerComponentAnnotations();
            }
            catch (Throwable t) {
            	Logger.write("Problem registering component annotations", t);
            }
            initResourceDiscoverer();
            // Add a global listener to discover when a build finishes
            Job.getJobManager().addJobChangeListener(BuildJobListener.getInstance());
        }
        catch (Throwable t) {
        	// Any Throwable, Errors included, is logged and swallowed, so start returns normally
        	// even when later steps were skipped.
        	Logger.write("Problem starting plugin", t);
        }
    }

    /**
     * Setup the artifact loader.
     */
    private void initResourceDiscoverer() {
        // Set the context classloader to that of this class and restore it at the end
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        try {
            // The context classloader is switched so ServiceProviderRegistry resolves classes
            // through this plugin's loader; the finally block restores the caller's loader on
            // success or failure.
            Thread.currentThread().setContextClassLoader(DeployPlugin.class.getClassLoader());
            
            // Both factories are registered before createService so the ResourceDiscoverer request
            // can be satisfied from them.
            ServiceProviderRegistry.register(new WPSPluginArtifactDiscovererFactory());
            ServiceProviderRegistry.register(new ResourceDiscovererFactoryImpl());
            ResourceDiscoverer discoverer = (ResourceDiscoverer)ServiceProviderRegistry.createService(ResourceDiscoverer.class);
        }
        catch (Throwable t) {
        	Logger.write("Problem starting artifact loader", t);
        }
        finally {
            // Restore the original classloader
            Thread.currentThread().setContextClassLoader(old);
        }

        // These registrations sit outside the try/finally, so they run even when discoverer setup
        // failed, but an exception here propagates to start's outer catch.
        ConfigRegistry.INSTANCE.registerEcoreBuilder("genmodel", new StaticEcoreBuilder());
        ConfigRegistry.INSTANCE.registerEcoreBuilder("wsdl", new WSDLEcoreBuilder());
        ConfigRegistry.INSTANCE.registerEcoreBuilder("xsd", new SDOXSDEcoreBuilder());
        ConfigRegistry.INSTANCE.registerEcoreBuilder("ecore", new SDOEcoreBuilder());
    }

    /**
     * Returns the plugin instance.
     */
    public static DeployPlugin getDefault() {
        // Returns null until start has run.
        return INSTANCE;
    }

    /**
     * Returns the string from the plugin's resource bundle, or 'key' if not found.
     */
    public static String getResourceString(String key) {
        // Precondition: start must have set INSTANCE, otherwise this dereference throws
        // NullPointerException.
        ResourceBundle bundle = INSTANCE.resourceBundle;
        String value = null;
        try {
            // Example: with a bundle lacking "msg.x", getString throws MissingResourceException
            // and the catch returns "msg.x"; with no bundle at all the key is returned directly.
            value = (bundle == null) ? key : bundle.getString(key);
        } catch (MissingResourceException e) {
            value = key;
        }
        return value;
    }
}
