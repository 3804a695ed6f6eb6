/*
 * Extends the import model object so it can find its owning module: getAggregate loads the
 * project's sca.module file the first time it is needed and caches the module, and setAggregate
 * lets the caller set it directly.
 */
package com.ibm.ws.sca.deploy.scdl.impl;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.wsspi.sca.scdl.Aggregate;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.impl.ImportImpl;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ManagedImportImpl extends ImportImpl {

	public static final String COPYRIGHT = "© Copyright Acme Systems 2004, 2006, 2007.";
	
	/**
	 * The cached reference to the owning {@link Aggregate}.
	 */
	private Aggregate aggregate;

	public Aggregate getAggregate() {
		if (aggregate == null) {
			try {
				// An object that is not in a workspace file returns null without caching, so later
				// calls try again.
				IFile file = (IFile)ResourceUtil.INSTANCE.getResource(EcoreUtil.getURI(this).trimFragment());
				if (file == null)
					return null;
				
				IFile moduleFile = file.getProject().getFile(new Path(
						"sca.module"));
				
				if (moduleFile.exists()) {
					ResourceSet resourceSet;
					if (eResource() != null) {
						resourceSet = eResource().getResourceSet();
					}
					else {
						resourceSet = new ResourceSetImpl();
					}
					Resource resource = resourceSet.getResource(URI.createPlatformResourceURI(
					moduleFile.getFullPath().toString()), true);
					DocumentRoot documentRoot = (DocumentRoot) EcoreUtil.getObjectByType(resource.getContents(),SCDLPackage.eINSTANCE.getDocumentRoot());
					if (documentRoot != null) {
						// Nothing is cached when the file is missing, has no document root, or
						// loading throws; the exception is only printed.
						aggregate = documentRoot.getModule();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aggregate;
	}

	/**
	 * Sets the reference to the Aggregate containing the Module.
	 * 
	 * @param newAggregate
	 */
	public void setAggregate (Aggregate newAggregate) {
		aggregate = newAggregate;
	}
	
}
