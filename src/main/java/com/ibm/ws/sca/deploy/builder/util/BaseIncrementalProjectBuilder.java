package com.ibm.ws.sca.deploy.builder.util;

import com.ibm.wbit.index.search.RefactoringSearcher;
import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.ws.sca.deploy.container.DeploymentContainer;
import com.ibm.ws.sca.resources.util.ResourceSetImpl;
import com.ibm.wsspi.sca.deploy.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Base implementation of an incremental project builder.  This supplies some standard 
 * resource search functionality that is therefore available to all derived builders.
 */
public abstract class BaseIncrementalProjectBuilder extends IncrementalProjectBuilder {
  
   
  /** Copyright statement */
  public static final String COPYRIGHT = "© Copyright Example Vendor 2004, 2006, 2007.";
  /** Property qualifier for source files */
  public static final String SOURCE_PROPERTY_QUALIFIER = "com.ibm.sca.deploy.source.file.property";
  /** Property name for recording files that were generated from other files */
  public static final String DERIVED_PROPERTY_QUALIFIER = "com.ibm.sca.deploy.derived.file.property";
  
  private ResourceSet externalResourceSet;
  private BuilderResourceSetImpl builderResourceSet;
  private Set contentTypes = new HashSet();
  private Set dependentContentTypes = new HashSet();
  private Map syncInfos = new HashMap();
  private boolean buildInvalidResources;
  private boolean canTriggerRebuild;
  private IProject currentProject;
  private IResourceDelta currentDelta;
  
  // The build request type (incremental, full, etc.)
  protected int buildKind = IncrementalProjectBuilder.FULL_BUILD;
  
  private static class BuilderResourceSetImpl extends ResourceSetImpl {
	private IProject project;
	private IResourceDelta resourceDelta;
	final BaseIncrementalProjectBuilder builder;
	
	public BuilderResourceSetImpl(BaseIncrementalProjectBuilder builder, IProject project, IResourceDelta resourceDelta) {
		this.builder = builder;
		this.project = project;
		this.resourceDelta = resourceDelta;
	}
	
	public IProject getProject() {
		return project;
	}
	
	public IResourceDelta getResourceDelta() {
		return resourceDelta;
	}
  }
  
  /**
   * <p>
   * Will be called from within the build process specified by
   * {@link #build(int, Map, IProgressMonitor)} at the point 
   * where the build process is about to begin.  Derived classes may perform any 
   * global initialization here.
   * </p>
   * 
   * <p>
   * The default implementation does nothing.
   * </p>
   * 
   * @param progressMonitor A progress monitor to indicate the progress of the build.
   * @throws CoreException Thrown to indicate a build failure.
   */
  protected void start(IProgressMonitor progressMonitor) throws CoreException {
  }
  
  /**
   * <p>
   * Will be called from within the build process specified by
   * {@link #build(int, Map, IProgressMonitor)} at the point 
   * where the build process is about to end.  Derived classes may perform any 
   * global termination code here.
   * </p>
   * 
   * <p>
   * The default implementation does nothing.
   * </p>
   * 
   * @param progressMonitor A progress monitor to indicate the progress of the build.
   * @throws CoreException Thrown to indicate a build failure.
   */
  protected void finish(IProgressMonitor progressMonitor) throws CoreException {
  }
  
  /**
   * <p>
   * Will be called from within the build process specified by
   * {@link #build(int, Map, IProgressMonitor)} at the point 
   * where the build process ends, even if an error occurred.  Derived classes may perform any 
   * global termination code here.
   * </p>
   * 
   * <p>
   * The default implementation does nothing.
   * </p>
   * 
   * @param progressMonitor A progress monitor to indicate the progress of the build.
   * @throws CoreException Thrown to indicate a build failure.
   */
  protected void finalize(IProgressMonitor progressMonitor) throws CoreException {
  }
  
  /**
   * @see org.eclipse.core.resources.IncrementalProjectBuilder#clean(org.eclipse.core.runtime.IProgressMonitor)
   */
  protected void clean(IProgressMonitor progressMonitor) throws CoreException {
    // Exceptions are logged, not rethrown, so a failed clean never aborts the platform's build.
    // The resource set is prepared with a null delta so that cleanup() can use getResourceSet().
    try {
      IProject project = getCurrentProject();
      progressMonitor.beginTask(project.getFullPath().toString(), 100);

      initializeResourceSet(project, null);
      cleanup(progressMonitor);
    } catch (Exception e) {
      Logger.write("[BaseProjectBuilder] Exception in builder: ", e);
    } finally {
      cleanupResourceSet();
      progressMonitor.done();
    }
  }
  
