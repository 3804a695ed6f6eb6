/*
 * Generates asynchronous, callback and impl-async Java interfaces for the SCA model files this
 * builder is registered for. The constructor registers the component, export, import and
 * references content types with addContentType, and the java content type with
 * addDependentContentType. build loads the changed file as an EMF resource and feeds all of its
 * contents through a ModelTransformerImpl with an AsyncInterfaceHandler. It then runs three
 * CompilationUnitGenerators, one per template, over the handler's adapter lists. Finally it
 * records the generated files against the model file as derived artifacts.
 */
package com.ibm.ws.sca.deploy.component.async;

import com.ibm.ws.sca.deploy.builder.util.BaseIncrementalProjectBuilder;
import com.ibm.ws.sca.deploy.builder.util.Logger;
import com.ibm.ws.sca.deploy.codegen.util.CompilationUnitGenerator;
import com.ibm.ws.sca.model.transformer.ModelTransformer;
import com.ibm.ws.sca.model.transformer.impl.ModelTransformerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Builder for SCA modules with a deployment descriptor. This builder scans the
 * component model for Java interfaces and generates the corresponding
 * asynchronous, callback and impl asynchronous interfaces.
 */
public class AsyncInterfaceBuilder extends BaseIncrementalProjectBuilder {
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2004, 2006, 2007.";

	public static final String ID = "com.ibm.ws.sca.deploy.AsyncInterfaceBuilder";

	/**
	 * Constructor
	 */
	public AsyncInterfaceBuilder() {
		// component content type
		IContentType componentContentType = Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.component");
		addContentType(componentContentType);

		// export content type
		IContentType exportContentType = Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.export");
		addContentType(exportContentType);

		// import content type
		IContentType importContentType = Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.import");
		addContentType(importContentType);

		// references content type
		IContentType referencesContentType = Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.references");
		addContentType(referencesContentType);

		// java content type
		IContentType javaContentType = Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.java");
		addDependentContentType(javaContentType);
	}

