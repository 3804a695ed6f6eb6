package com.ibm.ws.sca.deploy.scdl.impl;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.wsspi.sca.scdl.impl.ReferenceSetImpl;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Reference set that knows when the file it was read from (sca.references) is gone, so that the
 * default component stops handing out a set held from before the deletion.
 */
public class ManagedReferenceSetimpl extends ReferenceSetImpl {

	/**
	 * True when the set was read from a workspace file that no longer exists. A set that is not in
	 * a resource, or whose resource is not a workspace file, is not to be deleted.
	 */
	public boolean isToBeDeleted() {
		Resource r = eResource();
		if (r == null || r.getURI() == null)
			return false;
		IResource file = ResourceUtil.INSTANCE.getResource(r.getURI());
		return file != null && !file.exists();
	}
}