  /**
   * This is the base build method.
   * @param kind
   * @param project
   * @param delta
   * @param progressMonitor
   * @throws CoreException
   */
  public void build(int kind, IProject project, IResourceDelta delta, IProgressMonitor progressMonitor) throws CoreException {
    // For the duration of this call, getCurrentProject and getCurrentDelta report the given
    // project and delta instead of the platform's. The finally block clears them so that later
    // calls fall back to the platform values.
    try {
  	  currentProject = project;
  	  currentDelta = delta;
  	  build(kind, new HashMap(), progressMonitor);
    } finally {
  	  currentProject = null;
  	  currentDelta = null;
    }
  }
  
  public IProject getCurrentProject() {
	  if (currentProject != null) {
		  return currentProject;
	  }
	  return super.getProject();
  }
  
  public IResourceDelta getCurrentDelta() {
	  // The test is on currentProject, not currentDelta, so a null delta passed to build(int,
	  // IProject, ...) is returned as null here rather than replaced by the platform delta.
	  if (currentProject != null) {
		  return currentDelta;
	  }
	  return super.getDelta(getProject());
  }
  
  /**
   * This is the base build method.
   * @param kind
   * @param args
   * @param progressMonitor
   * @throws CoreException
   */
  protected IProject[] build(int kind, Map args, IProgressMonitor progressMonitor) throws CoreException {
    // The steps run in this order: collect files, call start, call cleanup on full builds, build
    // or remove each file, call finish, then call finalize in any case. After that, projects
    // holding derived files get an auto build.
    try {
      buildKind = kind;
      DeploymentContainer.INSTANCE.start();
      IProject project = getCurrentProject();
      progressMonitor.beginTask(project.getFullPath().toString(), 100);
      
      // If any files are found that need to be built, we will save the resource and
      // its delta pair in these lists (we will put null for the delta when we are not 
      // building from a delta, so the arrays really are linked).
      final List deltas = new ArrayList();
      // This list runs in parallel with deltas: entry i of one belongs to entry i of the other.
      final List resources = new ArrayList();
      final String builderId = getClass().getName();
      
  	  IResourceDelta projectDelta = null;
	  // Full and clean builds ignore any delta, so the whole project is visited.
	  if (kind != IncrementalProjectBuilder.FULL_BUILD && kind != IncrementalProjectBuilder.CLEAN_BUILD) {
		  projectDelta = getCurrentDelta();
	  }
	  initializeResourceSet(project, projectDelta);
	  
	  // A missing delta also forces the kind to FULL_BUILD, so cleanup() runs below.
	  if (projectDelta == null) {
	      // do a complete build for the project.
		  // Without a delta, the build is treated as a FULL_BUILD.
		  kind = IncrementalProjectBuilder.FULL_BUILD;
		  
    	  project.accept(new IResourceVisitor() {
    		  public boolean visit(IResource resource) throws CoreException {
      			if (ResourceUtil.INSTANCE.isSourceFile(resource)) {
    		      IFile file = (IFile)resource;
                  // check to see if builder is accepting this content type
                  if (isBuilderContentType(file)) {
                      resources.add(resource);
                      deltas.add(null);
                  }
    		    }
    			// Returning true makes the visitor descend into folders as well as files.
    			return true;
    		  }
    	  });
      } else {
    	// do a delta build
        // collect resources that were added/removed/changed
    	projectDelta.accept(new IResourceDeltaVisitor() {
    	    public boolean visit(IResourceDelta delta) throws CoreException {
    	    	IResource resource = delta.getResource();
    	    	int kind = delta.getKind();
    	    	// There is only a default branch, so added, removed and changed deltas are all
    	    	// treated the same way.
    	    	switch (kind) {
    	          default:
                    // eliminate all top level resource versions that we don't care about 
    	    	    if (ResourceUtil.INSTANCE.isSourceFile(resource)) {
                        // Removed files skip the content-type check and are queued for remove().
                        // Their content could not be read anyway.
                        if (kind == IResourceDelta.REMOVED || isBuilderContentType((IFile)resource)) {
                            resources.add(resource);
                            deltas.add(delta);
                        }
                        // Dependents are also searched when the file was removed; the deleted flag
                        // is passed to the indexer. Only dependents in this same project that pass
                        // the builder content-type filter are queued. Entries are not
                        // de-duplicated, so a file can appear more than once.
                        if (isDependentContentType((IFile)resource)) {
                        	// find resources that depend on this one
                        	IFile[] dependentFiles = findDependentsForBuilder((IFile)resource, (kind == IResourceDelta.REMOVED));
                        	for (int i = 0; i < dependentFiles.length; i++) {
                              IFile dependent = dependentFiles[i];
                              if (ResourceUtil.INSTANCE.isSourceFile(dependent) && isBuilderContentType(dependent) &&
                                  (dependent.getProject().equals(project))) {
                                resources.add(dependent);
                              // The dependent resources have no delta of their own.
                              deltas.add(null);
                            }
                          }
                          return true;
                        }
                    }
    	      }
    		  return true;
    	    }
    	});
      }
      
      // The progress budget is 100 ticks: 10 for scanning, 10 for start, 10 for cleanup, 60 shared
      // across the files, 10 for finish and 10 for finalize. 60/n is integer division, so with n=7
      // each file gets 8 ticks, and with n>60 each gets 0.
      progressMonitor.worked(10);
      
	  Set derivedResources = new HashSet();
	  
	  int n = deltas.size();
	  // start, finish and finalize are called only when at least one file was queued.
	  if (n != 0) {
	    // This processing is done in a try block to ensure cleanup methods get called.
	    try {
          // We only need and want to call the start method if there will 
          // be processing down below.

	      start(new SubProgressMonitor(progressMonitor, 10));
	          
		  if (kind == IncrementalProjectBuilder.FULL_BUILD ||
		      kind == IncrementalProjectBuilder.CLEAN_BUILD) {
		    cleanup(new SubProgressMonitor(progressMonitor, 10));
		  }
	      for (int i = 0; i < n; i++) {
			if (progressMonitor.isCanceled()) {
			  // On cancel, finish is skipped but finalize still runs, and the outer finally still
			  // stops the container and releases the resource set.
			  return null;
		    }
		    
		    IResource resource = (IResource)resources.get(i);
		    IResourceDelta delta = (IResourceDelta)deltas.get(i);
		      
		    // Clean up any derived files in existence for the current file, since
		    // they are doubtless invalid and will be recreated when we build the file.
		    Collection deletedResources = cleanupDerived((IFile)resource);
		    derivedResources.addAll(deletedResources);
		      
    		if (delta != null && (delta.getKind() == IResourceDelta.REMOVED)) {
  	          remove(resource, delta, new SubProgressMonitor(progressMonitor, 60/n));
  	        } else {
              if (buildInvalidResources || ResourceUtil.INSTANCE.isValidFile(resource)) {
  	            // Invalid resources are only built if requested
		        build(resource, delta, new SubProgressMonitor(progressMonitor, 60/n));
              }
  	        }
  	        // Derived files are queried again after the build so that files recorded during this
  	        // build also have their projects rebuilt.
  	        derivedResources.addAll(findDerived((IFile)resource));
  	      } // end of loop for processing all of the resources
  	      
  	      finish(new SubProgressMonitor(progressMonitor, 10));
	    } finally {
	      // Always call the finalize method, even if there is an error
	      finalize(new SubProgressMonitor(progressMonitor, 10));
	    }
	  } // at least one resource to process
	  
      // trigger builds of projects containing derived resources, if there are any.
      Set derivedProjects = new HashSet();
      // The built project is added here and then skipped by name in the loop below. Only other
      // projects are auto-built.
      derivedProjects.add(project);
      for (Iterator derivedIter = derivedResources.iterator(); derivedIter.hasNext(); ) {
        IResource derived = (IResource)derivedIter.next();
        derivedProjects.add(derived.getProject());
      }
      
      for (Iterator projectIter = derivedProjects.iterator(); projectIter.hasNext(); ) {
    	IProject derivedProject = (IProject)projectIter.next();
    	// Skip the project that was being built.
    	if (!derivedProject.getName().equals(project.getName())) {
    	  derivedProject.build(IncrementalProjectBuilder.AUTO_BUILD, new SubProgressMonitor(progressMonitor, 10));
    	}
      }
      
      progressMonitor.worked(100);

    } catch (CoreException e) {
      // Only CoreException is swallowed here. Other exceptions propagate after the finally block
      // has run.
      Logger.write("[BaseProjectBuilder] Exception in builder: ", e);
    } finally {
      DeploymentContainer.INSTANCE.stop();
      cleanupResourceSet();
      progressMonitor.done();
    }
    // Null means this builder asks the platform for no delta of other projects.
    return null;
  }
  
