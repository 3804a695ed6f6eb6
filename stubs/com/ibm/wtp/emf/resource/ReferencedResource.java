// Stand-in for the host IDE's shared EMF resource: a resource that can be forced to reload.
package com.ibm.wtp.emf.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

public class ReferencedResource extends XMLResourceImpl {
    private boolean forceRefresh;

    public ReferencedResource(URI uri) {
        super(uri);
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
