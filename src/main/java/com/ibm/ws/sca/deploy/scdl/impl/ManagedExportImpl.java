/*
 * Extends the export model object so its target port and target name stay in step without changing
 * the dirty state of the containing resource. getAggregate finds and caches the owning module from
 * the project's sca.module file, the same way components and imports do. setTargetName clears the
 * port and stores the name. getTargetPort later resolves the port from the name by searching the
 * module's components and imports, and setTargetPort derives the name from the part that contains
 * the port.
 */
package com.ibm.ws.sca.deploy.scdl.impl;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.wsspi.sca.scdl.Aggregate;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.impl.ExportImpl;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ManagedExportImpl extends ExportImpl {

	public static final String COPYRIGHT = "© Copyright Acme Systems 2004, 2006, 2007.";
	
	/**
	 * The cached reference to the owning {@link Aggregate}.
	 */
	private Aggregate aggregate;

	public Aggregate getAggregate() {
		if (aggregate == null) {
			try {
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

	public void setTargetName(String newTargetName) {		
		// Clearing first also sets the name to null through setTargetPort, so for
		// setTargetName("A") the final name is "A" and the port stays null until getTargetPort
		// resolves it.
		setTargetPort(null);
		super.setTargetName(newTargetName);
	}
	
	
	public void setTargetPort(Port newTargetPort) {		
		Resource r = eResource();
		boolean modified = false;
		if( r != null ){
			modified = r.isModified();
		}
		try{
			super.setTargetPort(newTargetPort);
			// Taken again after the port is set, so the port change itself still marks it dirty.
			if( r != null ){
				modified = r.isModified();
			}
			// The name comes from the part containing the port; the finally block restores the
			// flag taken after the port change, so this name write alone never marks the resource
			// modified.
			String targetName = resolveTargetName(newTargetPort);
			super.setTargetName(targetName);
		}finally{
			if( r != null ){
				r.setModified(modified);
			}
		}
	}
	
	
	public Port getTargetPort() {		
		Resource r = eResource();
		// The flag taken here is restored after any repair below, so resolving a port or name on
		// read does not leave the resource marked modified.
		boolean modified = false;
		if( r != null ){
			modified = r.isModified();
		}
		Port port = getTargetPortGen();
		String targetName = getTargetName();
		// Three cases: with no port but a name, the port is resolved from the name; a port without
		// a name gives its part's name; a port whose part name differs from the name is replaced
		// by resolving from the name, which may give null.
		if( port == null ){
			if( targetName != null ){
				port = resolveTargetPort();
				if( port != null ){
					try{
						super.setTargetPort(port);
					}finally{
						if( r != null ){
							r.setModified(modified);
						}
					}
				}
			}
		}else{
			if( targetName == null ){
				targetName = resolveTargetName(port);
				if(targetName != null){
					try{
						super.setTargetName(targetName);
					}finally{
						if( r != null ){
							r.setModified(modified);
						}
					}
				}
			}else{
				if(!verifyTargetMatch(targetName, port)){
					port = resolveTargetPort();
					try{
						super.setTargetPort(port);
					}finally{
						if( r != null ){
							r.setModified(modified);
						}
					}
				}
			}
		}
		return port;
	}
	
	
	public boolean verifyTargetMatch( String targetName, Port existingPort ){
		boolean match = false;
		// A match needs an InterfaceSet contained in a Part whose name equals targetName; a null
		// port gives false.
		if( existingPort != null ){
			if( !( existingPort instanceof InterfaceSet ) ){
				return false;
			}
			Part part = (Part)existingPort.eContainer();
			
			if( part != null ){
				if( part.getName().equals(targetName)){
					match = true;
				}
			}
		}
		
		return match;
	}
	
	private InterfaceSet resolveTargetPort(){
		
		InterfaceSet set = null;
		
		Part part = null;
		// With no module found, part stays null and the method returns null.
		Module mod = (Module)getAggregate();
		if( mod != null ){
			List targetList = mod.getComponents();
			Iterator iter = targetList.iterator();
			// Each match overwrites part, so the last component with the target name wins, and a
			// matching import, scanned afterwards, wins over any component.
			while (iter.hasNext()) {
				Component element = (Component) iter.next();
				if( element.getName().equals(getTargetName())){
					part = element;
				}
			}
			
			targetList = mod.getImports();
			iter = targetList.iterator();
			while (iter.hasNext()) {
				Import element = (Import) iter.next();
				if( element.getName().equals(getTargetName())){
					part = element;
				}
			}
		}
		if( part != null ){
		    if( part instanceof Component ){
		    	set = ((Component)part).getInterfaceSet();
		    }else if ( part instanceof Import ){
		    	set = ((Import)part).getInterfaceSet();
		    }
		}
		
		return set;
	}
	
	private String resolveTargetName( Port port ){
		String name = null;
		EObject obj = null;
		if( port != null ){
			obj = port.eContainer();
		}
		if( obj != null ){
			// The result is null when the port or its container is null.
			name = ((Part)obj).getName();
		}
		return name;
	}
}
