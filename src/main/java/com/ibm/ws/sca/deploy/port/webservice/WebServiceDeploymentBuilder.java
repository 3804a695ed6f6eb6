/*
 * Generates the deployment descriptors for a module's web service imports and exports into two
 * companion projects named after the module with "EJB" and "Web" appended. The base builder calls
 * start, then build once per changed resource, then finish and finalize, and all of them share
 * state through instance fields. start finds the companion projects and fetches the
 * WebServiceModuleGenAdapter kept in the project's session property. build turns each import or
 * export file into per-file adapter entries, and finish drops entries for deleted files, rebuilds
 * the shared maps and runs WSDL2Java and the descriptor templates. When no adapter exists yet,
 * finish creates one and builds every file in the project itself.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import com.ibm.etools.ejb.EnterpriseBean;
import com.ibm.etools.ejb.ejbproject.EJBEditModel;
import com.ibm.etools.ejb.ejbproject.EJBNatureRuntime;
import com.ibm.etools.environment.common.Status;
import com.ibm.etools.validate.internal.util.TaskListUtility;
import com.ibm.wbit.index.search.ElementAndFileRefSearcher;
import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.ElementFileRefInfo;
import com.ibm.wbit.index.search.ElementInfo;
import com.ibm.wbit.index.search.IIndexSearch;
import com.ibm.wbit.index.search.IndexSearcher;
import com.ibm.wbit.index.util.QNamePair;
import com.ibm.ws.sca.deploy.builder.util.BaseIncrementalProjectBuilder;
import com.ibm.ws.sca.deploy.builder.util.Logger;
import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.codegen.util.XMLGenerator;
import com.ibm.ws.sca.deploy.plugin.DeployPlugin;
import com.ibm.ws.sca.deploy.validation.BaseSCDLValidationBuilder;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.model.transformer.ModelTransformer;
import com.ibm.ws.sca.model.transformer.impl.ModelTransformerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Builder that generates the EJB and Web deployment descriptors for the
 * web service imports and exports of a module.
 */
@SuppressWarnings("unchecked")
public class WebServiceDeploymentBuilder extends BaseIncrementalProjectBuilder
{
   public static final String COPYRIGHT = "?Copyright IBM Corporation 2004, 2006, 2007.";

   /**
    * Identifier string under which this builder is known.
    */
   public static final String ID = "com.ibm.ws.sca.deploy.WebServiceDeploymentBuilder";
   
   /**
    * Session property key for the WebServiceModuleGenAdapter. The adapter outlives a single build
    * on the project: start reads it back, and finish creates and stores it when it is missing.
    */
   private static final QualifiedName GEN_ADAPTER_PROPERTY_NAME = 
      new QualifiedName("com.ibm.ws.sca.deploy", "webServiceDeploymentGenAdapter");
   
   /**
    * Trace log class to trace entry-exit to methods and other trace points while server is running.
    */
   private static final Log log = LogFactory.getLog(WebServiceDeploymentBuilder.class);
   
   // Index search filters for the builder.
   private final String[] indexerFilters =
   {
      "webserviceImportBinding",
      "webserviceExportBinding"
   };
   
   // Web Service module GenAdapter
   private WebServiceModuleGenAdapter genAdapter;
   
   /**
    * Set by start to the module's "EJB" companion project, or left null when that project does not
    * exist; build and finish do nothing while it is null.
    */
   private IProject ejbProject;
   /**
    * Module's "Web" companion project; like ejbProject, a null value makes build and finish return
    * at once.
    */
   private IProject webProject;
   /**
    * True once any import or export was processed, removed or is still present; finish generates
    * descriptors only when it is set.
    */
   private boolean generateEjbJar;
   /**
    * Import and export files processed in the current build; finish runs WSDL2Java only for
    * adapters whose file is in this set.
    */
   private Set generateCode;
   
   /**
    * Initialised before the constructor body runs, so it is already set when the constructor
    * registers it.
    */
   private IContentType webServiceImportContentType = 
      Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.webServiceImport");
   private IContentType webServiceExportContentType;
   
   /**
    * Registers the content types handled by this builder.
    */
   public WebServiceDeploymentBuilder()
   {
      super();
      
      // The two registered content types are the ones build accepts; any other resource passed to
      // build returns without effect.
      addContentType(webServiceImportContentType);
      
      webServiceExportContentType = 
         Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.webServiceExport");
      addContentType(webServiceExportContentType);
      
      // WSDL and XSD files are registered as dependent types; getCurrentDelta also counts them as
      // relevant changes.
      addDependentContentType(Platform.getContentTypeManager().
         getContentType("com.ibm.ws.sca.deploy.wsdl"));
      
      addDependentContentType(Platform.getContentTypeManager().
         getContentType("com.ibm.ws.sca.deploy.xsd"));
      
      setBuildInvalidResources(true);
   }
   
