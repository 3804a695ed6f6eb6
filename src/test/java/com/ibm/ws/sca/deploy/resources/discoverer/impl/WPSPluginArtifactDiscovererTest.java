/*
 * Checks the WSDL/XSD artifact discoverer that the plug-in's start registers with
 * ServiceProviderRegistry. discover walks a project reached through a Config whose class loader is
 * a ResourceClassLoader over that project, and appends one DynamicPackage per schema source it
 * finds. getPackageRegistry then turns those packages into EPackages keyed by namespace. resolve
 * maps a schema location against a document, trying several places in turn.
 */
package com.ibm.ws.sca.deploy.resources.discoverer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;
import com.ibm.ws.sca.model.config.Config;
import com.ibm.ws.sca.model.config.DynamicPackage;
import com.ibm.ws.sca.resources.discovery.ResourceClassLoader;
import com.ibm.ws.sca.resources.discovery.ResourceDiscoverer;
import com.ibm.wsspi.sca.extensions.ServiceProviderRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EPackage;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class WPSPluginArtifactDiscovererTest {
    static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:a'><types><xsd:schema targetNamespace='urn:a'>"
            + "<xsd:complexType name='Order'><xsd:sequence><xsd:element name='id' type='xsd:string'/></xsd:sequence>"
            + "</xsd:complexType></xsd:schema></types></definitions>";
    static final String XSD = "<schema xmlns='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:b'>"
            + "<complexType name='Item'/></schema>";

    /**
     * A minimal Config: a fixed class loader over the project and a mutable list into which
     * discover appends the packages it finds.
     */
    static Config config(IProject project) {
        final ClassLoader loader = new ResourceClassLoader(project, null);
        final List packages = new ArrayList();
        return new Config() {
            public ClassLoader getClassLoader() {
                return loader;
            }

            public List getDynamicPackages() {
                return packages;
            }
        };
    }

    /** The discoverer the plug-in's start registered, through the artifact loader bundle. */
    static WPSPluginArtifactDiscoverer discoverer() {
        // Looked up through the service interface, then cast to the concrete class so its discover
        // and resolve methods can be called.
        return (WPSPluginArtifactDiscoverer) ServiceProviderRegistry.createService(ResourceDiscoverer.class);
    }

    @Test
    public void discoverAddsAndBuildsWsdlAndXsdPackages() throws Exception {
        IProject project = TestProjects.javaProject("Discover", "src").getProject();
        TestProjects.write(project, "src/a.wsdl", WSDL);
        TestProjects.write(project, "src/b.xsd", XSD);
        // the workspace's build events for the changes drop the built packages when done
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
        WPSPluginArtifactDiscoverer discoverer = discoverer();
        Config config = config(project);
        discoverer.discover(config);

        List found = new ArrayList();
        for (Object p : config.getDynamicPackages())
            found.add(((DynamicPackage) p).getUri() + " " + ((DynamicPackage) p).getLocation());
        String a = "platform:/resource/Discover/src/a.wsdl", b = "platform:/resource/Discover/src/b.xsd";
        // a.wsdl yields two packages, wsdl:* and *, both located at the WSDL file, and b.xsd
        // yields one * package; the list order matters.
        assertEquals(List.of("wsdl:* " + a, "* " + a, "* " + b), found);
        EPackage.Registry registry = discoverer.getPackageRegistry(config);
        // The registry is keyed by target namespace, holding Order from the WSDL's inline schema
        // and Item from the standalone XSD.
        assertNotNull(registry.getEPackage("urn:a").getEClassifier("Order"));
        assertNotNull(registry.getEPackage("urn:b").getEClassifier("Item"));
    }

    @Test
    public void resolveFallsBackInOrder() throws Exception {
        IProject project = TestProjects.javaProject("Resolve", "src").getProject();
        TestProjects.write(project, "wsdl/b.xsd", XSD);
        TestProjects.write(project, "src/wsdl/types/c.xsd", XSD);
        WPSPluginArtifactDiscoverer discoverer = discoverer();
        Config config = config(project);
        String document = "platform:/resource/Resolve/wsdl/a.wsdl";
        // An absolute location comes back exactly as given.
        assertEquals("http://x/y.xsd", discoverer.resolve(config, document, "urn:y", "http://x/y.xsd"));
        // A relative location is resolved against the document's folder, wsdl/, where b.xsd
        // exists; the document itself need not exist.
        assertEquals("platform:/resource/Resolve/wsdl/b.xsd", discoverer.resolve(config, document, null, "b.xsd"));
        // types/c.xsd is not under wsdl/, but it is found under the source folder at the same
        // relative path src/wsdl/types.
        assertEquals("platform:/resource/Resolve/src/wsdl/types/c.xsd", discoverer.resolve(config, document, null, "types/c.xsd"));
        // When no lookup finds the file, the location is returned unchanged.
        assertEquals("types/d.xsd", discoverer.resolve(config, document, null, "types/d.xsd"));
    }
}
