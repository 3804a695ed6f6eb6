package com.ibm.ws.sca.deploy.builder.util;

import com.ibm.wbit.index.search.internal.QueryAdapter;
import com.ibm.wbit.index.util.IndexUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Resolves workspace path patterns to the files that they point to.
 */
public class FilePatternMatcher {

  /** Copyright statement */
  public static final String COPYRIGHT = "© Copyright Example Vendor 2004, 2006, 2007.";
  
  /** Singleton instance for accessing the class's methods */
  public static final FilePatternMatcher INSTANCE = new FilePatternMatcher();
  
  
  /**
   * @param referencingFile
   * @param referenceStrings
   * @return The files matched by the reference strings.
   */
  public IFile[] resolve(IFile referencingFile, String[] referenceStrings) {
    // A set is used so that a file matched by several reference strings is returned only once.
    Set referencedFiles = new HashSet();
    int maxCount = referenceStrings.length;
    for (int i = 0; i < maxCount; i++) {
      String referenceString = referenceStrings[i];

      // paths without wildcards are matched literally
      IPath referencePath = new Path(referenceString);
      IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
      // A reference without wildcards must name an existing file. Folders and missing paths add
      // nothing.
      if (!QueryAdapter.containsWildcardSearchChar(referenceString)) {
        IResource candidateRes = wsRoot.findMember(referencePath);
        if (candidateRes instanceof IFile) {
          IFile candidateFile = (IFile)candidateRes;
          referencedFiles.add(candidateFile);
        }
      } else {
        // otherwise, use the wildcard matching utility to gather a 
        // collection of matches among the files of the parent container
        IResource candidateRes = wsRoot.findMember(referencePath.removeLastSegments(1));
        if (candidateRes instanceof IContainer) {
          IContainer candidateContainer = (IContainer)candidateRes;
          try {
            // If the members of the container cannot be listed, that reference string contributes
            // nothing.
            IResource[] candidateChildren = candidateContainer.members();
            int maxResCount = candidateChildren.length;
            for (int j = 0; j < maxResCount; j++) {
              candidateRes = candidateChildren[j];
              if (candidateRes.getType() == IResource.FILE && (IndexUtils.isWildcardMatch(candidateRes.getFullPath().toString(), referenceString))) {
                IFile candidateFile = (IFile)candidateRes;
                referencedFiles.add(candidateFile);
              }
            }
          } catch (CoreException exc) {
          }
        }
      }
    }

    // The result is never null; it is empty when nothing matched. The order follows the HashSet
    // and is unspecified.
    return (IFile[])referencedFiles.toArray(new IFile[referencedFiles.size()]);
  }
}
