package com.ibm.ws.sca.deploy.scdl.impl;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.container.ProjectClassLoaderFactory;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.SCDLFactory;
import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.impl.ModuleImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

/**
 * This class extends ModuleImpl to store the module as files of components, exports, and imports and also manages the lists
 *
 */
public class ManagedModuleImpl extends ModuleImpl {

	public static final String COPYRIGHT = "© Copyright Acme Systems 2004, 2006, 2007.";
	
	private static final Log log = LogFactory.getLog(ManagedModuleImpl.class);

	private EList components;
	private EList exports;
	private EList imports;
	private Component defaultComponent;
    private List requiredModules;

	
	
	private static final String copyright = new StringBuffer("Licensed Material - Property of Acme Systems"
			+ "  5724-I66 (C) Copyright Acme Systems 2005, 2007 - All Rights Reserved. " + "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Systems.".intern()).toString();

	/*
	 * Whether the module has been initialized.
	 */
	private boolean initialized = false;
	
	/*
	 * private members to cache the component, export and import lists
	 */
	private List privateComponents;
	private List privateExports;
	private List privateImports;	
	
	/**
	 * Built on first call from every .component file under the project's source folders, then
	 * cached and never rebuilt. If the build fails, the result is an empty ArrayList without the
	 * type check, and the build is not retried.
	 */
	public List getComponents() {
		
		if(privateComponents == null){
			try {				
				// Adding anything other than a Component throws ArrayStoreException.
				privateComponents = new ConstrainedEList(this, Component.class);
				getPartList("component", privateComponents);			 
			} catch(Exception e) {
				e.printStackTrace();
				privateComponents = new ArrayList();
			}
		}			
		return privateComponents;
	}

	/**
	 * Same scheme as getComponents, for .export files.
	 */
	public List getExports() {		
		if(privateExports == null){
			try {				
				privateExports = new ConstrainedEList(this, Export.class);
				getPartList("export", privateExports);			
			} catch(Exception e) {
				e.printStackTrace();
				privateExports = new ArrayList();
			}
		}
		return privateExports;
	}

	/**
	 * Same scheme as getComponents, for .import files.
	 */
	public List getImports() {		
		if(privateImports == null){
			try {				
				privateImports = new ConstrainedEList(this, Import.class);
				getPartList("import", privateImports);			
			} catch(Exception e) {
				e.printStackTrace();
				privateImports = new ArrayList();
			}
		}
		return privateImports;
	}

	
	public ClassLoader getClassLoader() {
		// Builds a class loader for the project that holds this module's file. The file must
		// resolve.
		IFile file = (IFile)ResourceUtil.INSTANCE.getResource(EcoreUtil.getURI(this).trimFragment());
		return ProjectClassLoaderFactory.INSTANCE.createProjectClassLoader(file.getProject());
	} 

	public boolean isInitialized() {
		return initialized;
	}	
	
	public void setInitialized(boolean initialized){
		this.initialized = initialized;
	}
	/**
	 * Gets the default component of this module, creating it on first use and flagging it as the default component.
	 */
	public Component getDefaultComponent() {
		// Created once and cached. The factory must return a ManagedComponentImpl, because the
		// flag it sets switches that component to reading sca.references.
		if(defaultComponent == null){
			defaultComponent = SCDLFactory.eINSTANCE.createComponent();
			defaultComponent.setAggregate(this);
			
			((ManagedComponentImpl)defaultComponent).setDefaultComponent(true);		
		}
		return defaultComponent;
		
		
	}
	
	/**
	 * gets the list of components, exports or imports for a given project from the corresponding resource URI, 
	 * stores this information in the element contained list and also set's it's appropriate aggregate to the managed element
	 * @param ext
	 * @param partList
	 * @return
	 * @throws IOException
	 */
private List getPartList(String ext, List partList)	throws IOException {
	
			IProject prj = null;
			// If this module's file does not resolve, the list is returned unchanged.
			IFile file = (IFile)ResourceUtil.INSTANCE.getResource(EcoreUtil.getURI(this).trimFragment());
			if (file != null) {
				prj = file.getProject();
				List uriList = getURIList(prj, new String[]{ext});
				Iterator iter = uriList.iterator();
				while (iter.hasNext()) {
					String element = iter.next().toString();
					ResourceSet resourceSet = null;
					if (eResource() != null) {
						resourceSet = eResource().getResourceSet();
					}
					else {
						resourceSet = new ResourceSetImpl();
					}
					Resource resource;
					try {
						resource = resourceSet.getResource(
							URI.createURI(element), true);
					} catch (Exception e) {
						// A file that cannot be loaded adds no part; the other files still do.
						e.printStackTrace();
						continue;
					}
					DocumentRoot documentRoot = (DocumentRoot) EcoreUtil
							.getObjectByType(resource.getContents(),SCDLPackage.eINSTANCE.getDocumentRoot());
					if (documentRoot != null) {
						Object part = null;
						if("component".equals(ext)){
							part = documentRoot.getComponent();
						}else if("import".equals(ext)){
							part = documentRoot.getImport();	
						}else if("export".equals(ext)){
							part = documentRoot.getExport();
						}
						
						// A part already in the list is not added again, so a second call does not
						// duplicate entries.
						if(part != null && !partList.contains(part)){
							partList.add(part);
							// Giving each part this module as its aggregate means its own lazy
							// sca.module lookup never runs.
							if(part instanceof Component){
								((Component)part).setAggregate(this);
							}else if(part instanceof Export){
								((Export)part).setAggregate(this);
							}else if(part instanceof Import){
								((Import)part).setAggregate(this);
							}																			
						}						
					}
				}	
			}		
		return partList;
	}


