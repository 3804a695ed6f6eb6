package com.ibm.ws.sca.deploy.builder.util;

import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.resources.util.UTF8String;
import com.ibm.wtp.emf.resource.ReferencedResource;
import com.ibm.wtp.emf.workbench.WorkbenchResourceHelperBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

public class ResourceUtil
{
   public static final String COPYRIGHT = "© Copyright IBM Corporation 2004, 2006, 2007.";

   private static final Log log = LogFactory.getLog(ResourceUtil.class);

   public static final ResourceUtil INSTANCE = new ResourceUtil();

   private Map primitiveTypes;

   private ITypeCache itypesCache = new ITypeCache();

   private J2EEProjectFactory j2eeProjectFactory;

   private ResourceUtil()
   {
      // Keys are primitive names and values are simple wrapper class names. These keys make
      // findType return null without a JDT lookup.
      primitiveTypes = new HashMap();

      primitiveTypes.put("boolean", "Boolean");
      primitiveTypes.put("byte", "Byte");
      primitiveTypes.put("char", "Character");
      primitiveTypes.put("short", "Short");
      primitiveTypes.put("int", "Integer");
      primitiveTypes.put("long", "Long");
      primitiveTypes.put("float", "Float");
      primitiveTypes.put("double", "Double");
   }

   /**
    * A simple cache map where a fixed number of entries are maintained. When a
    * new entry is added and the map already contains the maximun number of
    * entries, the "Least Recently Used" (LRU) entry is removed from the map. A
    * linked list is used to determine the LRU entry. LRU entries exist at the
    * end of the linked list, while the most recently used entries exist at the
    * front of the linked list.
    * 
    */
   private static class LimitedSizeCacheMap extends HashMap
   {
      private final LinkedList history;

      private final int maxSize;

      LimitedSizeCacheMap(int size)
      {
         // Initial capacity is sized so that maxSize entries stay under HashMap's default 0.75
         // load factor without rehashing. For example, 40 gives (int) 53.33 + 1 = 54 buckets,
         // which HashMap rounds up to 64, with a threshold of 48, above 40.
         super((int) (size / .75) + 1);
         history = new LinkedList();
         this.maxSize = size;
      }

      @Override
      public Object put(Object key, Object value)
      {
         // The key is always moved to the front of history. Eviction runs after the insert, so for
         // a moment the map holds maxSize + 1 entries, and then the key at the tail of history is
         // dropped.
         Object result = super.put(key, value);
         // if already exists, remove the key from the history
         if (result != null)
            history.remove(key);
         // re-insert the key to the front of the linked list
         history.addFirst(key);
         // If we've grown too large, drop the oldest entry.
         if (size() > maxSize)
         {
            // remove the last entry
            Object oldestKey = history.removeLast();
            // The evicted key comes from the tail of history, so history and the map must list the
            // same keys for this to remove a real entry.
            remove(oldestKey);
         }

         return result;
      }

      @Override
      public Object get(Object key)
      {
         // Only keys already present are moved. A miss must not add the key to history, or history
         // would name keys the map does not hold.
         if (super.containsKey(key))
         {
            // move the element to the front of the list
            history.remove(key);
            history.addFirst(key);
         }
         return super.get(key);
      }

      /*
       * (non-Javadoc)
       * 
       * @see java.util.Map#putAll(java.util.Map)
       */
      @Override
      public void putAll(Map m)
      {
         // We do not support this method in LimitedSizeCacheMap class.
         throw new UnsupportedOperationException();
      }
   }

   /**
    * A cache of ITypes for types needed by the builder settings.
    */
   private class ITypeCache
   {
      /**
       * bins: identity hashcode of resource context -> map of type name ->
       * IType
       */
      private Map cache;

      ITypeCache()
      {
         // JDT types can be cached by fully qualified name. To retrieve the
         // same
         // ITypeCache between different contexts, we use the context identity
         // hashcode
         // as a key for a cache bin to hold the ITypes.
         cache = new LimitedSizeCacheMap(40);
      }

