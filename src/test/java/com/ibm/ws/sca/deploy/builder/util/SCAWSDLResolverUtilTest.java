/*
 * Tests how SCAWSDLResolverUtil computes closures, looks up ports and services, and how long its
 * cache lasts. A helper writes WSDL and schema files whose imports form a chain, a shared import
 * and a cycle, adds an XML catalog entry, and then waits for the auto-build jobs the writes start.
 * Closures are checked as sets of EMF URIs. Port and service lookups start from an object inside a
 * module resource of the project. The last test runs a job of the manual-build family and shows
 * that a cached closure is replaced after it.
 */
package com.ibm.ws.sca.deploy.builder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ibm.etools.wsdl.Port;
import com.ibm.etools.wsdl.Service;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.deploy.test.TestProjects;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xml.type.internal.QName;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EquinoxRunner.class)
public class SCAWSDLResolverUtilTest {
    /**
     * Common opening of every WSDL fixture, declaring the WSDL namespace and the prefix b for
     * urn:b; callers append the target namespace and close the tag.
     */
    private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:b='urn:b' ";
    /**
     * Imports urn:b from b.wsdl in the same folder; both a.wsdl and x.wsdl use it.
     */
    private static final String A_IMPORT = "<import namespace='urn:b' location='b.wsdl'/>";
    /**
     * Two services each hold a port with the local name P, so a lookup by port name alone finds
     * two ports.
     */
    private static final String A_SERVICES = "<service name='S1'><port name='P' binding='b:B'/></service>"
            + "<service name='S2'><port name='P' binding='b:B'/></service></definitions>";
    private static final String XSD = "<schema xmlns='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:c'>";

    /**
     * a.wsdl imports b.wsdl, whose schema imports c.xsd (including d.xsd) and ext.xsd, only in the catalog;
     * x.wsdl imports b.wsdl too, e.wsdl and f.wsdl import each other.
     */
    private static IProject project(String name) throws Exception {
        IProject project = TestProjects.javaProject(name).getProject();
        TestProjects.write(project, "w/a.wsdl", WSDL + "targetNamespace='urn:a'>" + A_IMPORT + A_SERVICES);
        // b.wsdl's inline schema imports c.xsd by relative location and also imports ext.xsd,
        // which exists only through the catalog entry. The file also defines the binding B that
        // every port uses, and a third service S3 with port Q.
        TestProjects.write(project, "w/b.wsdl", WSDL + "xmlns:x='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:b'>"
                + "<types><x:schema targetNamespace='urn:b'><x:import namespace='urn:c' schemaLocation='c.xsd'/>"
                + "<x:import namespace='urn:ext' schemaLocation='ext.xsd'/></x:schema></types>"
                + "<portType name='PT'/><binding name='B' type='b:PT'/>"
                + "<service name='S3'><port name='Q' binding='b:B'/></service></definitions>");
        TestProjects.write(project, "w/c.xsd", XSD + "<include schemaLocation='d.xsd'/></schema>");
        TestProjects.write(project, "w/d.xsd", XSD + "</schema>");
        TestProjects.write(project, "w/x.wsdl", WSDL + "targetNamespace='urn:x'>" + A_IMPORT + "</definitions>");
        // e.wsdl and f.wsdl import each other, so the closure walk has to stop at URIs it has
        // already visited.
        TestProjects.write(project, "w/e.wsdl", WSDL + "targetNamespace='urn:e'><import namespace='urn:f' location='f.wsdl'/></definitions>");
        TestProjects.write(project, "w/f.wsdl", WSDL + "targetNamespace='urn:f'><import namespace='urn:e' location='e.wsdl'/></definitions>");
        // Maps the namespace urn:ext to an absolute URI, which is how ext.xsd enters the closure
        // as a URI outside the workspace.
        TestProjects.write(project, "catalog.xml", "<catalog xmlns='urn:oasis:names:tc:entity:xmlns:xml:catalog'>"
                + "<uri name='urn:ext' uri='http://example.org/ext.xsd'/></catalog>");
        // the workspace's build events for the project's files, jobs of the auto-build family, clear
        // the caches when done; the bundle's start registered the BuildJobListener
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
        return project;
    }

    private static URI uri(String path) {
        // Encoded platform resource URIs, for example /Closure/w/a.wsdl, are the form the
        // assertions expect from the resolver for workspace files.
        return URI.createPlatformResourceURI(path, true);
    }

    /** An object of a module file of the project, the context the SCA model hands in. */
    private static EObject context(IProject project, ResourceSet rs) {
        // The resource only gives the object a URI inside the project; m.component is never
        // written, so nothing is loaded from it.
        Resource resource = new ResourceImpl(uri("/" + project.getName() + "/w/m.component"));
        rs.getResources().add(resource);
        EObject object = EcoreFactory.eINSTANCE.createEObject();
        resource.getContents().add(object);
        return object;
    }

