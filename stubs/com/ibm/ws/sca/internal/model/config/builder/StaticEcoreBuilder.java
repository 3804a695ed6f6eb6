// Stand-in for the SCA runtime's "genmodel" Ecore builder: loads each dynamic package's location
// (a WSDL's inline schemas, an XSD, or an .ecore file) and puts the EPackages whose namespace the
// entry's uri names ("*" for any; a "wsdl:" prefix marks a WSDL's entry) into the package registry
// of the config's class loader. XSD, and a WSDL's inline schemas as the WSDL model reads them, go
// through org.eclipse.xsd.ecore.XSDEcoreBuilder.
package com.ibm.ws.sca.internal.model.config.builder;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Types;
import com.ibm.ws.sca.model.config.Config;
import com.ibm.ws.sca.model.config.ConfigRegistry;
import com.ibm.ws.sca.model.config.DynamicPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.ecore.XSDEcoreBuilder;

public class StaticEcoreBuilder implements EcoreBuilder {
    public void buildEPackages(Config config) {
        EPackage.Registry registry = EPackageRegistryImpl.getRegistry(config.getClassLoader());
        ResourceSet resourceSet = new ResourceSetImpl();
        Map packagesByLocation = new HashMap();
        for (Iterator i = new ArrayList(config.getDynamicPackages()).iterator(); i.hasNext();) {
            DynamicPackage dynamicPackage = (DynamicPackage) i.next();
            String location = dynamicPackage.getLocation();
            if (location == null || !accepts(location))
                continue;
            Collection packages = (Collection) packagesByLocation.get(location);
            if (packages == null)
                packagesByLocation.put(location, packages = load(resourceSet, URI.createURI(location)));
            String uri = dynamicPackage.getUri();
            if (uri.startsWith("wsdl:"))
                uri = uri.substring(5);
            for (Iterator j = packages.iterator(); j.hasNext();) {
                EPackage ePackage = (EPackage) j.next();
                if (uri.equals("*") || uri.equals(ePackage.getNsURI()))
                    ConfigRegistry.INSTANCE.registerEPackage(registry, ePackage);
            }
        }
    }

    /** Whether this builder builds documents at the location; this one builds all. */
    protected boolean accepts(String location) {
        return true;
    }

    private Collection load(ResourceSet resourceSet, URI uri) {
        try {
            if ("ecore".equals(uri.fileExtension()))
                return EcoreUtil.getObjectsByType(resourceSet.getResource(uri, true).getContents(), EcorePackage.Literals.EPACKAGE);
            XSDEcoreBuilder builder = new XSDEcoreBuilder();
            if (!"wsdl".equals(uri.fileExtension())) {
                builder.generate(uri);
            } else {
                Types types = ((Definition) resourceSet.getResource(uri, true).getContents().get(0)).getTypes();
                for (Iterator i = types == null ? Collections.EMPTY_LIST.iterator() : types.getSchemas().iterator(); i.hasNext();)
                    builder.generate((XSDSchema) i.next());
            }
            return new ArrayList(builder.getTargetNamespaceToEPackageMap().values());
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }
}
