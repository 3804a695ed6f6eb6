// Stands in for the host IDE's resolver of QName references: it asks a ReferenceResolver about each artifact of the QName's namespace in the context's project and of the projects it requires.
package com.ibm.wbit.model.resolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jdt.core.JavaCore;

import com.ibm.etools.wsdl.Definition;
import com.ibm.wbit.model.utils.resource.ResourceUtils;

public class Resolver {

	/** Finds what a QName names in one loaded artifact. */
	public interface ReferenceResolver {
		/** The object named, or null when the resource does not hold it. */
		Object resolve(Resource context, String namespace, String localPart);

		/** The file extension of the artifacts to search. */
		String getArtifactType();
	}

	private final IProject project;
	private final ResourceSet resourceSet;

	private Resolver(IProject project, ResourceSet resourceSet) {
		this.project = project;
		this.resourceSet = resourceSet;
	}

	/** A resolver for an EObject or Resource: its file's project, in its resource set. */
	public static Resolver getResolver(Object context) {
		Resource resource = context instanceof EObject ? ((EObject) context).eResource() : (Resource) context;
		IFile file = resource != null && resource.getURI() != null ? ResourceUtils.getIFileForURI(resource.getURI()) : null;
		ResourceSet resourceSet = resource != null ? resource.getResourceSet() : null;
		return new Resolver(file != null ? file.getProject() : null, resourceSet != null ? resourceSet : new ResourceSetImpl());
	}

	/**
	 * The first answer of the resolver, asked about each artifact in turn; an empty collection
	 * counts as no answer. Null when there is none.
	 */
	public Object resolve(Object qname, ReferenceResolver resolver) {
		if (qname == null || project == null) return null;
		QName name = (QName) qname;
		unloadChanged();
		for (Iterator i = artifacts(resolver.getArtifactType()).iterator(); i.hasNext(); ) {
			Resource resource;
			try {
				resource = resourceSet.getResource((URI) i.next(), true);
			} catch (RuntimeException e) {
				continue; // an artifact that does not load holds nothing
			}
			if (!name.getNamespaceURI().equals(targetNamespace(resource))) continue; // only the QName's namespace, as the host resolver asks
			Object result = resolver.resolve(resource, name.getNamespaceURI(), name.getLocalPart());
			if (result != null && !(result instanceof Collection && ((Collection) result).isEmpty())) return result;
		}
		return null;
	}

	/** The target namespace of a WSDL artifact's definition; "" for none. */
	private static String targetNamespace(Resource resource) {
		Object root = resource.getContents().isEmpty() ? null : resource.getContents().get(0);
		String namespace = root instanceof Definition ? ((Definition) root).getTargetNamespace() : null;
		return namespace != null ? namespace : "";
	}

	/**
	 * As the workspace's resource sets do, drops each WSDL or XSD model whose file changed after it
	 * was loaded, so that it loads again.
	 */
	private void unloadChanged() {
		for (Iterator i = new ArrayList(resourceSet.getResources()).iterator(); i.hasNext(); ) {
			Resource resource = (Resource) i.next();
			String extension = resource.getURI() != null ? resource.getURI().fileExtension() : null;
			if (!resource.isLoaded() || !("wsdl".equals(extension) || "xsd".equals(extension))) continue;
			IFile file = ResourceUtils.getIFileForURI(resource.getURI());
			if (file != null && file.getLocalTimeStamp() != resource.getTimeStamp())
				resource.unload();
		}
	}

	/** The URIs of the files with the extension in the project, then in the projects it requires; derived files are skipped. */
	private List artifacts(final String extension) {
		List projects = new ArrayList();
		projects.add(project);
		try {
			IProject[] referenced = project.getReferencedProjects();
			for (int i = 0; i < referenced.length; i++) projects.add(referenced[i]);
			if (project.hasNature(JavaCore.NATURE_ID)) {
				String[] required = JavaCore.create(project).getRequiredProjectNames();
				for (int i = 0; i < required.length; i++)
					projects.add(ResourcesPlugin.getWorkspace().getRoot().getProject(required[i]));
			}
		} catch (CoreException e) {
			// a closed project requires nothing
		}
		final List uris = new ArrayList();
		for (Iterator i = projects.iterator(); i.hasNext(); ) {
			IProject p = (IProject) i.next();
			if (!p.isAccessible()) continue;
			try {
				p.accept(new IResourceProxyVisitor() {
					public boolean visit(IResourceProxy proxy) {
						if (proxy.isDerived()) return false; // such as copies in a Java output folder
						if (proxy.getType() == IResource.FILE && proxy.getName().toLowerCase().endsWith("." + extension)) {
							URI uri = URI.createPlatformResourceURI(proxy.requestFullPath().toString(), true);
							if (!uris.contains(uri)) uris.add(uri);
						}
						return true;
					}
				}, IResource.NONE);
			} catch (CoreException e) {
				// skipped
			}
		}
		return uris;
	}
}
