// Stands in for the host IDE's index: the files a WSDL or XSD names in wsdl:import, xsd:import and xsd:include, read from the file on demand by the index reader.
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.IIndexManager;
import com.ibm.wbit.index.internal.IndexReader;
import com.ibm.wbit.index.search.token.FileRefToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class FileRefSearcher {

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
		Map searches = found;
		if (!searches.containsKey(file)) searches.put(file, search(file));
		return (FileRefInfo) searches.get(file);
	}

	/** Forgets the searches made; a search still running on another thread goes on with its own. */
	public void reset() {
		found = new HashMap();
	}

	private FileRefInfo search(IFile file) {
		List files = new ArrayList();
		try {
			String[] tokens = IndexReader.read(file).getField(IndexReader.FILE_REFS).value;
			for (int i = 0; i < tokens.length; i++) {
				FileRefToken token = new FileRefToken(tokens[i]);
				IFile referenced = IIndexManager.INSTANCE.resolveFileReference(file, token.getReferenceType(), token.getReferenceValue());
				if (referenced != null) files.add(new FileInfo(referenced));
			}
		} catch (Exception e) {
			return null;
		}
		return files.isEmpty() ? null : new FileRefInfo((FileInfo[]) files.toArray(new FileInfo[files.size()]));
	}
}
