package com.ibm.ws.sca.deploy.builder.util;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Port;
import com.ibm.etools.wsdl.Service;
import com.ibm.etools.wsdl.Types;
import com.ibm.etools.xmlcatalog.internal.XMLCatalogURIResolverExtension;
import com.ibm.wbit.index.search.FileInfo;
import com.ibm.wbit.index.search.FileRefInfo;
import com.ibm.wbit.index.search.FileRefSearcher;
import com.ibm.wbit.model.resolver.Resolver;
import com.ibm.wbit.model.resolver.WSDLResolverUtil;
import com.ibm.wbit.model.utils.resource.ResourceUtils;
import com.ibm.ws.sca.deploy.container.ProjectClassLoader;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDSchema;

/**
 * Contains various static and instance methods for use while resolving WSDL and XSD models.
 */
public class SCAWSDLResolverUtil extends WSDLResolverUtil {

	public static final String COPYRIGHT = "\u00a9 Copyright Sample Vendor 2007.";

	/** Log for logging **/
	private static final Log log = LogFactory.getLog(SCAWSDLResolverUtil.class);

    public static final String WSDL = "wsdl";	//$NON-NLS-1$
	public static final String XSD = "xsd";		//$NON-NLS-1$
	/**
	 * Any filter other than WSDL or XSD, compared case-insensitively, gives the union of both
	 * sets.
	 */
	public static final String ALL = "*";		//$NON-NLS-1$

	/** A map of all the files visited along a closure search, with the referencing file as the key */
	private static Map visitedFiles = new HashMap(); 
	/** A cache of services resolved by qname; cleared by clearAllCache(). */
	private static Map services = new HashMap();        
	/** The shared instance returned by getInstance() **/
	private static SCAWSDLResolverUtil instance = null;
	/** The shared instance of the FileRefSearcher **/
	private static FileRefSearcher searcher = null;

	/** A utility class collecting both the WSDLs and their corresponding
	 *  XSDs for the closure of a WSDL.
	 */
	public class ReferencedFiles {
		
		/** A set of XSDs contained in the closure **/
		public Set xsdFiles = new HashSet();

		/** A set of WSDLs (or just one) contained in the closure **/
		public Set wsdlFiles = new HashSet();
	}
	
	/**
	 * These caches are static and shared by all callers. Nulling the searcher makes
	 * getFileRefSearcher build and initialize a new one.
	 */
	public static void clearAllCache() {
		// reset all caches
	    visitedFiles.clear();
        services.clear();
        if(searcher!=null){
            searcher.reset();
            searcher = null;	// force a new searcher
        }
	}
	
	
	/** Resolves a qname against the root WSDL definition of a resource. */
	private static abstract class WSDLReferenceResolver implements Resolver.ReferenceResolver {
	
		public Object resolve(Resource context, String namespace, String localPart) {
			// Only the first root object of the resource is examined. An empty resource resolves
			// to null.
			Object root = !context.getContents().isEmpty() ? context.getContents().get(0) : null;
			if (root instanceof Definition) return basicResolve((Definition) root, new QName(namespace, localPart));
			return null;
		}

		public String getArtifactType() { return "wsdl"; }

		protected abstract Object basicResolve(Definition definition, QName qname);
	}
	
	private static final WSDLReferenceResolver portResolver = new WSDLReferenceResolver() {
		protected Object basicResolve(Definition definition, QName qname) {
			// Matches ports by local name across every service in the definition; the resolver passes
			// only definitions of the QName's namespace. The result is an empty list when nothing matches.
			List results = new ArrayList();
			Map services = definition.getServices();
			for (Iterator serviceIter = services.keySet().iterator(); serviceIter.hasNext(); )	{
				Service service = (Service) services.get(serviceIter.next());
				Port port = (Port) service.getPort(qname.getLocalPart());
				if (port != null) results.add(port);
			}
			return results;
		}
	};

