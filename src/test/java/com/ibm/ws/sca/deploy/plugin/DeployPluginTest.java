/*
 * Checks what the deploy bundle's start leaves behind. The SCDL, Java and WSDL EMF factories must
 * create the Managed implementation classes, an annotation EClass must be registered under
 * sca.component, and the config registry must hold a static Ecore builder for genmodel.
 * DeployPlugin must also resolve resource strings from plugin properties.
 */
package com.ibm.ws.sca.deploy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.sca.deploy.annotations.util.AnnotationRegistry;
import com.ibm.ws.sca.deploy.scdl.impl.ManagedComponentImpl;
import com.ibm.ws.sca.deploy.scdl.impl.ManagedModuleImpl;
import com.ibm.ws.sca.deploy.scdl.java.impl.ManagedJavaInterfaceImpl;
import com.ibm.ws.sca.deploy.scdl.wsdl.impl.ManagedWSDLPortTypeImpl;
import com.ibm.ws.sca.deploy.test.EquinoxRunner;
import com.ibm.ws.sca.internal.model.config.builder.StaticEcoreBuilder;
import com.ibm.ws.sca.model.config.ConfigRegistry;
import com.ibm.wsspi.sca.scdl.SCDLFactory;
import com.ibm.wsspi.sca.scdl.java.JavaFactory;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLFactory;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The bundle's start (the runner only loads classes; the lazy bundle starts itself). */
@RunWith(EquinoxRunner.class)
public class DeployPluginTest {
    @Test
    public void startInstallsTheManagedModelAndRegistries() {
        // The shared instance is non-null only once the bundle has started.
        assertNotNull(DeployPlugin.getDefault());
        // Each factory singleton is checked by the class of the object it creates, not by the
        // interface type it returns.
        assertTrue(SCDLFactory.eINSTANCE.createModule() instanceof ManagedModuleImpl);
        assertTrue(SCDLFactory.eINSTANCE.createComponent() instanceof ManagedComponentImpl);
        assertTrue(JavaFactory.eINSTANCE.createJavaInterface() instanceof ManagedJavaInterfaceImpl);
        assertTrue(WSDLFactory.eINSTANCE.createWSDLPortType() instanceof ManagedWSDLPortTypeImpl);
        assertNotNull(AnnotationRegistry.INSTANCE.getEClass("sca.component"));
        assertTrue(ConfigRegistry.INSTANCE.getEcoreBuilder("genmodel") instanceof StaticEcoreBuilder);
    }

    @Test
    public void resourceStringsComeFromPluginProperties() {
        assertEquals("Deployment module generated for an SCA module", DeployPlugin.getResourceString("module.description"));
        // An unknown key comes back as the key itself, not as null or an exception.
        assertEquals("no.such.key", DeployPlugin.getResourceString("no.such.key"));
    }
}
