// Stand-in for the runtime's artifact loader: lists the artifact files of a type (file extension)
// whose paths match a '*' pattern, in a workspace project and the projects it requires, or under
// the folders of a class loader's class path.
package com.ibm.wsspi.al;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jdt.core.JavaCore;

public class ArtifactLoader {
    public static final ArtifactLoader INSTANCE = new ArtifactLoader();

    /** platform:/resource URLs of the files in the context project and the projects it requires. */
    public Collection queryURLs(final String type, String path, Object context) throws Exception {
        if (!(context instanceof IProject))
            return queryURLsSingleScope(type, path, context);
        IProject project = (IProject) context;
        List projects = new ArrayList();
        projects.add(project);
        if (project.hasNature(JavaCore.NATURE_ID)) {
            String[] required = JavaCore.create(project).getRequiredProjectNames();
            for (int i = 0; i < required.length; i++)
                projects.add(ResourcesPlugin.getWorkspace().getRoot().getProject(required[i]));
        }
        final Pattern pattern = pattern(type, path);
        final List urls = new ArrayList();
        for (int i = 0; i < projects.size(); i++) {
            IProject scope = (IProject) projects.get(i);
            if (!scope.isAccessible())
                continue;
            scope.accept(new IResourceVisitor() {
                public boolean visit(IResource resource) throws org.eclipse.core.runtime.CoreException {
                    if (resource instanceof IFile && pattern.matcher(resource.getProjectRelativePath().toString()).matches()) {
                        String uri = URI.createPlatformResourceURI(resource.getFullPath().toString(), true).toString();
                        try {
                            urls.add(new URL(uri));
                        } catch (java.net.MalformedURLException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    return true;
                }
            });
        }
        return urls;
    }

    /** file URLs of the files under the folders of a URL class loader's class path. */
    public Collection queryURLsSingleScope(String type, String path, Object context) throws Exception {
        List urls = new ArrayList();
        if (context instanceof URLClassLoader) {
            URL[] roots = ((URLClassLoader) context).getURLs();
            for (int i = 0; i < roots.length; i++) {
                if ("file".equals(roots[i].getProtocol()))
                    collect(new File(roots[i].toURI()), "", pattern(type, path), urls);
            }
        }
        return urls;
    }

    private static void collect(File file, String relative, Pattern pattern, List urls) throws Exception {
        File[] children = file.listFiles();
        if (children == null) {
            if (pattern.matcher(relative).matches())
                urls.add(file.toURI().toURL());
            return;
        }
        for (int i = 0; i < children.length; i++)
            collect(children[i], relative.length() == 0 ? children[i].getName() : relative + "/" + children[i].getName(), pattern, urls);
    }

    /** The path with '*' matching any characters, ending in "." + type. */
    private static Pattern pattern(String type, String path) {
        String[] parts = path.split("\\*", -1);
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < parts.length; i++)
            regex.append(i == 0 ? "" : ".*").append(Pattern.quote(parts[i]));
        return Pattern.compile("(?=.*\\." + Pattern.quote(type) + "$)" + regex);
    }
}
