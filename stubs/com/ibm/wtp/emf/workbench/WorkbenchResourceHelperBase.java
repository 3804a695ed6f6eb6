// Stand-in for the host IDE's shared EMF cache of workspace files: one resource set holding the
// loaded resources by their platform URI.
package com.ibm.wtp.emf.workbench;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class WorkbenchResourceHelperBase {
    private static final ResourceSet CACHE = new ResourceSetImpl();

    /** The cached resource of the file, or null when none is loaded. */
    public static Resource getResource(IFile file) {
        return CACHE.getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), false);
    }
}
