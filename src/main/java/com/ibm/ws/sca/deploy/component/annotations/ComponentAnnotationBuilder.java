/*
 * Turns annotation tags on a built file into SCDL model files in the same project. build runs the
 * base builder, then feeds every object from getAnnotationResource through ModelTransformerImpl
 * with a ComponentAnnotationHandler. The first Component found is saved as <name>.component and
 * each Export as <name>.export, each save followed by triggerRebuild, and the written paths go to
 * addDerived against the source file. The annotation EPackages are registered only on the first
 * construction.
 */
package com.ibm.ws.sca.deploy.component.annotations;

import com.ibm.ws.sca.deploy.annotations.util.AnnotationRegistry;
import com.ibm.ws.sca.deploy.annotations.util.BaseAnnotationBuilder;
import com.ibm.ws.sca.deploy.builder.util.Logger;
import com.ibm.ws.sca.model.transformer.ModelTransformer;
import com.ibm.ws.sca.model.transformer.impl.ModelTransformerImpl;
import com.ibm.ws.sca.scdl.doclet.SCDLDocletPackage;
import com.ibm.ws.sca.scdl.java.doclet.JavaDocletPackage;
import com.ibm.ws.sca.scdl.webservice.doclet.WebServiceDocletPackage;
import com.ibm.ws.sca.scdl.wsdl.doclet.WSDLDocletPackage;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.SCDLPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ComponentAnnotationBuilder 
	extends BaseAnnotationBuilder {

	public ComponentAnnotationBuilder() {
		registerComponentAnnotations();
	}
	public static final String ID = "com.ibm.ws.sca.deploy.ComponentAnnotationBuilder";
	private static boolean initialized = false;

	protected void build(IResource resource, IResourceDelta delta, IProgressMonitor monitor)
		throws CoreException {	
		
		try {		
			// Of 100 work units, 10 go to the base build; monitor.done in finally ends the task
			// even when the catch swallows an exception.
			monitor.beginTask(resource.getFullPath().toString(), 100);
			
			super.build(resource, delta, new SubProgressMonitor(monitor, 10));
			
			// Lookup SCDL Doclet tags
			// =======================
			ComponentAnnotationHandler handler = new ComponentAnnotationHandler();
			ModelTransformer transformer = new ModelTransformerImpl();
			List result = transformer.transform(getAnnotationResource().getAllContents(), handler);
			
			List derivedFiles = new ArrayList();

			// Component 
			// =========
			Component component = (Component)EcoreUtil.getObjectByType(result, SCDLPackage.eINSTANCE.getComponent());
			if (component != null) {
				Logger.write("[ComponentDocletBuilder] Processing SCA doclet tags " + resource.getFullPath());

				// Compute the path for the .component file to write
				IPath componentPath = new Path(component.getName()).addFileExtension("component");
				IFile componentFile = resource.getProject().getFile(componentPath);
				
				// Get a EMF resource for the specified path
				URI componentURI = URI.createPlatformResourceURI(componentFile.getFullPath().toString());
				ResourceSet resourceSet = getResourceSet();
				Resource componentResource = resourceSet.createResource(componentURI);
				
				// Use the document root containing the component
				DocumentRoot documentRoot = (DocumentRoot)component.eContainer();
			
				// Save the component model and add to the list of derived resources				
				componentResource.getContents().add(documentRoot);
				componentResource.save(null);
				
				derivedFiles.add(componentFile.getFullPath().toString());				
				
				// Called once per saved file, so a component plus n exports trigger n + 1 calls.
				triggerRebuild();
			}	

			// Export 
			// ======
			Collection exports = EcoreUtil.getObjectsByType(result, SCDLPackage.eINSTANCE.getExport());
			for (Iterator i = exports.iterator(); i.hasNext();) {
				Export export = (Export)i.next();
				
				// Compute the path for the .export file to write
				IPath exportPath = new Path(export.getName()).addFileExtension("export");
				IFile exportFile = resource.getProject().getFile(exportPath);
				
				// Get a EMF resource for the specified path
				URI exportURI = URI.createPlatformResourceURI(exportFile.getFullPath().toString());
				ResourceSet resourceSet = getResourceSet();
				Resource exportResource = resourceSet.createResource(exportURI);
				
				// Use the document root containing the export
				DocumentRoot documentRoot = (DocumentRoot)export.eContainer();
				
				// Save the export model and add to the list of derived resources				
				exportResource.getContents().add(documentRoot);
				exportResource.save(null);
				
				derivedFiles.add(exportFile.getFullPath().toString());
				
				triggerRebuild();
			}
			
			// Reached only when every save succeeded; resource must be an IFile, and a failed cast
			// is caught after the files are already saved.
			super.addDerived((IFile)resource, derivedFiles);
								
		} catch (Exception e) {
			// Any failure is only logged, so build returns normally instead of throwing
			// CoreException.
			Logger.write("Problem in ComponentDocletBuilder: ", e);
		}
		finally {
			monitor.done();
		}
	}
	
	public static void registerComponentAnnotations() {
		// The flag is set before registering, so later constructions skip the four
		// registerEPackage calls.
		if (!initialized) {
			initialized = true;
			AnnotationRegistry.INSTANCE.registerEPackage(SCDLDocletPackage.eINSTANCE);
			AnnotationRegistry.INSTANCE.registerEPackage(JavaDocletPackage.eINSTANCE);
			AnnotationRegistry.INSTANCE.registerEPackage(WSDLDocletPackage.eINSTANCE);
			AnnotationRegistry.INSTANCE.registerEPackage(WebServiceDocletPackage.eINSTANCE);
		}
	}
	public static final String COPYRIGHT = "\u00a9 Copyright Example Corporation 2004, 2006, 2007.";
}
