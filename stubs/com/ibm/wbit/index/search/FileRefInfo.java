// Stands in for the host IDE's index: the files one file references.
package com.ibm.wbit.index.search;

public class FileRefInfo {

	private final FileInfo[] referencedFiles;

	public FileRefInfo(FileInfo[] referencedFiles) {
		this.referencedFiles = referencedFiles;
	}

	public FileInfo[] getReferencedFiles() {
		return referencedFiles;
	}
}
