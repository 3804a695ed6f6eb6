// Stands in for the host IDE's index: the files a WSDL or XSD names in wsdl:import, xsd:import and xsd:include, read from the file on demand.
package com.ibm.wbit.index.search;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileRefSearcher {

	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	/** The searches made since initialize, by file. */
	private Map found;
	private IProject scope;

	/** Starts a search of the scope project, or of the whole workspace when it is null. */
	public void initialize(IProject scope, IProgressMonitor monitor) {
		this.scope = scope;
		found = new HashMap();
	}

	/**
	 * The files the given file references, resolved against its location, whether they exist or
	 * not; null when it references none, cannot be read, or is outside the scope.
	 */
	public FileRefInfo findFileReferencesFrom(IFile file) {
		if (scope != null && !scope.equals(file.getProject())) return null;
		if (!found.containsKey(file)) found.put(file, search(file));
		return (FileRefInfo) found.get(file);
	}

	public void reset() {
		found = null;
	}

	private FileRefInfo search(IFile file) {
		List files = new ArrayList();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			InputStream in = file.getContents();
			Document document;
			try {
				document = factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			URI base = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
			add(files, base, document.getElementsByTagNameNS(WSDL_NS, "import"), "location");
			add(files, base, document.getElementsByTagNameNS(XSD_NS, "import"), "schemaLocation");
			add(files, base, document.getElementsByTagNameNS(XSD_NS, "include"), "schemaLocation");
		} catch (Exception e) {
			return null;
		}
		return files.isEmpty() ? null : new FileRefInfo((FileInfo[]) files.toArray(new FileInfo[files.size()]));
	}

	/** Adds the workspace file each element's location attribute names. */
	private void add(List files, URI base, NodeList elements, String attribute) {
		for (int i = 0; i < elements.getLength(); i++) {
			String location = ((Element) elements.item(i)).getAttribute(attribute);
			if (location.length() == 0) continue;
			URI uri = URI.createURI(location).resolve(base);
			if (uri.isPlatformResource() && uri.segmentCount() > 2)
				files.add(new FileInfo(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)))));
		}
	}
}