    @Test
    public void closuresFollowImportsIncludesAndTheCatalog() throws Exception {
        IProject project = project("Closure");
        // The catalog is found through this standard system property. It is set before the first
        // closure call and cleared in finally, so later tests do not see it.
        System.setProperty("javax.xml.catalog.files", project.getFile("catalog.xml").getLocationURI().toString());
        try {
            SCAWSDLResolverUtil util = SCAWSDLResolverUtil.getInstance();
            URI a = uri("/Closure/w/a.wsdl");
            ResourceSet rs = new ResourceSetImpl();
            Set wsdls = new HashSet(Arrays.asList(new Object[] { a, uri("/Closure/w/b.wsdl") }));
            // The WSDL closure follows WSDL imports only: a.wsdl plus b.wsdl, and none of the
            // schemas.
            assertEquals(wsdls, util.getWSDLClosure(a, rs));
            Set all = new HashSet(wsdls);
            all.addAll(Arrays.asList(new Object[] { uri("/Closure/w/c.xsd"), uri("/Closure/w/d.xsd"), URI.createURI("http://example.org/ext.xsd") }));
            // The full closure adds b.wsdl's schema imports, d.xsd included by c.xsd, and the URI
            // the catalog maps to.
            assertEquals(all, util.getClosure(a, rs));
            // b.wsdl's cached closure holds only what b.wsdl references
            URI x = uri("/Closure/w/x.wsdl");
            // x.wsdl imports the same b.wsdl as a.wsdl, yet its closure does not contain a.wsdl.
            assertEquals(new HashSet(Arrays.asList(new Object[] { x, uri("/Closure/w/b.wsdl") })), util.getWSDLClosure(x, rs));
            URI e = uri("/Closure/w/e.wsdl");
            // The cycle ends with each of the two files listed once.
            assertEquals(new HashSet(Arrays.asList(new Object[] { e, uri("/Closure/w/f.wsdl") })), util.getWSDLClosure(e, rs));
        } finally {
            System.clearProperty("javax.xml.catalog.files");
        }
    }

    @Test
    public void portsAndServicesResolve() throws Exception {
        IProject project = project("Ports");
        ResourceSet rs = new ResourceSetImpl();
        EObject context = context(project, rs);
        QName s1 = new QName("urn:a", "S1", "a");
        QName p = new QName("urn:a", "P", "a");

        // With a service name given, only port P of S1 is returned.
        List ports = SCAWSDLResolverUtil.getPorts(s1, p, context);
        assertEquals(1, ports.size());
        assertEquals(s1, ((Service) ((Port) ports.get(0)).eContainer()).getQName());
        // A null service name searches all services, so P is found in both S1 and S2; S3's port is
        // named Q and adds nothing.
        assertEquals(2, SCAWSDLResolverUtil.getPorts(null, p, context).size());
        // An unknown port name gives an empty list, not null.
        assertEquals(0, SCAWSDLResolverUtil.getPorts(null, new QName("urn:a", "R", "a"), context).size());

        Service service = SCAWSDLResolverUtil.resolveService(s1, context);
        assertEquals(s1, service.getQName());
        // The second lookup returns the same Service instance, so a resolved service is reused
        // rather than built again.
        assertSame(service, SCAWSDLResolverUtil.resolveService(s1, context));

        Set names = new HashSet();
        // Services are gathered across the whole closure of a.wsdl, so S3 from the imported b.wsdl
        // is included.
        for (Iterator i = SCAWSDLResolverUtil.getInstance().findServicesInClosure(uri("/Ports/w/a.wsdl"), rs).iterator(); i.hasNext();)
            names.add(((Service) i.next()).getQName().getLocalPart());
        assertEquals(new HashSet(Arrays.asList(new String[] { "S1", "S2", "S3" })), names);
    }

    @Test
    public void cachesAreClearedAfterAManualBuild() throws Exception {
        // Only the written files are needed; the URIs below name the project directly.
        project("Cleanup");
        SCAWSDLResolverUtil util = SCAWSDLResolverUtil.getInstance();
        URI a = uri("/Cleanup/w/a.wsdl");
        ResourceSet rs = new ResourceSetImpl();
        // The job does no work but reports membership in the manual-build family, which is the
        // kind of build event the test expects to clear the caches.
        final Job build = new Job("manual build") {
            protected IStatus run(IProgressMonitor monitor) {
                return Status.OK_STATUS;
            }

            public boolean belongsTo(Object family) {
                return family == ResourcesPlugin.FAMILY_MANUAL_BUILD;
            }
        };
        // Counted down only when this job finishes, so the wait below ignores any other job.
        final CountDownLatch done = new CountDownLatch(1);
        JobChangeAdapter afterListener = new JobChangeAdapter() {
            public void done(IJobChangeEvent event) {
                if (event.getJob() == build)
                    done.countDown();
            }
        };
        Set closure = util.getWSDLClosure(a, rs);
        assertEquals(2, closure.size());
        // Calling again with no build in between returns the cached set object itself.
        assertSame(closure, util.getWSDLClosure(a, rs));
        Job.getJobManager().addJobChangeListener(afterListener);
        try {
            build.schedule();
            // Fails after 30 seconds instead of hanging if the job never finishes.
            assertEquals(true, done.await(30, TimeUnit.SECONDS));
        } finally {
            // Removed in finally so that the listener does not outlive the test, even when the
            // wait fails.
            Job.getJobManager().removeJobChangeListener(afterListener);
        }
        // the listener leaves the caches to the last of the build jobs running together
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
        // After the build the closure is computed again, as a different set object.
        assertNotSame(closure, util.getWSDLClosure(a, rs));
    }
}