	/**
	 * Build this resource (if it is ready).
	 * 
	 * @param resource The file to build.
	 * @param resDelta The resource delta.
	 * @param monitor The progress monitor.
	 * @throws CoreException 
	 * @see com.ibm.ws.sca.deploy.builder.util.BaseIncrementalProjectBuilder#build(org.eclipse.core.resources.IResource, org.eclipse.core.resources.IResourceDelta, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void build(IResource resource, IResourceDelta resDelta, IProgressMonitor monitor) throws CoreException {
		try {
			// The 100 progress units are split into 30 for the model transformation and 70 shared
			// among the generation loops.
			monitor.beginTask(resource.getFullPath().toString(), 100);

			// obtain model root of component
			ResourceSet resourceSet = getResourceSet();
			// The cast assumes the base class only passes files here; any other IResource would
			// throw ClassCastException.
			final IFile componentFile = (IFile) resource;
			URI uri = URI.createPlatformResourceURI(componentFile.getFullPath().toString());
			// Passing true makes the resource set load the file on demand if it is not yet in the
			// set.
			Resource componentResource = resourceSet.getResource(uri, true);

			// transform model to list of generation adapters
			AsyncInterfaceHandler handler = new AsyncInterfaceHandler();
         	// This must come before transform, because the handler's startModel builds its Java
         	// project from the component file's project and would dereference a null file
         	// otherwise.
         	handler.setComponentFile(componentFile);
			ModelTransformer transformer = new ModelTransformerImpl();
			// Once this returns, the handler's three adapter lists hold the generation work found
			// in the model.
			transformer.transform(componentResource.getAllContents(), handler);
			monitor.worked(30);

			// Only the async and callback lists are counted; the handler appends one adapter to
			// each of its three lists per interface, so the impl-async list is empty exactly when
			// these are. The nonzero sum also keeps the divisors below from being zero.
			if ((handler.getAsyncInterfaceGenAdapters().size() + handler.getCallbackInterfaceGenAdapters().size()) != 0) {
			   	Logger.write("[AsyncInterfaceBuilder] Processing SCA component " + componentFile.getFullPath());

			   	// generate interfaces and register interface as derived artifact
				Object asyncJET = new AsyncInterfaceJET();
				CompilationUnitGenerator asyncGenerator = new CompilationUnitGenerator(asyncJET);
				Object callbackJET = new CallbackInterfaceJET();
				CompilationUnitGenerator callbackGenerator = new CompilationUnitGenerator(callbackJET);
				Object implAsyncJET = new ImplAsyncInterfaceJET();
				CompilationUnitGenerator implAsyncGenerator = new CompilationUnitGenerator(implAsyncJET);
				List derivedFiles = new ArrayList();
				boolean triggerBuild = false;

				IResource asyncInterface;
				for(Iterator iter = handler.getAsyncInterfaceGenAdapters().iterator(); iter.hasNext();) {
				   	AsyncInterfaceGenAdapter adapter = (AsyncInterfaceGenAdapter)iter.next();
				   	Logger.write("[AsyncInterfaceBuilder] generating async interface " + ((adapter.getCompilationUnit() != null) ? adapter.getCompilationUnit().getResource().getFullPath() : null));
			   	  	// Integer division: with 2 async and 2 callback adapters, each sub-monitor
			   	  	// gets 70/4 = 17 ticks.
			   	  	asyncGenerator.generate(adapter.getCompilationUnit(), adapter, new SubProgressMonitor(monitor, 70/(handler.getAsyncInterfaceGenAdapters().size() + handler.getCallbackInterfaceGenAdapters().size())));
				   	// An adapter without a compilation unit is still generated and logged as null,
				   	// but adds no derived path.
				   	asyncInterface = (adapter.getCompilationUnit() != null) ? adapter.getCompilationUnit().getResource() : null;
				   	if (asyncInterface != null) derivedFiles.add(asyncInterface.getFullPath().toString());
				   	// The flag is set for every adapter processed, even one whose compilation unit
				   	// is null.
				   	triggerBuild = true;
				}
				for(Iterator iter = handler.getImplAsyncInterfaceGenAdapters().iterator(); iter.hasNext();) {
					AsyncInterfaceGenAdapter adapter = (AsyncInterfaceGenAdapter)iter.next();
					Logger.write("[AsyncInterfaceBuilder] generating impl async interface " + ((adapter.getCompilationUnit() != null) ? adapter.getCompilationUnit().getResource().getFullPath() : null));
					// Impl-async generation reuses the same per-adapter tick share, whose divisor
					// does not count this list.
					implAsyncGenerator.generate(adapter.getCompilationUnit(), adapter, new SubProgressMonitor(monitor, 70/(handler.getAsyncInterfaceGenAdapters().size() + handler.getCallbackInterfaceGenAdapters().size())));
					asyncInterface = (adapter.getCompilationUnit() != null) ? adapter.getCompilationUnit().getResource() : null;
				   	if (asyncInterface != null) derivedFiles.add(asyncInterface.getFullPath().toString());
				   	triggerBuild = true;
				}

				IResource callbackInterface;
			   	for(Iterator iter = handler.getCallbackInterfaceGenAdapters().iterator(); iter.hasNext();) {
			   		AsyncInterfaceGenAdapter adapter = (AsyncInterfaceGenAdapter)iter.next();
				   	Logger.write("[AsyncInterfaceBuilder] generating callback interface " + ((adapter.getCompilationUnit() != null) ? adapter.getCompilationUnit().getResource().getFullPath() : null));
			   	  	callbackGenerator.generate(adapter.getCompilationUnit(), adapter, new SubProgressMonitor(monitor, 70/(handler.getAsyncInterfaceGenAdapters().size() + handler.getCallbackInterfaceGenAdapters().size())));
			   		callbackInterface = (adapter.getCompilationUnit() != null) ? adapter.getCompilationUnit().getResource() : null;
			   		if (callbackInterface != null) derivedFiles.add(callbackInterface.getFullPath().toString());
				   	triggerBuild = true;
			   	}
			   	// Runs once after all three loops, not once per generated file.
			   	if (triggerBuild) {
				   triggerRebuild();
			    }
			   	// Records the collected paths against the model file; this runs only when the
			   	// branch above found interfaces to generate.
			   	super.addDerived(componentFile, derivedFiles);
			}
		} finally {
			// In finally so the monitor is closed even when loading, transformation or generation
			// throws.
			monitor.done();
		}
	} // build(IResource, IResourceDelta, IProgressMonitor)
} // AsyncInterfaceBuilder