	/**
	 * gets the list of managed elements for the given project and the extension given
	 * @param project
	 * @param ext
	 * @return
	 */
	public static List  getURIList(IProject project, String[] ext) {
		// Returns an empty list for a null project or a null or empty extension array. Extensions
		// carry no dot, so "component" matches Foo.component.
		List fileURIs = new BasicEList();
		if (project == null || ext == null || ext.length <= 0)
			return fileURIs;

			List fileList = new BasicEList();

		try {
			// A CoreException leaves only the files found before the failure.
			getIResources(project, ext, fileList, false);
		}
		catch (CoreException e) {
			e.printStackTrace();
		}

		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			IFile file = (IFile) iter.next();
			fileURIs.add(URI.createPlatformResourceURI(file.getFullPath()
					.toString()));
		}
			return fileURIs;
	}
	
	
/**
 * Get all of the IResource files in the given container with the given file extension, looking only inside source folders.
 * 
 * @param container
 * @param ext
 * @param resourceList
 * @param inSrc
 * @throws CoreException
 */
 	private static void getIResources(IContainer container, String[] ext,
			List resourceList, boolean inSrc) throws CoreException {

		// Outside source, a container becomes source when it is a source package fragment root, or
		// a project that is itself one of its roots. Inside source, folders that are Java elements
		// but neither packages nor roots are pruned, and so is the output folder.
		if (!inSrc) {
			IJavaElement jElement = JavaCore.create(container);
			if (jElement != null) {
				// A project counts as source if it is itself a package fragment root
				if (jElement instanceof IJavaProject) {
					IPackageFragmentRoot[] roots = ((IJavaProject) jElement)
							.getAllPackageFragmentRoots();
					for (int i = 0; i < roots.length; i++) {
						IPackageFragmentRoot root = roots[i];
						if (root.getUnderlyingResource()!= null && 
								root.getUnderlyingResource().equals(container)) {
							inSrc = true;
							break;
						}
					}
				} 
				// If this is a source folder 
				else if (jElement instanceof IPackageFragmentRoot
						&& ((IPackageFragmentRoot) jElement).getKind() == IPackageFragmentRoot.K_SOURCE) {
					inSrc = true;
				}
			}
		} else if (container instanceof IFolder) {
			IJavaElement jElement = JavaCore.create(container);
			// Skip Java elements that are neither packages nor package roots, and the output folder
			if (jElement != null
					&& (!(jElement instanceof IPackageFragment)
							&& !(jElement instanceof IPackageFragmentRoot) || jElement
							.getPath().equals(
									jElement.getJavaProject().getOutputLocation())))
				return;
		
			// A folder that is not a Java element is not treated as source
			if (jElement == null)
				inSrc = false;	
				}
		IResource[] resources;
		resources = container.members();
		for (int i = 0; i < resources.length; i++) {

			IResource resource = resources[i];
			// Files count only under a source root, but every container is descended, so nested
			// source folders are still found.
			if (resource instanceof IFile && inSrc) {
				String extension = resource.getFileExtension();
				if (extension != null) {
					for (int j = 0; j < ext.length; j++) {
						String reqExt = ext[j];
						// A file is added once for each matching entry, so an extension listed
						// twice in ext adds it twice.
						if (extension.equals(reqExt)) {								
									resourceList.add(resource);								
						}
					}
				}
			} else if (resource instanceof IContainer) {
				getIResources((IContainer) resource, ext, resourceList, inSrc);
				}
		}
	}

	/**
	 * BasicEList that checks the element type on every insert through validate.
	 */
	private static class ConstrainedEList extends BasicEList 
	{

		protected final Class dataClass;
		final ManagedModuleImpl owner;

		public ConstrainedEList(final ManagedModuleImpl impl, final Class clazz) {
			this.owner = impl;
			this.dataClass = clazz;
            }

		protected Object validate(int index, Object object) {
			super.validate(index, object);
			// Null is accepted. Only a non-null element of the wrong class is rejected.
			if (object != null && !dataClass.isInstance(object))
				throw new ArrayStoreException();
			return object;
		}
	}
}