  /**
   * A null type list from getTypesForBuilder means no filter is applied to the index search. If
   * the indexer query is interrupted, the result is empty.
   */
  protected IFile[] findDependentsForBuilder(IFile changedFile, boolean deleted) {
    String[] typesOfInterest = getTypesForBuilder();
    IFile[] referencingFiles = new IFile[0];
    ISearchFilter filter = null;
    RefactoringSearcher searcher = new RefactoringSearcher();
    try {
      if (typesOfInterest != null) {
        filter = new SCARefTypeSearchFilter(changedFile, typesOfInterest);
      }
      referencingFiles = searcher.findFileReferencesForRefactoring(changedFile, deleted, filter, new NullProgressMonitor());
    } catch (InterruptedException exc) {
      Logger.write("[BaseIncrementalProjectBuilder] Exception querying Indexer: ", exc);
    }
    return referencingFiles;
  }
  
  // this method has the side effort - create a new resource set if necessary and set it into the project session property
  private void initializeResourceSet(IProject project, IResourceDelta projectDelta) throws CoreException {  
  	  // An external resource set always takes precedence. Otherwise, the internal set is stored as
  	  // a project session property and reused only while it was created for the identical delta
  	  // object (==). Any other delta replaces it.
  	  if (externalResourceSet==null) {      
  	      // get from project session property
  		  builderResourceSet = (BuilderResourceSetImpl)project.getSessionProperty(Constants.BUILDER_RESOURCESET_PROPERTY_NAME);
  		  if (builderResourceSet != null) {
  			IResourceDelta resourceSetDelta = builderResourceSet.getResourceDelta();
  			// if thre resourceSetDelta has changed, the resourceSet must be invalid reset it and recreate one 
  			if (resourceSetDelta != projectDelta) {
  				project.setSessionProperty(Constants.BUILDER_RESOURCESET_PROPERTY_NAME, null);
  				builderResourceSet = null;	
  			}
  		  }
	      if (builderResourceSet == null) {	
      	    // not set before, create a new one.
  		    builderResourceSet = new BuilderResourceSetImpl(this, currentProject, projectDelta);
  		    project.setSessionProperty(Constants.BUILDER_RESOURCESET_PROPERTY_NAME, builderResourceSet);		    
  		  }
  	  } else {	   
  		  // Make the externalResourceSet as the session property of the project  
  		  project.setSessionProperty(Constants.BUILDER_RESOURCESET_PROPERTY_NAME, externalResourceSet);
  	  }  		  
  }