   /**
    * Prepares the deployment projects and the generation adapter for a build.
    */
   protected void start(IProgressMonitor progressMonitor) throws CoreException
   {
      // Create the EJB and Web deployment projects if a factory is available
      if (ResourceUtil.INSTANCE.getJ2EEProjectFactory() != null)
      {
         // Both companion projects are requested from the factory before the existence checks
         // below, so when a factory exists they are normally present by the time of the lookups.
         ResourceUtil.INSTANCE.getJ2EEProjectFactory().createEJBDeploymentProject(getCurrentProject());
         ResourceUtil.INSTANCE.getJ2EEProjectFactory().createWebDeploymentProject(getCurrentProject());
      }
      
      // Do not start builder if the deployment projects do not exist
      ejbProject = ResourcesPlugin.getWorkspace().getRoot().getProject(
            getCurrentProject().getName() + "EJB");
      // Returning here leaves webProject with whatever value an earlier build gave it, but build
      // and finish test ejbProject first, so they still stop early.
      if (!ejbProject.exists())
      {
         ejbProject = null;
         return;
      }
      webProject = ResourcesPlugin.getWorkspace().getRoot().getProject(
            getCurrentProject().getName() + "Web");
      if (!webProject.exists())
      {
         webProject = null;
         return;
      }
      
      // Per-build state is reset only once both projects exist; on the early returns above these
      // fields keep their old values.
      generateEjbJar = false;

      generateCode = new HashSet();
      
      // A non-null adapter from the session property means a previous build already collected
      // every file, so this build updates it incrementally. Only the module names are refreshed;
      // moduleDescription keeps the value finish set when it created the adapter.
      genAdapter = (WebServiceModuleGenAdapter) getCurrentProject().getSessionProperty(GEN_ADAPTER_PROPERTY_NAME);
      if (genAdapter != null)
      {
         genAdapter.moduleName = getCurrentProject().getName();
         genAdapter.ejbModuleName = genAdapter.moduleName + "EJB";
      }
   }
   
   /**
    * Collects the generation data of a web service import or export file.
    */
   protected void build(IResource resource, IResourceDelta resourceDelta,
         IProgressMonitor progressMonitor) throws CoreException 
   {    
      try 
      {
         // Without companion projects there is nowhere to generate into, so the resource is
         // skipped.
         if (ejbProject == null)
         {
            return;
         }
         if (webProject == null)
         {
            return;
         }
         progressMonitor.beginTask(resource.getFullPath().toString(), 100);
         
         // Assumes the resource is a file; both callers in this class only pass resources that
         // passed isSourceFile.
         IFile componentFile = (IFile) resource;
         
         // Dependent WSDL and XSD files also reach this method and stop here, because only import
         // and export files are turned into adapters.
         if (!ResourceUtil.INSTANCE.isContentType(componentFile, webServiceImportContentType) &&
               !ResourceUtil.INSTANCE.isContentType(componentFile, webServiceExportContentType))
         {
            return;
         }
         
         Logger.write("[WebServiceDeploymentBuilder] Processing SCA import/export " + componentFile.getFullPath());
         
         // With no adapter yet, nothing is collected here; finish then creates the adapter and
         // calls build again for every file, taking this branch.
         if (genAdapter != null)
         {
            generateEjbJar = true;
            
            // Clear out old adapters for this file
            genAdapter.importAdapters.remove(componentFile);
            genAdapter.exportAdapters.remove(componentFile);
            // Both shared collections are cleared entirely rather than per file, because finish
            // rebuilds them from all the remaining adapters.
            genAdapter.exportWebServices.clear();
            genAdapter.allWebJmsQCFs.clear();
            
            // An invalid file keeps no adapter, so it stops contributing to the generated
            // descriptors until it becomes valid again.
            if (ResourceUtil.INSTANCE.isValidFile(componentFile))
            {
               // Loads the file as an EMF resource and walks every object in it; the handler
               // records the import or export data under this file in genAdapter.
               ResourceSet resourceSet = getResourceSet();
               URI uri = URI.createPlatformResourceURI(componentFile.getFullPath().toString());
               Resource componentResource = resourceSet.getResource(uri, true);
               WebServiceDeploymentHandler handler = new WebServiceDeploymentHandler();
               handler.setGenAdapter(genAdapter);
               handler.setComponentFile(componentFile);
               ModelTransformer transformer = new ModelTransformerImpl();
               transformer.transform(componentResource.getAllContents(), handler);
               
               // Marks the file so finish runs WSDL2Java for it in this build.
               generateCode.add(componentFile);
            }
         }
         
         progressMonitor.worked(100);
      } 
      finally 
      {
         progressMonitor.done();
      }
   }