      /**
       * Bins are keyed by System.identityHashCode, not equals, so two distinct handle objects for
       * the same project get separate bins. At most 40 contexts and 20 names per context are kept.
       */
      void add(Object context, String name, IType result)
      {
         // We need to cache the ITypes needed by the builder to reduce
         // overhead when creating IType objects for JDT. There is no cache
         // mechanism in JDT that maps a fully qualified type name to an
         // IType, which can result in a cascade of IType creations if the
         // relationships are complex. The builder will create ITypes by
         // fully qualified name, so a cache of the ITypes by name is
         // most appropriate.
         //
         // Because the same fully qualified name can be resolved into
         // different ITypes depending on the context, we must bin the
         // fully qualified name -> IType cache by the identity hashcode of
         // the context.
         Integer contextHash = new Integer(System.identityHashCode(context));
         Map contextMappings = (Map) cache
               .get(contextHash);
         if (contextMappings == null)
         {
            contextMappings = new LimitedSizeCacheMap(20);
         }
         // caches the list by fully-qualified names.
         contextMappings.put(name, result);
         // The bin is put back into the outer map even when it already existed, which moves this
         // context to the front of the outer LRU list.
         cache.put(contextHash, contextMappings);
      }

      IType get(Object context, String name)
      {
         Integer contextHash = new Integer(System.identityHashCode(context));
         Map contextMappings = (Map) cache
               .get(contextHash);
         IType result = null;
         if (contextMappings != null)
         {
            // contains the ITypes for fully-qualified names.
            result = (IType) contextMappings.get(name);
         }
         return result;
      }

      /**
       * Callers test containsEntry before get so that a cached null result, a name that did not
       * resolve, counts as a hit and is not looked up in JDT again.
       */
      boolean containsEntry(Object context, String name)
      {
         Integer contextHash = new Integer(System.identityHashCode(context));
         // Do not use null as a value in Limited Size Cache Map because you
         // can't tell if "null" is a value stored by the key or
         // or it means "nothing".
         boolean result = false;
         Map contextMappings = (Map) cache
               .get(contextHash);
         if (contextMappings != null)
         {
            result = contextMappings.containsKey(name);
         }
         return result;
      }

      void cleanUp()
      {
         cache.clear();
      }
   }

   /**
    * Determine the java container that corresponds to the specified resource.
    * 
    * @param resource
    * @return
    */
   public IContainer getJavaContainer(IResource resource)
   {
      // Any failure while gathering roots leaves the list empty, and the method then returns the
      // project.
      List sourceRoots = new ArrayList();

      // Get all of the source package fragment roots that are prefixed by,
      // are, or prefix the full path of this resource

      try
      {
         IPath path = resource.getFullPath();
         IProject project = resource.getProject();
         IJavaProject javaProject = JavaCore.create(project);
         IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();

         for (int i = 0; i < roots.length; i++)
         {
            if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE)
            {
               IPath rootPath = roots[i].getPath();
               // A root matches when it equals, contains, or lies inside the resource path, so a
               // project or folder above the source roots also collects them.
               if (rootPath != null
                     && (rootPath.equals(path)
                           || rootPath.isPrefixOf(path) || path.isPrefixOf(rootPath)))
                  sourceRoots.add(roots[i]);
            }
         }
      }
      catch (Exception e)
      {
      }

      // Select just the underlying container for the longest one