  // this method is used to cleanup the internal resource set created in the initializeResourceSet method
  private void cleanupResourceSet() throws CoreException {
    // Only the external set is removed from the session property. The internal set stays there for
    // reuse by a later build with the same delta, and only the field is cleared.
    if (externalResourceSet != null) {
      IProject project = getCurrentProject();
      try {
        project.setSessionProperty(Constants.BUILDER_RESOURCESET_PROPERTY_NAME, null);
      } catch (CoreException exc) {
        // Ignore exceptions during cleanup
      }      
    }
    // if this create a new internal resource set in the initialize resource 
    // set method, always set its reference to null in order to cleanup it
    if (builderResourceSet!=null) {
    	builderResourceSet=null;
    }
  }
  
  /**
   * <p>
   * Signal the derived build process to build resources from the composite.
   * The default implementation does nothing.
   * </p>
   * 
   * @param resource The resource to build.
   * @param resourceDelta The change to the resource for an incremental build,
   * or null for a full build.
   * @param progressMonitor A progress monitor to indicate the progress of the build.
   * @throws CoreException 
   */
  protected void build(IResource resource, IResourceDelta resourceDelta, IProgressMonitor progressMonitor) throws CoreException {   
  }
  
  /**
   * <p>
   * Signal a cleanup is required from the composite before build processing.
   * The default implementation does nothing, derived builders should override 
   * this method.
   * </p>
   * 
   * @param progressMonitor A progress monitor to indicate the progress of the cleanup.
   * @throws CoreException 
   */
  protected void cleanup(IProgressMonitor progressMonitor) throws CoreException {
  }
  
