// Stand-in for the SCA runtime's tooling class loader: a loader whose resource context is a
// workspace project; it finds resources in the project's Java source folders (as
// platform:/resource URLs) after its parent.
package com.ibm.ws.sca.resources.discovery;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

public class ResourceClassLoader extends ClassLoader {
    private final Object resourceContext;

    public ResourceClassLoader(Object resourceContext, ClassLoader parent) {
        super(parent);
        this.resourceContext = resourceContext;
    }

    public Object getResourceContext() {
        return resourceContext;
    }

    protected URL findResource(String name) {
        if (!(resourceContext instanceof IProject))
            return null;
        try {
            IProject project = (IProject) resourceContext;
            if (!project.isAccessible() || !project.hasNature(JavaCore.NATURE_ID))
                return null;
            IClasspathEntry[] entries = JavaCore.create(project).getRawClasspath();
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].getEntryKind() != IClasspathEntry.CPE_SOURCE)
                    continue;
                IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(entries[i].getPath().append(name));
                if (file.exists())
                    return new URL(URI.createPlatformResourceURI(file.getFullPath().toString(), true).toString());
            }
        } catch (CoreException e) {
            // not found
        } catch (MalformedURLException e) {
            // not found
        }
        return null;
    }
}