	/** Returns the list of ports in the specified service, or those ports resolved using the port qname. */
	public static final List getPorts(Object serviceQName, Object portEmfQName, Object context) {
		// A resolvable service qname takes precedence, and only its port of that local name is
		// returned. portEmfQName must then be the EMF internal QName type, or the cast fails.
		Service service = serviceQName != null ? WSDLResolverUtil.getService(serviceQName, context) : null;
		if (service != null) {
			Port port = (Port) service.getPort(((org.eclipse.emf.ecore.xml.type.internal.QName) portEmfQName).getLocalPart());
			ArrayList result = new ArrayList();
			if (port != null) result.add(port);
			return result;
		}
		Resolver resolver = Resolver.getResolver(context);
		List ports = (List) resolver.resolve(portEmfQName, portResolver);
		// Never returns null, so callers can iterate directly.
		return ports != null ? ports : new ArrayList();
	}


	/**
	 * Returns a shared instance of this class for use in chasing WSDL closures. <p>Whenever
	 * this method is called on an existing instance, a cache clear occurs.</p>
	 */
	public static SCAWSDLResolverUtil getInstance() {
		// Same lock as getFileRefSearcher. Every call after the first clears all shared caches,
		// discarding closures computed for earlier callers.
		synchronized (visitedFiles) {
			if (instance == null)
				instance = new SCAWSDLResolverUtil();
			else
				SCAWSDLResolverUtil.clearAllCache();
		}
		return instance;
	}

	public Set getWSDLClosure(URI wsdlUri, ResourceSet rs) {
		return getClosure(wsdlUri, WSDL, rs);
	}
	
	public Set getClosure(URI wsdlUri, ResourceSet rs) {
		return getClosure(wsdlUri, ALL, rs);
	}

	private static FileRefSearcher getFileRefSearcher() {
		synchronized (visitedFiles) {
			if (searcher == null) {
				searcher = new FileRefSearcher();
				try {
					// Checked failures from initialize are rethrown as the unchecked
					// WrappedException.
					searcher.initialize(null, null);
				} catch (Exception e) {
					throw new WrappedException(e);
				}
			}
		}
		return searcher;
	}

	/*
	 * Get all of the files which are referenced by the file found at the specified URI
	 */
	private Set getClosure(URI wsdlUri, String fileFilter, ResourceSet rs) {
		// Top-level results are keyed by URI string, while deepFileRefSearch stores per-file
		// entries in the same map keyed by OS file-system path.
		ReferencedFiles referencedFiles = (ReferencedFiles)visitedFiles.get(wsdlUri.toString());
		if(referencedFiles==null){
			FileRefSearcher fileSearcher = getFileRefSearcher();
			referencedFiles = new ReferencedFiles();

			// First, get the IFile from the URI, add it to referencedFiles
			IFile referencingFile = ResourceUtil.INSTANCE.getFile(wsdlUri);
			// A starting file with any other extension is added to neither set, but its references
			// are still searched.
			if(referencingFile.getFileExtension().equalsIgnoreCase(WSDL)){
				referencedFiles.wsdlFiles.add(URI.createPlatformResourceURI(referencingFile.getFullPath().toString()));
			}else if(referencingFile.getFileExtension().equalsIgnoreCase(XSD)){
				referencedFiles.xsdFiles.add(URI.createPlatformResourceURI(referencingFile.getFullPath().toString()));
			}

			// Collect the referenced files recursively
			deepFileRefSearch(referencingFile, referencedFiles, fileSearcher, rs);
			
			// add to visitedFiles cache
			visitedFiles.put(wsdlUri.toString(), referencedFiles);	
		}
		
		// return Set of WSDL or XSDs depending on filter
		if(WSDL.equalsIgnoreCase(fileFilter)){
			// The WSDL and XSD filters return the cached set itself, so a caller that modifies it
			// changes the cache. ALL returns a new set.
			return referencedFiles.wsdlFiles;
		} else if (XSD.equalsIgnoreCase(fileFilter)){
			return referencedFiles.xsdFiles;
		} else{
			Set returnSet = new HashSet();
			returnSet.addAll(referencedFiles.wsdlFiles);
			returnSet.addAll(referencedFiles.xsdFiles);
			return returnSet;
		}
	}
	