  /**
   * <p>
   * Signal a resource has been deleted from the composite.
   * The default implementation does nothing, derived builders should override 
   * this method.
   * </p>
   * 
   * @param resource The resource to be removed..
   * @param resourceDelta The change to the resource, which should have type
   * IResourceDelta.REMOVED.
   * @param progressMonitor A progress monitor to indicate the progress of the build.
   */
  protected void remove(IResource resource, IResourceDelta resourceDelta, IProgressMonitor progressMonitor) {   
  }
  
  /**
   * Deletion failures are ignored. The returned collection holds every recorded derived file,
   * including any that could not be deleted.
   */
  private Collection cleanupDerived(IFile resource) {
    // delete all files recorded as derived from this file
    Collection derivedResources = findDerived(resource);
    for (Iterator i = derivedResources.iterator(); i.hasNext(); ) {
      IResource derived = (IResource)i.next();
      try {
        derived.delete(true, new NullProgressMonitor());
      } catch (CoreException exc) {
      }
    }
    return derivedResources;
  }
  
  /**
   * <p>
   * Specify the types for the derived builder.  Typically, the types will 
   * correspond to the ones specified in the plugin.xml for one of the 
   * registered content types.  In particular, a referenced resource to a 
   * file must be of a registered index type, if it is to be considered.
   * The default is to accept all types.
   * </p>
   * 
   * @return All types interested by the derived builder, or null if all 
   * types are to be accepted.
   */
  protected String[] getTypesForBuilder() {
    return null;
  }
 
  /**
   * Get the internal resource set.  This is the resource set that will be 
   * passed to the {@link #build(IResource, IResourceDelta, IProgressMonitor)}
   * method.
   * 
   * @return The internal resource set.
   */
  public ResourceSet getResourceSet() {
    // Outside a build, and with no external set, this returns null because cleanupResourceSet
    // clears the internal field.
    if (externalResourceSet != null) {
      return externalResourceSet;
    } else {
      return builderResourceSet;
    }
  }
  
  
  /**
   * Set the resources set to be used by this builder.  If set, this resource set 
   * will be used in preference to the internal one managed by this builder. 
   * By default, no resource set is set by this method and this builder has its
   * own.
   * </p>
   *
   * @param resourceSet The external resource set for this builder to use.
   */  
  public void setResourceSet(ResourceSet resourceSet) {
    externalResourceSet = resourceSet;
  }
  
  /**
   * Add a content type that the builder is dependent on.  This determines which 
   * files will be built by the builder.  If no types are registered, then no 
   * filtering occurs, and all resources in the resource tree are built.
   * </p>
   * 
   * @param contentType The content type that this builder depends on.
   */  
  public void addContentType(IContentType contentType) {
    contentTypes.add(contentType);
  }
  
  /**
   * Add a content type that the builder is dependent on.  This determines which
   * files on the resource tree the builder must take into account.  The search 
   * uses the registered references for the file as detected by the Indexer.
   * If this file is changed, the builder is expected to do a rebuild on the file.
   * If no dependent content type is registered, no dependents are searched for.
   */ 
  public void addDependentContentType(IContentType contentType) {
    dependentContentTypes.add(contentType);
  }
  
  /**
   * Records a sync setting for the given sync partner.
   * </p>
   * 
   * @param syncPartner
   * @param syncInfo
   */
  public void addSyncInfo(QualifiedName syncPartner, String syncInfo) {
    // Each partner keeps a set, so repeated info strings collapse into one.
    Set infos = (Set)syncInfos.get(syncPartner);
    if (infos == null) {
      infos = new HashSet();
      syncInfos.put(syncPartner, infos);
    }
    infos.add(syncInfo);
  }
  