   /**
    * Generates the deployment descriptors and code for the collected imports and exports.
    */
   protected void finish(IProgressMonitor progressMonitor)
         throws CoreException 
   {
      try 
      {
         // Same early return as in build: without both companion projects nothing is generated.
         if (ejbProject == null)
         {
            return;
         }
         if (webProject == null)
         {
            return;
         }
        
         progressMonitor.beginTask(getCurrentProject().getFullPath().toString(), 100);
         
         Logger.write("[WebServiceDeploymentBuilder] Generating " + getCurrentProject().getFullPath());
         
         // No genAdapter in the session property yet, so build all files of the project
         if (genAdapter == null)
         {
            genAdapter = new WebServiceModuleGenAdapter();
            genAdapter.moduleName = getCurrentProject().getName();
            genAdapter.moduleDescription = DeployPlugin.getResourceString("module.description");
            genAdapter.ejbModuleName = genAdapter.moduleName + "EJB";
            getCurrentProject().setSessionProperty(GEN_ADAPTER_PROPERTY_NAME, genAdapter);
            
            // Visits every resource in the project and feeds each source file of an import or
            // export type through build, which now sees the adapter and collects its data.
            getCurrentProject().accept(new IResourceVisitor(){
               public boolean visit(IResource resource) throws CoreException
               {
                  if (ResourceUtil.INSTANCE.isSourceFile(resource))
                  {
                     IFile file = (IFile) resource;
                     if (isBuilderContentType(file))
                     {
                        // A failure on one file is logged and the visit carries on, so one bad
                        // file does not stop the others from being collected.
                        try
                        {
                           build(resource, null, new SubProgressMonitor(progressMonitor, 1));
                        }
                        catch (Exception e)
                        {
                           Logger.write("Problem building resource " + resource.getFullPath(), e);
                        }
                     }
                  }
                  // Returning true lets the visitor descend into folders.
                  return true;
               }
            });
         }
         
         // Remove any old import and export adapters whose files no longer exist
         Iterator importIterator = new ArrayList(genAdapter.importAdapters.values()).iterator();
         while (importIterator.hasNext())
         {
            WebServiceModuleGenAdapter.ComponentAdapter component = (WebServiceModuleGenAdapter.ComponentAdapter) importIterator.next();
            // An adapter whose file no longer exists belongs to a deleted import; dropping it and
            // setting generateEjbJar regenerates the descriptors without it.
            if (!component.componentFile.exists())
            {
               genAdapter.importAdapters.remove(component.componentFile);                     
               generateEjbJar = true;
            }
         }
         
         Iterator exportIterator = new ArrayList(genAdapter.exportAdapters.values()).iterator();
         while (exportIterator.hasNext())
         {
            WebServiceModuleGenAdapter.ComponentAdapter component = (WebServiceModuleGenAdapter.ComponentAdapter) exportIterator.next();
            if (!component.componentFile.exists())
            {
               // remove returns the dropped value, which still carries the service name to take
               // out of exportWebServices.
               WebServiceModuleGenAdapter.ExportAdapter ea = (WebServiceModuleGenAdapter.ExportAdapter) genAdapter.exportAdapters.remove(component.componentFile);                     
               generateEjbJar = true;
               
               // Remove the service name from the list
               if (ea != null)
               {
                  genAdapter.exportWebServices.remove(ea.serviceQName);
               }
               
               // Delete the webservices.xml file and the wsdl folder if no export adapters remain
               if (genAdapter.exportAdapters.isEmpty())
               {
	               IFile wsFile = ejbProject.getFile("ejbModule/META-INF/webservices.xml");
	               if (wsFile.exists())
	               {
	                  wsFile.delete(true, null);
	               }
	               
	               IFolder wsdlFolder = ejbProject.getFolder("ejbModule/META-INF/wsdl");
	               if (wsdlFolder.exists())
	               {
	                  // Remove all wsdls
	                  wsdlFolder.delete(true, null);
	               }
               }
               
               // Removes the EJB declared for the deleted export from the EJB project's deployment
               // model; the model is opened for write on each deleted export.
               EJBEditModel ejbEditModel = null;
               try
               {
                  ejbEditModel = EJBNatureRuntime.getRuntime(ejbProject).getEJBEditModelForWrite(this);
     	            List beans = ejbEditModel.getEJBJar().getEnterpriseBeans();
     	            for (int j=0;j<beans.size();j++)
     	            {
     	               EnterpriseBean bean = (EnterpriseBean)beans.get(j);
     	               
     	               // The bean name is matched on text cut from the mapping file name, from
     	               // index 9 up to the "_Service_mapping.xml" suffix; for example
     	               // "abcdefghiFoo_Service_mapping.xml" gives "Foo", and a bean whose name
     	               // ends in "FooPort" is removed.
     	               String name = component.mappingFile.substring(9,component.mappingFile.indexOf("_Service_mapping.xml"));
     	               if (bean.getName().endsWith(name+"Port"))
     	               {
     	                  beans.remove(bean);
		               	// Only the first matching bean is removed.
		               	break;
     	               }
     	            }
               }
               finally
               {
                  // The model is saved and released even if the search failed, as long as it was
                  // obtained.
                  if (ejbEditModel != null)
                  {
                     ejbEditModel.save(this);
                     ejbEditModel.releaseAccess(this);
                     ejbEditModel = null;
                  }
               }
               
            }
         }

         // Any remaining adapter forces generation, so a full build with imports or exports always
         // writes the descriptors.
         if (!genAdapter.exportAdapters.isEmpty() || !genAdapter.importAdapters.isEmpty())
         {
            generateEjbJar = true;
         }
         
         // Rebuilds exportWebServices, which build cleared, grouping exports by service QName;
         // exports with no WSDL2Java adapter are left out and do not turn on web services
         // generation.
         boolean generateWebServices = false;
         Iterator exportAdapterIterator = genAdapter.exportAdapters.values().iterator();
         while (exportAdapterIterator.hasNext())
         {
            WebServiceModuleGenAdapter.ExportAdapter export = (WebServiceModuleGenAdapter.ExportAdapter) exportAdapterIterator.next();
            
            if (export.wsdl2JavaGenAdapter != null)
            {
               generateWebServices = true;
               
               // Each export with WSDL2Java sets either the JMS or the HTTP export flag on the
               // shared adapter, depending on its transport.
               if (export.webJmsTransport)
               {
                  genAdapter.generateJmsExport = true;
               }
               else
               {
                  genAdapter.generateHttpExport = true;
               }
               
               QName serviceName = export.serviceQName;
               // Example: two exports with the same service QName end up in one set under that
               // key; a second service name gets its own set.
               Set relatedExports = (Set) genAdapter.exportWebServices.get(serviceName);
               if (relatedExports == null)
               {
                  relatedExports = new HashSet();
                  genAdapter.exportWebServices.put(serviceName, relatedExports);
               }
               relatedExports.add(export);
            }
         }
         // generateWsClient becomes true as soon as any import has a WSDL2Java adapter, and that
         // decides whether the client binding files are generated or deleted.
         boolean generateWsClient = false;
         Iterator importAdapterIterator = genAdapter.importAdapters.values().iterator();
         while (importAdapterIterator.hasNext())
         {
            WebServiceModuleGenAdapter.ImportAdapter importAdapter = (WebServiceModuleGenAdapter.ImportAdapter) importAdapterIterator.next();
            
            // Null and empty queue connection factory names are skipped; allWebJmsQCFs was cleared
            // in build and is refilled from all imports.
            if (importAdapter.webJmsQCF != null && !importAdapter.webJmsQCF.equals(""))
            {
               genAdapter.allWebJmsQCFs.add(importAdapter.webJmsQCF);
            }
            if (importAdapter.wsdl2JavaGenAdapter != null)
            {
               generateWsClient = true;
               if (importAdapter.webJmsTransport)
               {
                  genAdapter.generateJmsImport = true;
               }
            }
         }
         
         // All the generation below runs only when some import or export was processed, removed or
         // is still present.
         if (generateEjbJar)
         {  
            // Generate all supporting files
            boolean rebuild = false;
            // Imports come first in the list, then exports; both loops below use the same list.
            List componentAdapters = new ArrayList();
            componentAdapters.addAll(genAdapter.importAdapters.values());
            componentAdapters.addAll(genAdapter.exportAdapters.values());
            
            // Find all the complex elements & types
            genAdapter.allComplexElements = new HashSet();
            genAdapter.allComplexTypes = new HashSet();
            Iterator adapterIterator = componentAdapters.iterator();
            while (adapterIterator.hasNext())
            {
               WebServiceModuleGenAdapter.ComponentAdapter componentAdapter = (WebServiceModuleGenAdapter.ComponentAdapter) adapterIterator.next();
               genAdapter.allComplexElements.addAll(componentAdapter.complexElements);
               genAdapter.allComplexTypes.addAll(componentAdapter.complexTypes);
            }
            
            Iterator generateIterator = componentAdapters.iterator();
            while (generateIterator.hasNext())
            {
               WebServiceModuleGenAdapter.ComponentAdapter componentAdapter = (WebServiceModuleGenAdapter.ComponentAdapter) generateIterator.next();
            
               // Files not processed in this build keep their earlier WSDL2Java output, so only
               // their data goes into the descriptors.
               if (!generateCode.contains(componentAdapter.componentFile))
               {
               	continue;
               }

               // Set for every adapter processed in this build, even without a WSDL2Java adapter;
               // it causes triggerRebuild at the end.
               rebuild = true;
               
               if (componentAdapter.wsdl2JavaGenAdapter != null) 
               {
               	IPath filePath = componentAdapter.componentFile.getFullPath();

                  Status status = null;
                  Logger.write("[WebServiceDeploymentBuilder] Running WSDL2Java " + filePath);
               	try
               	{
               	   // An exception is only logged; status then stays null, so no markers are
               	   // created and the generated files are still recorded below.
               	   status = componentAdapter.wsdl2JavaGenAdapter.generate();
               	} 
               	catch (Exception e) 
               	{
               	   Logger.write("[WebServiceDeploymentBuilder] Problem running WSDL2Java for " + filePath, e);
               	}

   	            IFile wsdlFile = componentAdapter.wsdl2JavaGenAdapter.getSourceWSDLFile();
   	            // Old tasks from the SCDL validator id are removed from the source WSDL before any
   	            // new error markers are added, so markers from earlier runs do not remain.
   	            TaskListUtility.removeAllTasks(wsdlFile, new String[] {
   	                  "com.ibm.ws.sca.rapiddeploy.validation.SCDLValidator"
   	            });
               	if (status != null) 
               	{
            	      int sev = status.getSeverity();
            	      Logger.write("[WebServiceDeploymentBuilder] Info running WSDL2Java for " +
            	         filePath + ": " + status.getMessage());
            	      // Error or cancel ends the build: a marker goes on the WSDL for each child
            	      // status, or for the status itself when it has no children, and then a
            	      // CoreException is thrown. That skips the remaining adapters and all
            	      // descriptor generation below; the finally block still closes the monitor.
            	      if (sev == IStatus.ERROR || sev == IStatus.CANCEL) 
            	      {
                        Status [] children = status.getChildren();
                        if (children != null && children.length > 0)
                        {
                           // Children are visited from last to first.
                           for (int k=children.length-1; k>=0; k--)
                           {
                              createMarker(wsdlFile, children[k]);
                              Logger.write("[WebServiceDeploymentBuilder] WSDL2Java error: " + children[k].getMessage());
                           }
                        }
                        else
                        {
                           createMarker(wsdlFile, status);
                           Logger.write("[WebServiceDeploymentBuilder] WSDL2Java error: " + status.getMessage());
                        }
            	         // The CoreException carries the status message and throwable and is
            	         // recorded with log.ffdc before it is thrown.
            	         CoreException e = new CoreException(new org.eclipse.core.runtime.Status(
            				   IStatus.ERROR, "com.ibm.ws.sca.deploy", 0,
            				   status.getMessage(), status.getThrowable()));
            	         log.ffdc(e, this.getClass().getName(), "004");
            	         throw e;
            	      }
               	}
               	
                  // The full paths of the WSDL2Java output are passed to the base class as derived
                  // files of the import or export file.
                  List derivedFiles = new ArrayList();
               	Iterator derivedIterator = componentAdapter.wsdl2JavaGenAdapter.getGeneratedFiles().iterator();
               	while (derivedIterator.hasNext())
               	{
               	   IResource derived = (IResource) derivedIterator.next();
               	   
               	   derivedFiles.add(derived.getFullPath().toString());
               	}
  	               
                  super.addDerived(componentAdapter.componentFile, derivedFiles);
               }
            }
            
            // ejb-jar.xml is generated from genAdapter on every generation run, whatever mix of
            // imports and exports exists.
            IFile ejbJarFile = ejbProject.getFile(new Path("ejbModule/META-INF/ejb-jar.xml"));
            Object ejbJarJet = new EJBJarWebServiceJET();
            XMLGenerator ejbJarGenerator = new XMLGenerator(ejbJarJet);
            Logger.write("[WebServiceDeploymentBuilder] generating EJB DD " + ejbJarFile.getFullPath());
            ejbJarGenerator.generate(ejbJarFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
            // Generated files are flagged derived only when they are not derived already; the same
            // pattern follows for each descriptor below.
            if (!ejbJarFile.isDerived())
            {
               // Hide generated ejb-jar from Java perspective
               ejbJarFile.setDerived(true);
            }
            
            IFile ejbJarBndFile = ejbProject.getFile(new Path("ejbModule/META-INF/ibm-ejb-jar-bnd.xmi"));
            Object ejbJarBndJet = new EJBJarBndWebServiceJET();
            XMLGenerator ejbJarBndGenerator = new XMLGenerator(ejbJarBndJet);
            Logger.write("[WebServiceDeploymentBuilder] Generating EJB Bindings " + ejbJarBndFile.getFullPath());
            ejbJarBndGenerator.generate(ejbJarBndFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
            if (!ejbJarBndFile.isDerived())
            {
               ejbJarBndFile.setDerived(true);
            }

            // We've modified the underlying file. Therefore, we need to reload the
            // resource to sync up with the WTP cache
            ResourceUtil.INSTANCE.reloadWTPResource(ejbJarFile);
            // Each rewritten descriptor is reloaded so the WTP model matches the file on disk; the
            // same step follows each group of files below.
            ResourceUtil.INSTANCE.reloadWTPResource(ejbJarBndFile);
            
            // Update files for WebServices
            IFile webServicesFile = ejbProject.getFile(new Path("ejbModule/META-INF/webservices.xml"));
            IFile webServicesBndFile = ejbProject.getFile(new Path("ejbModule/META-INF/ibm-webservices-bnd.xmi"));
            IFile webServicesExtFile = ejbProject.getFile(new Path("ejbModule/META-INF/ibm-webservices-ext.xmi"));
            // The three web services descriptors exist only while some export has a WSDL2Java
            // adapter; otherwise they are deleted.
            if (generateWebServices)
            {
               // Generate webservices.xml
               Object webServicesJet = new WebServicesJET();
               XMLGenerator webServicesGenerator = new XMLGenerator(webServicesJet);
               Logger.write("[WebServiceDeploymentBuilder] generating webservices.xml " + webServicesFile.getFullPath());
               webServicesGenerator.generate(webServicesFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
               if (!webServicesFile.isDerived())
               {
                  // Hide generated file from Java perspective
                  webServicesFile.setDerived(true);
               }
               
               // Generate ibm-webservices-bnd
               Object webServicesBndJet = new WebServicesBndJET();
               XMLGenerator webServicesBndGenerator = new XMLGenerator(webServicesBndJet);
               Logger.write("[WebServiceDeploymentBuilder] generating ibm-webservices-bnd.xmi" + webServicesBndFile.getFullPath());
               webServicesBndGenerator.generate(webServicesBndFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
               if (!webServicesBndFile.isDerived())
               {
                  webServicesBndFile.setDerived(true);
               }
  
               // Generate ibm-webservices-ext
               Object webServicesExtJet = new WebServicesExtJET();
               XMLGenerator webServicesExtGenerator = new XMLGenerator(webServicesExtJet);
               Logger.write("[WebServiceDeploymentBuilder] generating ibm-webservices-ext.xmi" + webServicesExtFile.getFullPath());
               webServicesExtGenerator.generate(webServicesExtFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
               if (!webServicesExtFile.isDerived())
               {
                  webServicesExtFile.setDerived(true);
               }
                  
               // We've modified the underlying file. Therefore, we need to reload the
               // resource to sync up with the WTP cache
               ResourceUtil.INSTANCE.reloadWTPResource(webServicesFile);
               ResourceUtil.INSTANCE.reloadWTPResource(webServicesBndFile);
               ResourceUtil.INSTANCE.reloadWTPResource(webServicesExtFile);
            }
            else
            {
               // Delete the files
               try
               {
                  // Deletion failures are ignored, so a file that is already missing or cannot be
                  // deleted does not stop the build.
                  Logger.write("[WebServiceDeploymentBuilder] deleting webservices.xml " + webServicesFile.getFullPath());
                  webServicesFile.delete(true, new NullProgressMonitor());
               }
               catch (Exception e)
               {
               }
               try
               {
                  Logger.write("[WebServiceDeploymentBuilder] deleting ibm-webservices-bnd.xmi" + webServicesBndFile.getFullPath());
                  webServicesBndFile.delete(true, new NullProgressMonitor());
               }
               catch (Exception e)
               {
               }
               try
               {
                  Logger.write("[WebServiceDeploymentBuilder] deleting ibm-webservices-ext.xmi" + webServicesExtFile.getFullPath());
                  webServicesExtFile.delete(true, new NullProgressMonitor());
               }
               catch (Exception e)
               {
               }
            }
            
            // Update WsClient Files
            IFile wsClientBndFile = ejbProject.getFile(new Path("ejbModule/META-INF/ibm-webservicesclient-bnd.xmi"));
            IFile wsClientExtFile = ejbProject.getFile(new Path("ejbModule/META-INF/ibm-webservicesclient-ext.xmi"));
            // The client binding and extension files follow the same rule, driven by imports with
            // a WSDL2Java adapter.
            if (generateWsClient)
            {
               // Generate ibm-webservicesclient-bnd
               Object wsClientBndJet = new WsClientBndJET();
               XMLGenerator wsClientBndGenerator = new XMLGenerator(wsClientBndJet);
               Logger.write("[WebServiceDeploymentBuilder] generating ibm-webservicesclient-bnd.xmi" + wsClientBndFile.getFullPath());
               wsClientBndGenerator.generate(wsClientBndFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
               if (!wsClientBndFile.isDerived())
               {
                  // Hide generated file from Java perspective
                  wsClientBndFile.setDerived(true);
               }
  
               // Generate ibm-webservicesclient-ext
               Object wsClientExtJet = new WsClientExtJET();
               XMLGenerator wsClientExtGenerator = new XMLGenerator(wsClientExtJet);
               Logger.write("[WebServiceDeploymentBuilder] generating ibm-webservicesclient-ext.xmi" + wsClientExtFile.getFullPath());
               wsClientExtGenerator.generate(wsClientExtFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
               if (!wsClientExtFile.isDerived())
               {
                  // Hide generated file from Java perspective
                  wsClientExtFile.setDerived(true);
               }
                  
               // We've modified the underlying file. Therefore, we need to reload the
               // resource to sync up with the WTP cache
               ResourceUtil.INSTANCE.reloadWTPResource(wsClientBndFile);
               ResourceUtil.INSTANCE.reloadWTPResource(wsClientExtFile);
            }
            else
            {
               // Delete the files
               try
               {
                  // Each delete has its own try block, so a failure on the first file still lets
                  // the second be deleted.
                  Logger.write("[WebServiceDeploymentBuilder] deleting ibm-webservicesclient-bnd.xmi " + wsClientBndFile.getFullPath());
                  wsClientBndFile.delete(true, new NullProgressMonitor());
               }
               catch (Exception e)
               {
               }
               try
               {
                  Logger.write("[WebServiceDeploymentBuilder] deleting ibm-webservicesclient-ext.xmi" + wsClientExtFile.getFullPath());
                  wsClientExtFile.delete(true, new NullProgressMonitor());
               }
               catch (Exception e)
               {
               }
            }

            // web.xml in the Web project is regenerated on every generation run, like ejb-jar.xml.
            IFile webFile = webProject.getFile(new Path("WebContent/WEB-INF/web.xml"));
            Object webJet = new WebJET();
            XMLGenerator webGenerator = new XMLGenerator(webJet);
            Logger.write("[WebServiceDeploymentBuilder] generating web.xml " + webFile.getFullPath());
            webGenerator.generate(webFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
            if (!webFile.isDerived())
            {
               // Hide generated file from Java perspective
               webFile.setDerived(true);
            }
            
            // We've modified the underlying file. Therefore, we need to reload the
            // resource to sync up with the WTP cache
            ResourceUtil.INSTANCE.reloadWTPResource(webFile);

            // ibm-web-bnd.xmi is only flagged derived and reloaded when it already exists;
            // ibm-web-ext.xmi is generated.
            if (generateWebServices)
            {
	            // ibm-web-bnd.xmi is not generated; an existing one is only marked derived
	            IFile webBndFile = webProject.getFile(new Path("WebContent/WEB-INF/ibm-web-bnd.xmi"));
	            if (webBndFile != null && webBndFile.exists() && !webBndFile.isDerived())
	            {
	                webBndFile.setDerived(true);
	                ResourceUtil.INSTANCE.reloadWTPResource(webBndFile);
	            }
	            
               // Generate ibm-web-ext.xmi
               IFile webExtFile = webProject.getFile(new Path("WebContent/WEB-INF/ibm-web-ext.xmi"));
               Object webExtJet = new WebExtJET();
               XMLGenerator webExtGenerator = new XMLGenerator(webExtJet);
               Logger.write("[WebServiceDeploymentBuilder] generating ibm-web-ext.xmi" + webExtFile.getFullPath());
               webExtGenerator.generate(webExtFile, genAdapter, new SubProgressMonitor(progressMonitor, 40));
               if (!webExtFile.isDerived())
               {
                  // Hide generated file from Java perspective
                  webExtFile.setDerived(true);
               }
               
               // We've modified the underlying file. Therefore, we need to reload the
               // resource to sync up with the WTP cache
               ResourceUtil.INSTANCE.reloadWTPResource(webExtFile);
            }            

            // Requested only when at least one import or export file was processed in this build,
            // not when adapters were only removed.
            if (rebuild)
            {
               triggerRebuild();
            }
         }
   
         progressMonitor.worked(100);
      } 
      finally 
      {
         progressMonitor.done();
      }
   }
   
   /**
    * Adds a problem marker for the given status to the file.
    * @param file
    * @param status
    */
   private void createMarker(IFile file, Status status)
   {
      try
      {
         // Adds a problem marker through the SCDL validation builder under the same validator id
         // that finish clears from the WSDL before adding new markers, using the status message as
         // its text and the file's URI; a failure is only recorded with log.ffdc.
         BaseSCDLValidationBuilder.addTask(
         "com.ibm.ws.sca.rapiddeploy.validation.SCDLValidator",
            file,
            "com.ibm.ws.sca.deploy.problemmarker",
            "",
            "",
            status.getMessage(),
            1,
            ResourceUtil.INSTANCE.getURI(file).toString(),
            "",
            -1,
            -1);
      } 
      catch (CoreException e) 
      {
         log.ffdc(e, this.getClass().getName(), "008");
      }
   }

   /**
    * Cleans up the state of the builder after a build.
    */
   protected void finalize(IProgressMonitor progressMonitor)
         throws CoreException 
   {
      // Clean up the providerCache if it exists.
      try
      {
         // Clears the static map in the providerCache field of the web services engine Utils class
         // by reflection; any Throwable, such as the class being absent, is logged and cleanup
         // carries on.
         Class clazz = Class.forName("com.ibm.ws.webservices.engine.encoding.custom.Utils");
         Field f = clazz.getDeclaredField("providerCache");
         f.setAccessible(true);
         Map cache = (Map) f.get(null);
         cache.clear();
      }
      catch (Throwable t)
      {
         Logger.write("Problem cleaning up providerCache in " + 
               "com.ibm.ws.webservices.engine.encoding.custom.Utils class", t);
      }
      
      // Clean up
      ejbProject = null;
      genAdapter = null;
      generateEjbJar = false;
   }
   
   /**
    * @see BaseIncrementalProjectBuilder#getCurrentDelta()
    */
   public IResourceDelta getCurrentDelta() 
   {
      // Walks the delta looking for changed source files of the builder's own or dependent content
      // types.
      IResourceDelta delta = super.getCurrentDelta();
      final List resources = new ArrayList();
      try 
      {
         // The visitor goes below the project and its folders. The IFile casts only happen after
         // isSourceFile has passed.
         delta.accept(new IResourceDeltaVisitor()
         {
            // Matching files are collected; for anything else the visitor descends into containers
            // but not into files.
            public boolean visit(IResourceDelta delta) throws CoreException 
            {
               IResource resource = delta.getResource();
               // The IFile casts run only after isSourceFile has passed, as the comment above
               // says.
               if (ResourceUtil.INSTANCE.isSourceFile(resource)
                     && (isBuilderContentType((IFile) resource) || isDependentContentType((IFile) resource)))
               {
                  resources.add(resource);
                  return true;
               } 
               return !(resource instanceof IFile);
            }
         });
      } 
      catch (CoreException e) 
      {
      }
      // If no relevant file changed, the full delta is returned; if at least one did, null is
      // returned. A CoreException from the walk is ignored, so the files collected before it still
      // decide the result.
      if (resources.isEmpty()) 
      {
         // well, the resource we're interested about was not in the list of
         // modified files, so we return the full delta
         return delta;
      }
      
      // otherwise no delta is returned
      return null;
   }
   
   /**
    * @see BaseIncrementalProjectBuilder#getTypesForBuilder()
    */
   protected String[] getTypesForBuilder()
   {
       // The two index type names held in indexerFilters.
       return indexerFilters;
   }
   
   /**
    * Override to add WSDL dependents on WebService import and export.
    * @see BaseIncrementalProjectBuilder#findDependentsForBuilder(IFile, boolean)
    */
   protected IFile[] findDependentsForBuilder(IFile changedFile, boolean deleted)
   {
      // collect regular dependents
      IFile[] changedRegularDependents = super.findDependentsForBuilder(changedFile, deleted);

      // Only xsd files need the additional web service import and export dependents
      if (changedFile.getFileExtension().endsWith("xsd"))
      {
         // Is this xsd referenced by a webservice import or export?
         IFile[] changedWebServiceImportsAndExports = getReferencingWebServiceImportsExports(changedFile);

         // construct a combined array of the base classe's and its own dependent files
         IFile[] result = new IFile[changedRegularDependents.length + changedWebServiceImportsAndExports.length];
         // The result is the base dependents first, then the referencing imports and exports;
         // files found by both searches are not merged and appear twice.
         System.arraycopy(changedRegularDependents, 0, result, 0, changedRegularDependents.length);
         System.arraycopy(changedWebServiceImportsAndExports, 0, result, changedRegularDependents.length, changedWebServiceImportsAndExports.length);
      
         return result;
      }
      else
      {
         return changedRegularDependents;
      }
      
   }

   /**
    * @param xsdFile the changed xsd file
    * @return the web service import and export files referencing the data types of the xsd
    */
   private IFile[] getReferencingWebServiceImportsExports(IFile xsdFile)
   {
      // The DataTypes node is defined in xsd files
      com.ibm.wbit.index.util.QName QNAME_DATA_TYPE = new com.ibm.wbit.index.util.QName("com.ibm.wbit.bo.ui", "DataType");

      // The WS binding definition is in a .wsdl
      com.ibm.wbit.index.util.QName QNAME_BINDING_TYPE = new com.ibm.wbit.index.util.QName("http://schemas.xmlsoap.org/wsdl", "binding");
 
      // The WS import service definition is in a .wsdl
      com.ibm.wbit.index.util.QName QNAME_SERVICE_TYPE = new com.ibm.wbit.index.util.QName("http://schemas.xmlsoap.org/wsdl", "service");
 
      // The WS export is in an .exp
      com.ibm.wbit.index.util.QName QNAME_EXPORT_WEBSERVICE_TYPE = new com.ibm.wbit.index.util.QName("com.ibm.wbit.ie", "Export_with_WSBinding");

      // The WS import is in a .imp
      com.ibm.wbit.index.util.QName QNAME_IMPORT_WEBSERVICE_TYPE = new com.ibm.wbit.index.util.QName("com.ibm.wbit.ie", "Import_with_WSBinding");

      // Track the resulting imp/exp files
      Set referencingFiles = new HashSet();
      // Looks up the elements the XSD defines with the data type QName; only the first definition
      // result is read.
      IndexSearcher searcher = new IndexSearcher();
      ElementAndFileRefSearcher refSearcher = null;

      try
      {
         // Get all data types for this xsd
         ElementDefInfo[] elemDefs = searcher.findElementDefinitions(xsdFile, QNAME_DATA_TYPE, IIndexSearch.ANY_QNAME, null, new NullProgressMonitor());
         if (elemDefs.length > 0)
         {
            // Each element of that first result is a business object whose referencing files are
            // searched next.
            ElementInfo[] elemInfos = elemDefs[0].getElements();
            refSearcher = new ElementAndFileRefSearcher();
            for (int i=0; i<elemInfos.length; i++)
            {
               // Use each bo to find references to it 
               QNamePair bo = elemInfos[i].getElement();

               // Get the list of files referencing bo
               ElementFileRefInfo[] refsToElement = refSearcher.findReferencesTo(xsdFile, bo.type, bo.name, true, null, new NullProgressMonitor());
               for (int j=0; j<refsToElement.length; j++)
               {
                  ElementFileRefInfo elemRef = refsToElement[j];

                  IFile sourceFile = elemRef.getSourceFile();
                  QNamePair sourceElem = elemRef.getSourceElement();
                  
                  // Does this element reference a wsdl binding?
                  if (QNAME_BINDING_TYPE.equals(sourceElem.type))
                  {
                     // look for references to this binding
                     ElementFileRefInfo[] refsToBinding = refSearcher.findReferencesTo(sourceFile, QNAME_BINDING_TYPE, sourceElem.name, false, null, new NullProgressMonitor());
                     for (int k=0; k<refsToBinding.length; k++)
                     {
                        // Get the source file & element Qname
                        elemRef = refsToBinding[k];
                        sourceFile = elemRef.getSourceFile();
                        sourceElem = elemRef.getSourceElement();
                        
                        // Does the bo element reference a wsdl service?
                        if (QNAME_SERVICE_TYPE.equals(sourceElem.type))
                        {
                           // look for references to this service
                           ElementFileRefInfo[] refsToService = refSearcher.findReferencesTo(sourceFile, QNAME_SERVICE_TYPE, sourceElem.name, false, null, new NullProgressMonitor());
                           for (int m=0; m<refsToService.length; m++)
                           {
                              // Get the source file & element Qname
                              elemRef = refsToService[m];
                              sourceFile = elemRef.getSourceFile();
                              sourceElem = elemRef.getSourceElement();
                              
                              // Is it an export or import element?
                              if (QNAME_EXPORT_WEBSERVICE_TYPE.equals(sourceElem.type) || 
                                    QNAME_IMPORT_WEBSERVICE_TYPE.equals(sourceElem.type))
                              {
                                 // Found a references!
                                 referencingFiles.add(sourceFile);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      catch (InterruptedException e)
      {
      }
      finally
      {
         if (refSearcher != null)
         {
            refSearcher.reset();
         }
      }

      // The result can be empty, which findDependentsForBuilder appends as nothing.
      return (IFile[]) referencingFiles.toArray(new IFile[referencingFiles.size()]);
   }

}