	/*
	 * Adds the WSDLs and XSDs referenced from this file to closure and recursively
	 * searches the references of each referenced file.
	 * Files which are already in the cache are not searched again.
	 */
	private void deepFileRefSearch(IFile referencingFile, ReferencedFiles closure, FileRefSearcher searcher, ResourceSet rs) {
		// Test to see whether the referencingFile has already been visited.
		ReferencedFiles cachedFiles = (ReferencedFiles)visitedFiles.get(referencingFile.getLocation().toOSString());
		// A file already searched contributes its cached sets instead of being searched again.
		if(cachedFiles!=null){
			// the file has already been visited - get the information from the cache and return
			closure.wsdlFiles.addAll(cachedFiles.wsdlFiles);
			closure.xsdFiles.addAll(cachedFiles.xsdFiles);
			return;
		}
		
		// Null when the index has no references from this file. In that case nothing is cached for
		// it.
		FileRefInfo fileRefInfo = searcher.findFileReferencesFrom(referencingFile);
		
		if(fileRefInfo!=null){
			// The files this one references, cached before they are searched, so that a reference
			// back to this file, directly or through a chain, ends at its entry.
			ReferencedFiles referencedFiles = new ReferencedFiles();
			visitedFiles.put(referencingFile.getLocation().toOSString(), referencedFiles);
			FileInfo[] fileInfos = fileRefInfo.getReferencedFiles();
			for(int j=0, max=fileInfos.length; j<max; j++){
				IFile referencedFile = fileInfos[j].getFile();
				if(referencedFile.getFileExtension().equalsIgnoreCase(WSDL)){
					referencedFiles.wsdlFiles.add(URI.createPlatformResourceURI(referencedFile.getFullPath().toString()));
					deepFileRefSearch(referencedFile, referencedFiles, searcher, rs);
				}else if(referencedFile.getFileExtension().equalsIgnoreCase(XSD)){ 
		
					if (referencedFile.exists() ){
						// Recursion happens only for an XSD URI not yet collected, which ends
						// include or import cycles among XSDs.
						if(!referencedFiles.xsdFiles.contains(URI.createPlatformResourceURI(referencedFile.getFullPath().toString()))){	      
							referencedFiles.xsdFiles.add(URI.createPlatformResourceURI(referencedFile.getFullPath().toString()));
							deepFileRefSearch(referencedFile, referencedFiles, searcher, rs);	
						}
					} else {
						// The referenced file is not in the workspace, so try to resolve
						// its location through the XML Catalog.
						URI referencingFileURI   = URI.createPlatformResourceURI(referencingFile.getFullPath().toString());

						// First, get an EMF model which matches the file
						String fileName = referencedFile.getName();
					    // Loads the referencing file's model, throwing if it cannot be loaded, to
					    // find the namespace of the directive that names the missing XSD.
					    Resource referencingResource = rs.getResource(referencingFileURI, true);
					    Object baseModelObject = referencingResource.getContents().get(0);
					    
					    String namespaceURI = null;
					    if(baseModelObject instanceof Definition && ((Definition) baseModelObject).getTypes() != null){
					      Definition wsdlDefinition = (Definition )baseModelObject;	
					      Types schemaTypes = (Types) wsdlDefinition.getTypes();
					      // Stops at the first inline schema that yields a namespace.
					      for( Iterator schemaIt =  schemaTypes.getSchemas().iterator(); schemaIt.hasNext() && namespaceURI == null; ){
					    	  XSDSchema xsdSchema = (XSDSchema) schemaIt.next();
					    	  namespaceURI = getNamespaceOfImportedOrIncludedFile(xsdSchema, fileName);
					      }
					    }else if (baseModelObject instanceof XSDSchema){
					    	XSDSchema xsdSchema = (XSDSchema) baseModelObject;
					    	namespaceURI = getNamespaceOfImportedOrIncludedFile(xsdSchema, fileName);
					    }
		
					    // OK, now use the XMLCatalogURIResolverExtension to see if it's registered
					    String pathToXMLCatalogEntry = new XMLCatalogURIResolverExtension().resolve(null, fileName, namespaceURI, null);
		
					    // If there's an XML Catalog entry for this file, get the URI of the
					    // associated file and add it to the xsdFiles list
					    if(pathToXMLCatalogEntry!=null) {
					      // The catalog result is added as a plain URI rather than a platform
					      // resource URI, and its own references are not followed.
					      URI uriOfXMLCatalogEntry = URI.createURI(pathToXMLCatalogEntry);
					      referencedFiles.xsdFiles.add(uriOfXMLCatalogEntry);
					    }
					}
				}
			}		
			closure.wsdlFiles.addAll(referencedFiles.wsdlFiles);
			closure.xsdFiles.addAll(referencedFiles.xsdFiles);
			return;
		}
		return;
	}