  /**
   * Indicates that a file is derived from another file (referencingFile).
   * 
   * @param referencingFile The base file indicating where this file was derived
   * from.
   * @param referenceList A list of workspace paths to files, optionally with
   * wildcards in the last segment.
   * @throws CoreException Thrown in an error occurs in adding the derived file.
   */  
  public void addDerived(IFile referencingFile, List referenceList) throws CoreException {
    int length = referenceList.size();
    // An empty list records nothing and marks nothing as derived.
    if (length == 0) {
      return;
    }
    
    String[] referenceStrings = new String[length];
    for (int i = 0; i < length; i++) {
      referenceStrings[i] = (String)referenceList.get(i);
    }
    
  	IFile[] matchedFiles = FilePatternMatcher.INSTANCE.resolve(referencingFile, referenceStrings); 
    if (matchedFiles == null) {
      return;
    }
    
    // Properties are stored only when at least one reference resolves to an existing file. The raw
    // reference strings are stored, not the resolved files.
    if (matchedFiles.length == 0) {
      return;
    }
    
    // Indicate that the files were derived from this one so that we can clean 
    // them up later as necessary.
    FilePropertyQuery.INSTANCE.storeFileProperties(referencingFile, referenceStrings, DERIVED_PROPERTY_QUALIFIER);

    int maxCount = matchedFiles.length;
    for (int i = 0; i < maxCount; i++) {
      IFile derived = matchedFiles[i];
      // Only files not already marked derived are touched, which avoids redundant resource
      // changes.
      if (!derived.isDerived()) {
        derived.setDerived(true);
      }
    }
  }
  
  /**
   * Indicates that a file is derived from another file (referencingFile).
   * 
   * @param referencingFile The base file indicating where this file was derived from.
   * @param referencePatternList The patterns for the derived files.
   * @throws CoreException Thrown in an error occurs in adding the derived file.
   */  
  public void addDerivedPattern(IFile referencingFile, List referencePatternList) throws CoreException {
    // patterns are not supported
  }
  
  // find derived resources: the files that the stored references resolve to
  private Collection findDerived(IFile source) {
    Object[] derivedFiles = FilePropertyQuery.INSTANCE.queryFileProperties(source, DERIVED_PROPERTY_QUALIFIER);
    String[] references = Arrays.asList(derivedFiles).toArray(new String[derivedFiles.length]);
    return Arrays.asList(FilePatternMatcher.INSTANCE.resolve(source, references));
  }
  
  
  /**
   * Set whether the builder builds resources that are determined to be invalid.
   * The default is not to do so.
   * 
   * @param buildInvalidResources If true, invalid resources get built via 
   * {@link #build(IResource, IResourceDelta, IProgressMonitor)}.
   */
  public void setBuildInvalidResources(boolean buildInvalidResources) {
    this.buildInvalidResources = buildInvalidResources;
  }
  
  // determines whether this builder wants to process the given file
  public boolean isBuilderContentType(IFile file) throws CoreException {
    // With no registered types, every file is accepted. A file that no longer exists is also
    // accepted, so deleted files still reach remove().
    if (contentTypes.isEmpty() || !file.exists()) {
    	return true;
    }
    // otherwise, find out if the file's content type is registered with the
    // builder, if there is one
    IContentDescription contentDescription = null;
    try {
      contentDescription = file.getContentDescription();
    } catch (CoreException exc) {
    	// a filtered file could throw a core exception here; ignore (returns 
    	// null description).
    }
    if (contentDescription != null) {
      IContentType contentType = contentDescription.getContentType();
      // check the content type and all of its base types
      for (; contentType!=null; contentType = contentType.getBaseType()) {
        if (contentTypes.contains(contentType)) { 
          return true;
        }
      }
      return false;
    }

    // We don't know
    return false;
  }
  
  /**
   * The checks run in order: no dependent types gives false even for a null file, then null gives
   * false, then a missing file gives true. Otherwise the content type or one of its base types
   * must be registered.
   */
  public boolean isDependentContentType(IFile file) throws CoreException {
	// This builder isn't looking for dependents
	if (dependentContentTypes.isEmpty()) {
	  return false;
	}
	
    if (file == null) {
	    return false;
    }
    
    if (!file.exists()) {
	  // assume resource is of interest, since the original one was
	  return true;
    }
    
	IContentDescription contentDescription = null;
	try {
	  contentDescription = file.getContentDescription();
	} catch (Exception exc) {
	  // ignore
	}
	if (contentDescription != null) {
	  IContentType contentType = contentDescription.getContentType();
	  // check the content type and all of its base types
	  for ( ; contentType!=null; contentType = contentType.getBaseType()) {
	    if (dependentContentTypes.contains(contentType)) {
	      return true;
		}
	  }
	  return false;
	}
	return false;
  }
  
  public void setCanTriggerRebuild(boolean allowRebuild) {
    canTriggerRebuild = allowRebuild;
  }
  
  // triggers the project to be rebuilt
  public void triggerRebuild() {
    // needRebuild() is requested only when setCanTriggerRebuild(true) was called; otherwise the
    // call has no effect.
    if (canTriggerRebuild) {
      needRebuild();
    }
  }
}
