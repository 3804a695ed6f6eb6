/*
 * Extends the component model object so it can find its owning module by loading the project's
 * sca.module file on demand, and so a default component keeps a reference set apart from the
 * inherited one. getAggregate caches the module it finds. For a component flagged by
 * setDefaultComponent, getReferenceSet loads the set from the project's sca.references file
 * through the module's resource set and caches it in standAloneRefSet. setReferenceSet sends a new
 * set to that same field when the cached module names this object as its default component.
 */
package com.ibm.ws.sca.deploy.scdl.impl;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.wsspi.sca.scdl.Aggregate;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.impl.ComponentImpl;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ManagedComponentImpl extends ComponentImpl {
	
	public static final String COPYRIGHT = "© Copyright Acme Systems 2004, 2006, 2007.";
	
	private ReferenceSet defaultReferenceSet;
	/**
	 * The cached reference to the owning {@link Aggregate}.
	 */
	private Aggregate aggregate;

	/**
	 * Flag to indicate whether the component is default or not
	 */
	private boolean isDefaultComponent = false;
	
	/**
	 * Reference set used in place of the inherited one while isDefaultComponent is true; it is
	 * reloaded from the file whenever it is null or a proxy.
	 */
	private ReferenceSet standAloneRefSet = null;
	
	/**
	 * Sets the reference to the Aggregate containing the Module.
	 * 
	 * @param newAggregate
	 */
	public void setAggregate (Aggregate newAggregate) {
		aggregate = newAggregate;
	}
	
	/**
	 * Returns the Aggregate containing the Module.
	 * 
	 * @return {@link Aggregate}
	 */
	public Aggregate getAggregate () {
		if (aggregate == null) {
			try {
				// Finds the workspace file holding this object by dropping the fragment from its
				// URI; when there is no such file the method returns null without caching, so a
				// later call searches again.
				IFile file = (IFile)ResourceUtil.INSTANCE.getResource(EcoreUtil.getURI(this).trimFragment());
				if (file == null)
					return null;
				
				IFile moduleFile = file.getProject().getFile(new Path(
						"sca.module"));
				
				if (moduleFile.exists()) {
					ResourceSet resourceSet;
					// Loading into this object's own resource set, when it has one, lets the
					// module come from that set rather than from a separate new one.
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
						// Only a found document root fills the cache; a missing file, a missing
						// root or an exception, which is only printed, leave it null for the next
						// call to retry.
						aggregate = documentRoot.getModule();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aggregate;
	}
	
	public void setReferenceSet(ReferenceSet newReferenceSet) {
		// Reads the aggregate field rather than calling getAggregate, so until a module is cached
		// or set, the new set always goes to the inherited feature.
		if ((aggregate != null) && ((Module) aggregate).getDefaultComponent() == this ){
			this.standAloneRefSet = newReferenceSet;
		}else{
			super.setReferenceSet(newReferenceSet);	
		}
	}
	
	public ReferenceSet getReferenceSet() {
		if(isDefaultComponent){
			
			// A stand-alone set marked for deletion is hidden: null is returned and no reload is
			// tried.
			if (standAloneRefSet != null && standAloneRefSet instanceof ManagedReferenceSetimpl && ((ManagedReferenceSetimpl)standAloneRefSet).isToBeDeleted())
				return null;
			
			if((standAloneRefSet == null) || (standAloneRefSet != null) && standAloneRefSet.eIsProxy()){
				try {
					// The sca.references file is looked up in the project of the module's file,
					// and the module's resource set is used for loading when it has one.
					IFile file = (IFile)ResourceUtil.INSTANCE.getResource(EcoreUtil.getURI(getAggregate()).trimFragment());
					if (file == null)
						return null;
					
					IFile referencesFile = file.getProject().getFile(new Path(
							"sca.references"));
					
					if (referencesFile.exists()) {
						ResourceSet resourceSet;
						if (getAggregate().eResource() != null) {
							resourceSet = getAggregate().eResource().getResourceSet();
						}
						else {
							resourceSet = new ResourceSetImpl();
						}
						Resource resource = resourceSet.getResource(URI.createPlatformResourceURI(
						referencesFile.getFullPath().toString()), true);
						DocumentRoot documentRoot = (DocumentRoot) EcoreUtil.getObjectByType(resource.getContents(),SCDLPackage.eINSTANCE.getDocumentRoot());
						if (documentRoot != null) {
							standAloneRefSet = documentRoot.getReferenceSet();
						}
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return standAloneRefSet;
		}else{
			return super.getReferenceSet();
		}
	}

	
	public void setDefaultComponent(boolean isDefaultComponent) {
		this.isDefaultComponent = isDefaultComponent;
		
	}
	
	public void setStandAloneReferenceSet(ReferenceSet set) {
		this.standAloneRefSet = set;
		
	}


	
}
