/*
 * Calls the template with the adapter to get the Java source text, makes sure the unit's package
 * fragment root is a source entry on the project's raw class path, then writes the text to the
 * unit's file in the project's default charset through ResourceUtil. The monitor gets two units of
 * work, one for generating and one for writing. Because done is called in the finally block, it
 * runs even when a step throws.
 */
package com.ibm.ws.sca.deploy.codegen.util;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Writes a compilation unit from a JET template. The templates share no type, so the template's
 * generate(Object) is called reflectively.
 */
public class CompilationUnitGenerator {
	protected Object jet;

	public CompilationUnitGenerator(Object jet) {
		this.jet = jet;
	}

	public void generate(ICompilationUnit unit, Object adapter, IProgressMonitor monitor) throws CoreException {
		try {
			// no unit, nothing written: the builders check for one after generating
			if (unit == null) return;
			monitor.beginTask(unit.getElementName(), 2);
			String source;
			try {
				// Any reflective failure, such as a missing generate(Object) method or an
				// exception thrown inside the template, is rethrown unchecked as a
				// WrappedException rather than as a CoreException.
				source = (String) jet.getClass().getMethod("generate", new Class[] { Object.class }).invoke(jet, new Object[] { adapter });
			} catch (Exception e) {
				throw new WrappedException(e);
			}
			monitor.worked(1);

			// The root is put on the class path before the file is written.
			addSourceFolder(unit.getJavaProject(), unit.getAncestor(IJavaElement.PACKAGE_FRAGMENT_ROOT).getPath());
			IFile file = (IFile) unit.getResource();
			try {
				// The bytes follow the project's default charset, so a charset name the JVM does
				// not know shows up here as UnsupportedEncodingException.
				ResourceUtil.INSTANCE.copyFile(new ByteArrayInputStream(source.getBytes(file.getProject().getDefaultCharset())), file);
			} catch (UnsupportedEncodingException e) {
				throw new WrappedException(e);
			}
			monitor.worked(1);
		} finally {
			monitor.done();
		}
	}

	/** Puts the source folder on the project's class path unless an entry already holds it. */
	protected void addSourceFolder(IJavaProject javaProject, IPath folder) throws CoreException {
		IClasspathEntry[] entries = javaProject.getRawClasspath();
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE && entries[i].getPath().equals(folder)) {
				return;
			}
		}
		IProject project = javaProject.getProject();
		// A path of one segment, such as /P, is the project itself, so the project serves as the
		// container; a longer path, such as /P/gen, names a folder under the workspace root.
		ResourceUtil.INSTANCE.createContainer(folder.segmentCount() == 1 ? (IContainer) project : project.getWorkspace().getRoot().getFolder(folder));
		IClasspathEntry[] newEntries = new IClasspathEntry[entries.length + 1];
		System.arraycopy(entries, 0, newEntries, 0, entries.length);
		// The new entry goes last, after the existing entries in their original order.
		newEntries[entries.length] = JavaCore.newSourceEntry(folder);
		javaProject.setRawClasspath(newEntries, null);
	}
}
