// Stands in for the host IDE's index: a file found by a search.
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;

public class FileInfo {

	private final IFile file;

	public FileInfo(IFile file) {
		this.file = file;
	}

	public IFile getFile() {
		return file;
	}
}