	/*
	 * Find the namespace for an includes or import of a given filename in an XSDSchema
	 */
	private String getNamespaceOfImportedOrIncludedFile(XSDSchema xsdSchema, String fileName) {
		String namespaceURI = null;
	    for( Iterator iter =  xsdSchema.getContents().iterator(); iter.hasNext();){
	      Object o = iter.next();
	      if(o instanceof XSDInclude){
	        XSDInclude xsdInclude = (XSDInclude) o;
	        String xsdLoc = xsdInclude.getSchemaLocation();
	        // Matches by suffix. For example, "a.xsd" matches both "../types/a.xsd" and
	        // "schema_a.xsd". The first matching directive wins, and the result is null when none
	        // matches.
	        if( xsdLoc != null && xsdLoc.endsWith(fileName)){
	          namespaceURI = xsdInclude.getSchema().getTargetNamespace();
	          break;
	        }
	      }else if (o instanceof XSDImport){
	        XSDImport xsdImport = (XSDImport) o;
	        String xsdLoc = xsdImport.getSchemaLocation();
	        if( xsdLoc != null && xsdLoc.endsWith(fileName)){
	          namespaceURI = xsdImport.getNamespace();
	          break;
	        }
	      }
	    }
	    return namespaceURI;
	}

	/**
	 * Get a list of the Services inside the WSDL closure of the given WSDL.
	 * 
	 * @param wsdlUri
	 * @param rs
	 */
	public List findServicesInClosure(URI wsdlUri, ResourceSet rs) {
		ArrayList serviceList = new ArrayList();
		for (Iterator wsdlsIt = getWSDLClosure(wsdlUri, rs).iterator(); wsdlsIt.hasNext(); ) {
			URI uri = (URI)wsdlsIt.next();
		    Resource res = rs.getResource(uri, true);
		    // Loads every WSDL in the closure and takes services only from a Definition root.
		    Object topObject = res.getContents().get(0);
		    if(topObject instanceof Definition){
		        Definition d = (Definition)topObject;
		        Collection servs = d.getServices().values();
		        serviceList.addAll(servs);		  
		    }
		}
		return serviceList;
	}
	
	public static Service resolveService(Object qname, Object context) {
        if(qname==null)
            return null;
        // Keyed by the qname object alone, so the first context used for a qname decides the
        // cached service. A null result is stored but looks like a miss, so it is resolved again
        // next time.
        Service s =  (Service) services.get(qname);
        if(s==null) {
        	s = WSDLResolverUtil.getService(qname, context);
        	services.put(qname, s);
        }
        return s;
    }

	/**
	 * Accepts a ProjectClassLoader, IResource, EObject or Resource. Any other context, any
	 * exception, or a project that does not exist gives null.
	 */
	private static IProject resolveProject(Object context) {
		IProject project = null;
	
		try {
			if (context instanceof ProjectClassLoader) {
				project = ((ProjectClassLoader) context).getProject();
			} else if (context instanceof IResource) {
				project = ((IResource) context).getProject();
			} else if (context instanceof EObject || context instanceof Resource) {
				Resource resource = null;
				URI uri = null;
				if (context instanceof EObject) {
					EObject modelObject = (EObject) context;
					// The fragment is trimmed so the URI names the resource file containing the
					// object.
					uri = EcoreUtil.getURI(modelObject).trimFragment();
				} else {
					resource = (Resource) context;
					uri = resource.getURI();
				}
				IFile file = ResourceUtils.getIFileForURI(uri);
				if (file != null)
					project = file.getProject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Check the project exists!
		if (project != null && !project.exists())
			project = null;
	
		return project;
	}

}
