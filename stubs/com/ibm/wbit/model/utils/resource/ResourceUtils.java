// Stands in for the host IDE's model utilities: the workspace file of an EMF URI.
package com.ibm.wbit.model.utils.resource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;

public class ResourceUtils {

	/** The file of a platform resource URI or of a file URI inside the workspace; null otherwise. */
	public static IFile getIFileForURI(URI uri) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		if (uri.isPlatformResource() && uri.segmentCount() > 2)
			return root.getFile(new Path(uri.toPlatformString(true)));
		if (uri.isFile())
			return root.getFileForLocation(new Path(uri.toFileString()));
		return null;
	}
}