      try
      {
         IPackageFragmentRoot sourceRoot = null;
         for (Iterator i = sourceRoots.iterator(); i.hasNext();)
         {
            IPackageFragmentRoot candidate = (IPackageFragmentRoot) i.next();
            // Keeps the deepest source root. A candidate replaces the current choice only when the
            // current root's path is a prefix of it. With roots /p/src and /p/src/gen and resource
            // /p/src/gen/a/B.java, the result is /p/src/gen. Roots that are not nested keep
            // whichever came first.
            if (sourceRoot == null)
               sourceRoot = candidate;
            else if (sourceRoot.getCorrespondingResource().getFullPath().isPrefixOf(
                  candidate.getCorrespondingResource().getFullPath()))
               sourceRoot = candidate;
         }

         if (sourceRoot != null)
            return (IContainer) sourceRoot.getCorrespondingResource();

         // Return the project

         return resource.getProject();
      }
      catch (JavaModelException e)
      {
         return resource.getProject();
      }
   }

   /**
    * Determine the relative path to the specified java resource
    * 
    * @param resource
    * @return
    */
   public IPath getJavaRelativePath(IResource resource)
   {
      IContainer container = getJavaContainer(resource);
      if (container == null)
         return resource.getProjectRelativePath();

      // Drops the container's segments from the full path. For example, /p/src/a/b/C.java under
      // /p/src (2 segments) gives a/b/C.java.
      return resource.getFullPath().removeFirstSegments(
            container.getFullPath().segmentCount());
   }

   /**
    * This method will return true if the specified resource is a copy of a file
    * from the source tree that resides in the java BIN directory.
    * 
    * @param resource
    * @return
    */
   public boolean isJavaBinCopy(IResource resource)
   {
      try
      {
         // The resource must reside in the BIN directory

         IJavaProject javaProject = JavaCore.create(resource.getProject());
         IPath outputLocation = javaProject.getOutputLocation();
         IPath sourceLocation = getJavaContainer(resource).getFullPath();

         // Check if this file is not in the "src" dir but is located in the
         // outputdir
         if (outputLocation.isPrefixOf(sourceLocation))
            return false;

         // Counts how many leading segments of the resource path match the output folder.
         int matchingSegments = resource.getFullPath().matchingFirstSegments(
               outputLocation);
         int outputSegments = outputLocation.segmentCount();

         // The resource must lie under the whole output folder. With output /p/bin (2 segments),
         // /p/bin/a/x.xml matches 2 and passes, while /p/src/x.xml matches 1 and fails. A zero
         // match is rejected even when the output path has no segments.
         if (matchingSegments == 0 || matchingSegments != outputSegments)
            return false;

         return true;
      }
      catch (Throwable e)
      {
         return false;
      }
   }

   /**
    * This method will return true if the specified resource is a file from the
    * source tree.
    * 
    * @param resource
    * @return
    * @throws CoreException
    */
   public boolean isSourceFile(IResource resource) throws CoreException
   {
      if (!(resource instanceof IFile))
         return false;

      // Copies in the output folder are excluded before the classpath test.
      if (isJavaBinCopy(resource))
         return false;

      IJavaProject javaProject = JavaCore.create(resource.getProject());

      if (!javaProject.isOnClasspath(resource))
         return false;

      return true;
   }

   /**
    * This method will return true if this file has no error markers.
    * 
    * @param resource
    * @return
    * @throws CoreException
    */
   public boolean isValidFile(IResource resource) throws CoreException
   {
      // A resource that does not exist is reported as valid.
      if (!resource.exists())
         return true;

      // PROBLEM includes its subtypes. DEPTH_ZERO means markers on children of a container are not
      // counted.
      IMarker[] markers = resource.findMarkers(IMarker.PROBLEM, true,
            IResource.DEPTH_ZERO);

      IMarker marker = null;
      Integer severity = null;

      for (int i = 0; i < markers.length; i++)
      {
         marker = markers[i];
         severity = (Integer) marker.getAttribute(IMarker.SEVERITY);

         // Only ERROR severity fails the file. Warnings, infos and markers with no severity are
         // ignored.
         if (severity != null && IMarker.SEVERITY_ERROR == severity.intValue())
            return false;
      }

      return true;
   }

   /**
    * Resolve the specified input file by looking for its relative path in
    * the java package fragment roots
    * 
    * @param file
    * @return
    */
   public IFile resolveFile(IFile file)
   {
      return resolveFile(file, false);
   }

   public IFile resolveFile(IFile file, boolean includeRequiredProjects)
   {
      IProject project = file.getProject();

      IPath relativePath = file.getProjectRelativePath();
      try
      {
         IJavaElement javaElement = JavaCore.create(file.getParent());

         if (javaElement instanceof IPackageFragment)
            javaElement = javaElement.getParent();

         if (javaElement instanceof IPackageFragmentRoot)
         {
            // Strips the source root's segments from the project-relative path. For example,
            // src/com/x/a.xml under root src becomes com/x/a.xml. When the parent is neither a
            // package nor a root, the path stays project-relative.
            relativePath = relativePath
                  .removeFirstSegments(relativePath
                        .matchingFirstSegments(javaElement.getUnderlyingResource().getProjectRelativePath()));
         }
      }
      catch (Throwable e)
      {
      }

      // Resolve the specified location by looking for it in all of the
      // java package fragment roots

      try
      {
         IJavaProject javaProject = JavaCore.create(project);
         IPackageFragmentRoot[] packageFragmentRoots = javaProject
               .getAllPackageFragmentRoots();

         if (packageFragmentRoots == null)
            return file;

         for (int f = 0; f < packageFragmentRoots.length; f++)
         {
            try
            {
               // Roots with no workspace resource throw here and are skipped by the inner catch.
               // getAllPackageFragmentRoots also lists roots of required projects.
               IFile resolved = ResourcesPlugin.getWorkspace().getRoot().getFile(
                     packageFragmentRoots[f].getCorrespondingResource().getFullPath()
                           .append(relativePath));

               // A hit in another project is returned only when includeRequiredProjects is set.
               // The first existing match in root order wins.
               if (resolved.exists() && (project.equals(resolved.getProject()) || includeRequiredProjects))
                  return resolved;
            }
            catch (Throwable e)
            {
            }
         }
      }
      catch (Throwable e)
      {
      }

      // If nothing matches, the input file is returned unchanged.
      return file;
   }

   /**
    * Return the URI that corresponds to the specified input resource
    * 
    * @param resource
    * @return
    */
   public URI getURI(IResource resource)
   {
      return URI.createPlatformResourceURI(resource.getFullPath().toString());
   }

   /**
    * Convert the specified URI to an IFile.
    * 
    * @param uri
    * @return
    */
   public IFile getFile(URI uri)
   {
      try
      {
         String uriStr = uri.toString();
         URL url = new URL(uriStr);
         // Resolves platform: URLs to their underlying location. Any protocol other than file
         // after resolution yields null.
         url = Platform.resolve(url);

         if ("file".equals(url.getProtocol()))
         {
            uri = URI.createURI(url.toString());
            String path = uri.devicePath();
            if (path == null)
               path = url.getPath();
            
            if (path != null)
            {
               IFile file = ResourcesPlugin.getWorkspace().getRoot()
                     .getFileForLocation(new Path(path));
               
               // If the file cannot be found, retry with the path taken from a java.net.URI
               if (file == null || !file.exists())
               {
                  try
                  {
                     String uriText = uri.toString();
                     // java.net.URI decodes percent escapes in getPath, so a location written with
                     // %20 can match a file whose name has a space.
                     java.net.URI uriPath = new java.net.URI(uriText);
                     String modifiedPath = uriPath.getPath();
                     if (modifiedPath == null)
                        modifiedPath = uriPath.getSchemeSpecificPart();
                     IFile newFile  = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(modifiedPath));

                     if (newFile != null && newFile.exists())
                     {
                         return newFile;
                     }

                     // Retry once more without the leading slash
                     if (uriPath != null && uriPath.isAbsolute() && modifiedPath != null && modifiedPath.startsWith("/")) 
                     {
                    	 if (newFile != null)
	                        file = newFile;
	                     // Drops the first character. For example, /C:/dir/f.xml becomes
	                     // C:/dir/f.xml.
	                     modifiedPath = modifiedPath.substring(1);
	
	                     IFile fallbackFile  = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(modifiedPath));
	                     // This result is returned whenever it is non-null, without checking that
	                     // the file exists.
	                     if (fallbackFile != null)
	                        return fallbackFile;
                     }
                  }
                  catch (Throwable e)
                  {
                  }
               }

               return file;
            }

            return null;
         }
      }
      catch (Exception e)
      {
      }

      return null;
   }

   /**
    * Return the resource that corresponds to the specified URI.
    * 
    * @param uri
    * @return
    */
   public IResource getResource(URI uri)
   {
      String path = null;

      if ("platform".equals(uri.scheme()))
      {
         try
         {
            // Unlike getFile, a failure to resolve a platform URI here is logged and rethrown
            // wrapped rather than returning null.
            URL url = Platform.resolve(new URL(uri.toString()));
            path = url.getFile();
         }
         catch (Exception e)
         {
            log.ffdc(e, this.getClass().getName(), "001");
            throw new WrappedException(e);
         }
      }
      else if ("file".equals(uri.scheme()))
         path = uri.toFileString();
      else
         path = uri.toString();

      // getFileForLocation gives null for locations outside the workspace.
      return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
            new Path(path));
   }


   public IType findType(IProject project, String typeName)
   {
      // Primitive names are never passed to JDT and never cached. "void" is not in primitiveTypes
      // and still goes through the lookup.
      if (typeName == null || primitiveTypes.containsKey(typeName))
         return null;

      // Retrieve the IType from the cache

      if (itypesCache.containsEntry(project, typeName))
         return itypesCache.get(project, typeName);

      // If not in the cache, create a new IType and add it to the cache
      try
      {
         IJavaProject javaProject = JavaCore.create(project);
         IType itype = javaProject.findType(typeName);
         // The result is cached even when findType returned null, so an unknown name is looked up
         // only once per project instance until eviction or cleanCache.
         itypesCache.add(project, typeName, itype);

         return itype;
      }
      catch (JavaModelException e)
      {
         log.ffdc(e, this.getClass().getName(), "002");
         throw new WrappedException(e);
      }
   }

   public IType findType(IType clazz, String typeName)
   {
      if (typeName == null)
         return null;

      if (primitiveTypes.containsKey(typeName))
         return null;

      // Retrieve the IType from the cache

      if (itypesCache.containsEntry(clazz, typeName))
         return itypesCache.get(clazz, typeName);

      // If not in the cache, create a new IType and add it to the cache
      try
      {
         String[][] resolved = null;
         IType result = null;

         if (clazz.exists())
         {
            resolved = clazz.resolveType(typeName);
         }

         // resolveType can return several candidates, and only the first is used: [0][0] is the
         // package name and [0][1] the type name. When clazz does not exist or the name does not
         // resolve, typeName is tried as a fully qualified name in the project.
         if (resolved != null)
            result = clazz.getJavaProject().findType(resolved[0][0],
                  resolved[0][1]);

         else
            result = clazz.getJavaProject().findType(typeName);

         itypesCache.add(clazz, typeName, result);

         return result;
      }
      catch (JavaModelException e)
      {
         log.ffdc(e, this.getClass().getName(), "003");
         throw new WrappedException(e);
      }
   }

   public IMethod findMethod(IType type, String methodSignature)
   {
      String methodName = null;
      List parameterTypes = new ArrayList();

      // Accepts text such as "public int add(int, java.lang.String)". Without parentheses the
      // whole text is taken as the name and no parameter types are given.
      int p = methodSignature.indexOf('(');

      if (p != -1)
      {
         methodName = methodSignature.substring(0, p).trim();

         String signature = methodSignature.substring(p + 1);
         p = signature.indexOf(')');
         if (p != -1)
            signature = signature.substring(0, p);

         StringTokenizer tokens = new StringTokenizer(signature, ",");
         while (tokens.hasMoreTokens())
         {
            String ptype = tokens.nextToken().trim();
            try
            {
               // With the second argument true, this builds a resolved signature, such as "I" for
               // int and "Ljava.lang.String;" for java.lang.String. Text it cannot parse is passed
               // on as written.
               ptype = Signature.createTypeSignature(ptype, true);
            }
            catch (Exception e)
            {
            }
            parameterTypes.add(ptype);
         }
      }
      else
         methodName = methodSignature;

      methodName = methodName.trim();
      // Keeps only the last space-separated word, so "public int add" becomes "add".
      int s = methodName.lastIndexOf(' ');
      if (s != -1)
         methodName = methodName.substring(s + 1);

      IMethod[] methods = type.findMethods(type.getMethod(methodName,
            (String[]) parameterTypes.toArray(new String[0])));
      // Returns the first match when several are found, and null when findMethods finds none.
      if (methods != null)
         return methods[0];

      return null;
   }

   public List getInterfaces(IType clazz)
   {
      try
      {
         String[] superInterfaces = clazz.getSuperInterfaceNames();
         List interfaces = new ArrayList();
         if (superInterfaces != null)
         {
            for (int i = 0; i < superInterfaces.length; i++)
            {
               interfaces.add(superInterfaces[i]);
            }
            return interfaces;
         }
         return interfaces;
      }
      catch (JavaModelException e)
      {
         log.ffdc(e, this.getClass().getName(), "004");
         throw new WrappedException(e);
      }
   }

   public List getExceptionTypes(IMethod method)
   {
      List exceptionTypes = new ArrayList();

      String[] ptypes = null;
      try
      {
         ptypes = method.getExceptionTypes();
      }
      catch (JavaModelException e)
      {
         // Ignore
      }

      if (ptypes != null)
         for (int p = 0; p < ptypes.length; p++)
         {
            String ptype = ptypes[p];
            try
            {
               // Converts a signature to source form, for example "[QString;" to "String[]". If
               // conversion fails, the raw signature is kept.
               ptype = Signature.toString(ptype);
            }
            catch (Exception e)
            {
            }

            try
            {
               String suffix = null;
               // Array brackets are split off so that only the element type is resolved.
               // "String[]" is looked up as "String" and comes back as "java.lang.String[]".
               // Primitives resolve to null and stay as written, for example "int[]".
               int i = ptype.indexOf('[');
               if (i != -1)
               {
                  suffix = ptype.substring(i);
                  ptype = ptype.substring(0, i);
               }

               // Names are resolved against the declaring type, so its imports decide the result.
               // Names that do not resolve are kept as written.
               IType itype = findType(method.getDeclaringType(), ptype);

               if (itype != null)
                  ptype = itype.getFullyQualifiedName();

               if (suffix != null)
                  ptype = ptype + suffix;
            }
            catch (Exception e)
            {
            }
            exceptionTypes.add(ptype);
         }

      return exceptionTypes;
   }

   public String getReturnType(IMethod method)
   {
      try
      {
         String rtype = method.getReturnType();
         try
         {
            rtype = Signature.toString(rtype);
         }
         catch (Exception e)
         {
         }

         try
         {
            String suffix = null;
            // Same bracket handling as getExceptionTypes.
            int i = rtype.indexOf('[');
            if (i != -1)
            {
               suffix = rtype.substring(i);
               rtype = rtype.substring(0, i);
            }

            IType itype = findType(method.getDeclaringType(), rtype);

            if (itype != null)
               rtype = itype.getFullyQualifiedName();

            if (suffix != null)
               rtype = rtype + suffix;
         }
         catch (Exception e)
         {
         }

         return rtype;
      }
      catch (JavaModelException e)
      {
         log.ffdc(e, this.getClass().getName(), "005");
         throw new WrappedException(e);
      }
   }

   public IPackageFragmentRoot[] getPackageFragmentRoots(IResource resource)
   {
      List sourceRoots = new ArrayList();

      // Get all of the source package fragment roots that are prefixed by,
      // are, or prefix the full path of this resource

      try
      {
         IPath path = resource.getFullPath();
         IProject project = resource.getProject();
         IJavaProject javaProject = JavaCore.create(project);
         IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();

         for (int i = 0; i < roots.length; i++)
         {
            if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE)
            {
               IPath rootPath = roots[i].getPath();
               if (rootPath != null
                     && (rootPath.equals(path)
                           || rootPath.isPrefixOf(path) || path.isPrefixOf(rootPath)))
                  sourceRoots.add(roots[i]);
            }
         }
      }
      catch (Exception e)
      {
      }

      return (IPackageFragmentRoot[]) sourceRoots
            .toArray(new IPackageFragmentRoot[sourceRoots.size()]);
   }

   public List getParameterNames(IMethod method)
   {
      try
      {
         List parameterNames = new ArrayList();

         String[] pnames = method.getParameterNames();
         if (pnames != null)
         {
            for (int p = 0; p < pnames.length; p++)
               parameterNames.add(pnames[p]);

            return parameterNames;
         }

         return parameterNames;
      }
      catch (JavaModelException e)
      {
         log.ffdc(e, this.getClass().getName(), "006");
         throw new WrappedException(e);
      }
   }

   public List getParameterTypes(IMethod method)
   {
      List parameterTypes = new ArrayList();

      String[] ptypes = method.getParameterTypes();
      if (ptypes != null)
         for (int p = 0; p < ptypes.length; p++)
         {
            String ptype = ptypes[p];
            try
            {
               ptype = Signature.toString(ptype);
            }
            catch (Exception e)
            {
            }

            try
            {
               String suffix = null;
               // Same bracket handling as getExceptionTypes. A failed lookup leaves the type as
               // written.
               int i = ptype.indexOf('[');
               if (i != -1)
               {
                  suffix = ptype.substring(i);
                  ptype = ptype.substring(0, i);
               }
               IType itype = findType(method.getDeclaringType(), ptype);

               if (itype != null)
                  ptype = itype.getFullyQualifiedName();

               if (suffix != null)
                  ptype = ptype + suffix;
            }
            catch (Exception e)
            {
               //Swallow exception.
            }
            parameterTypes.add(ptype);
         }

      return parameterTypes;
   }

   public String getSignature(IMethod method)
   {
      try
      {
         String flags = Flags.toString(method.getFlags());
         String signature = Signature.toString(method.getSignature(), method
               .getElementName(), method.getParameterNames(), true, true);

         // Flags.toString gives an empty string for a method with no modifiers, so no leading
         // space is added in that case.
         if (flags.length() != 0)
            signature = flags + ' ' + signature;

         return signature;
      }
      catch (JavaModelException e)
      {
         log.ffdc(e, this.getClass().getName(), "007");
         throw new WrappedException(e);
      }
   }

   /**
    * If the specified type is one of Java's primitive entries, return the name
    * of the corresponding object class.
    * 
    * @param type
    * @return
    */
   public String getWrapperType(String type)
   {
      // Maps to the simple wrapper name, for example "int" to "Integer". Any other name is
      // returned unchanged.
      String wrapper = (String) primitiveTypes.get(type);
      if (wrapper != null)
         return wrapper;

      return type;
   }

   /**
    * Returns the primitive types Map for Java.
    * 
    * @return
    */
   public Map getPrimitiveTypes()
   {
      // This is the live map. Changes to it alter both findType's primitive check and
      // getWrapperType.
      return primitiveTypes;
   }

   public void setJ2EEProjectFactory(J2EEProjectFactory factory)
   {
      j2eeProjectFactory = factory;
   }

   public J2EEProjectFactory getJ2EEProjectFactory()
   {
      return j2eeProjectFactory;
   }

   public boolean isContentType(IFile file, IContentType type) throws CoreException
   {
      IContentDescription contentDescription = null;
      try
      {
         contentDescription = file.getContentDescription();
      }
      catch (CoreException e)
      {
         // assume no description is available
      }
      if (contentDescription != null)
      {
         // Walks up through base types, so a file whose content type derives from the given type
         // also matches. A failure to read the description is treated as no match.
         IContentType contentType = contentDescription.getContentType();
         // walk up the content type hierarchy
         while (contentType != null)
         {
            if (type.equals(contentType))
            {
               return true;
            }
            else
               contentType = contentType.getBaseType();
         }
      }
      return false;
   }

   /**
    * Create the specified container (or parent containers) required. Make sure
    * this container exists before performing any change to its associated
    * resources.
    * 
    * @param container
    * @throws CoreException
    */
   public void createContainer(IContainer container) throws CoreException
   {
      // Creates parents first, recursively. Only projects and folders are created, and other
      // container kinds are left as they are.
      IContainer parent = container.getParent();
      if (!parent.exists())
         createContainer(parent);

      if (!container.exists())
      {
         if (container instanceof IProject)
            ((IProject) container).create(new NullProgressMonitor());
         else if (container instanceof IFolder)
            ((IFolder) container).create(true, true, new NullProgressMonitor());

      }
   }

   /**
    * This method will copy the contents of the source file to the input
    * destination file; if the destination file already exists, it will be
    * deleted. If the destination file does not exist, this method will ensure
    * that all of its destination folders exist.
    * 
    * @param sourceFile
    * @param targetFile
    * @throws CoreException
    */
   public void copyFile(IFile sourceFile, IFile targetFile) throws CoreException
   {
      // The target is deleted first because copying or creating onto an existing file fails. A
      // failed delete is only logged, and the copy that follows may then fail.
      if (targetFile.exists())
         try
         {
            targetFile.delete(true, true, new NullProgressMonitor());
         }
         catch (ResourceException e)
         {
            Logger.write("Fail to delete file", e);
         }
      else
         createContainer(targetFile.getParent());

      // Parents were created only when the target did not exist. An existing target means its
      // folder already existed.
      sourceFile
            .copy(targetFile.getFullPath(), true, new NullProgressMonitor());
   }

   public void copyFile(InputStream is, IFile targetFile) throws CoreException
   {
      if (targetFile.exists())
         try
         {
            targetFile.delete(true, true, new NullProgressMonitor());
         }
         catch (ResourceException e)
         {
            Logger.write("Fail to delete file", e);
         }
      else
         createContainer(targetFile.getParent());

      targetFile.create(is, true, new NullProgressMonitor());
   }

   /**
    * Reload WTP resource given an IFile.
    * 
    * @param file
    */
   public void reloadWTPResource(IFile file)
   {
      Resource resource = WorkbenchResourceHelperBase.getResource(file);
      // The refresh flag is set before the workspace refresh so that the model reloads from disk
      // instead of reusing the cached copy.
      if (resource instanceof ReferencedResource)
         ((ReferencedResource) resource).setForceRefresh(true);

      if (!file.isSynchronized(IResource.DEPTH_ZERO))
      {
         try
         {
            file.refreshLocal(IResource.DEPTH_ONE, null);
         }
         catch (CoreException e)
         {
            // ignore the exception.
         }
      }

      // The resource is looked up again after the refresh and then unloaded, so the next access
      // reads the current file contents.
      resource = WorkbenchResourceHelperBase.getResource(file);
      if (resource != null)
         resource.unload();
   }

   public String loadXMLFile(IFile file) throws CoreException
   {
      try
      {
         // An out-of-sync file is refreshed first, and a refresh failure is ignored because
         // getContents(true) reads the file even when it is out of sync.
         if (!file.isSynchronized(IResource.DEPTH_ZERO))
         {
            try
            {
               file.refreshLocal(IResource.DEPTH_ONE, null);
            }
            catch (CoreException e)
            {
               // ignore the exception.
            }
         }
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         InputStream is = file.getContents(true);
         // Reads in 2048-byte chunks into memory. The whole file is then decoded at once.
         byte[] buffer = new byte[2048];
         int n;
         try
         {
            while ((n = is.read(buffer)) != -1)
            {
               bos.write(buffer, 0, n);
            }
         }
         finally
         {
            is.close();
         }
         return UTF8String.toString(bos);
      }
      catch (IOException e)
      {
         log.ffdc(e, this.getClass().getName(), "008");
         throw new WrappedException(e);
      }
   }

   /**
    * Drops every context bin, so the next lookups go to JDT again.
    */
   public void cleanCache()
   {
      itypesCache.cleanUp();
   }
}
