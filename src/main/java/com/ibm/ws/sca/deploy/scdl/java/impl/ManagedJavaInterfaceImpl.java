/*
 * Models a Java interface element whose interface type is worked out from the Eclipse Java model
 * of a workspace project rather than from loaded classes. The nested reflector stands for each
 * type as either a JDT IType found in the project or a plain String name, used for arrays,
 * primitives and names that do not resolve. getJavaTypeReflector builds that reflector from the
 * owning module's class loader and this element's resource set. getInterfaceType and setInterface
 * keep the EMF resource's modified flag as it was before the call, so that reading the type or
 * setting the interface name leaves the flag unchanged.
 */
package com.ibm.ws.sca.deploy.scdl.java.impl;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.container.ProjectClassLoader;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.scdl.java.impl.JavaTypeReflector;
import com.ibm.ws.sca.scdl.java.impl.JavaTypeUtil;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.java.impl.JavaInterfaceImpl;

import java.lang.ref.WeakReference;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * An implementation of a Managed Java Interface.
 * <!-- begin-user-doc -->
 * An implementation of a Managed Java Interface.
 * <!-- end-user-doc -->
 */
public class ManagedJavaInterfaceImpl extends JavaInterfaceImpl {

	public static final String COPYRIGHT = "© Copyright IBM Corporation 2004, 2006, 2007."; 

    /**
     * Used only by getMethods, to record a Java model failure before it is rethrown.
     */
    private static final Log log = LogFactory.getLog(ManagedJavaInterfaceImpl.class);
    
    /**
     * Each method accepts either an IType or a String, checks which one it got, and answers String
     * cases without touching the Java model.
     */
    private static class JavaTypeReflectorImpl implements JavaTypeReflector {
        
        /**
         * The weak reference lets the class loader be collected while this reflector still exists,
         * so getClassLoader and getInstanceClass can see null later.
         */
        private WeakReference classLoaderReference = new WeakReference(null);
        private ResourceSet resourceSet;
        private IProject project;
        
        /**
         * A non-null class loader must be a ProjectClassLoader, because the project is read from
         * it; otherwise the cast throws. With a null loader the project stays null.
         */
        public JavaTypeReflectorImpl(ClassLoader classLoader, ResourceSet aResourceSet) {
            super();
            classLoaderReference = new WeakReference(classLoader);
            if (classLoader != null)
                project = ((ProjectClassLoader)classLoader).getProject();
            resourceSet = aResourceSet;
        }

        public ResourceSet getResourceSet() {
            return resourceSet;
        }
        
        public ClassLoader getClassLoader() {
            return (ClassLoader)classLoaderReference.get();
        }
        
        /**
         * Array names, detected by '[', come back as strings unchanged. A "default." prefix is
         * stripped before the lookup, which undoes getPackageName's mapping of the empty package,
         * so "default.Foo" searches the project for "Foo". A failed lookup throws
         * ClassNotFoundException instead of returning null.
         */
        public Object getClassForName(String className) throws Exception {
            if (className.indexOf('[') != -1)
                return className;
            Object type = null;
            if (className.startsWith("default."))
                type = ResourceUtil.INSTANCE.findType(project, className.substring("default.".length()));
            else
                type = ResourceUtil.INSTANCE.findType(project, className);
            if (type == null) {
                throw new ClassNotFoundException(className);
            }
            return type;
        }

        /**
         * For a String, a primitive name is mapped to its Class name, and any other string is
         * returned as it is. An IType gives its fully qualified name.
         */
        public String getFullyQualifiedClassName(Object clazz) {
            if (clazz == null)
                return null;
            if (clazz instanceof String) {
                String className = (String)clazz;
                Class primClass = JavaTypeUtil.INSTANCE.getJavaPrimitiveClass(className);
                if (primClass != null)
                    return primClass.getName();
                return className;
            }
            return ((IType)clazz).getFullyQualifiedName();
        }

        public String getClassName(Object clazz) {
            if (clazz == null)
                return null;
            String className = getFullyQualifiedClassName(clazz);
            // The text after the last dot, so "a.b.Foo" gives "Foo", while "int", which has no
            // dot, is returned whole.
            int index = className.lastIndexOf('.');
            return (index == -1 ? className : className.substring(index+1));
        }

        /**
         * Strings have no package. The empty package is reported as "default" so that
         * getClassForName can strip that prefix again.
         */
        public String getPackageName(Object clazz) {
            if (clazz instanceof String || clazz == null)
                return null;
            String packageName = ((IType)clazz).getPackageFragment().getElementName();
            if ("".equals(packageName))
                packageName = "default";
            return packageName;
        }

        public URI getLocationURI(Object clazz) throws Exception {
            if (clazz instanceof String || clazz == null)
                return null;
            // Types without an underlying workspace resource give null instead of a URI.
            IResource resource = ((IType)clazz).getUnderlyingResource();
            if (resource == null)
                return null;
            return URI.createPlatformResourceURI(resource.getFullPath().toString());
        }

        /**
         * For an IType, the class is loaded and initialized through the project class loader, and
         * a missing class gives null. If the weak reference has been cleared, the loader passed is
         * null, which Class.forName treats as the bootstrap loader. Strings give the primitive
         * class, or null when the name is not a primitive.
         */
        public Class getInstanceClass(Object clazz) {
            Class javaClass = null;
            ProjectClassLoader projectClassLoader = (ProjectClassLoader)classLoaderReference.get();
            if (clazz instanceof IType) {
                try {
                    String classType = ((IType)clazz).getFullyQualifiedName();
                    javaClass = Class.forName(classType, true, projectClassLoader);
                }
                catch (ClassNotFoundException e) {
                }
            }
            else if (clazz instanceof String) {
                String className = (String)clazz;
                return JavaTypeUtil.INSTANCE.getJavaPrimitiveClass(className);
            }
            return javaClass;
        }
        
        /**
         * Every String type counts as serializable. For an IType, only its directly declared
         * superinterface names are compared, and a Java model error gives false.
         */
        public boolean isClassSerializable(Object clazz) {
            if (clazz instanceof String || clazz == null)
                return true;
            IType type = (IType)clazz;
            try {
                String[] superInterfaces = type.getSuperInterfaceNames();
                for (int i=0;i<superInterfaces.length;i++) {
                    if ("java.io.Serializable".equals(superInterfaces[i]))
                        return true;
                }
            }
            catch (JavaModelException e) {}
            return false;
        }
        
        /**
         * First checks the declared superinterfaces for DataObject or EndpointReference. If
         * neither is there, it looks for a generated implementation type named
         * <package>.impl.<Name>Impl and checks that type for DataObject only. For example
         * p.Customer leads to p.impl.CustomerImpl, and a type Foo in the empty package leads to
         * "default.impl.FooImpl", which resolves to "impl.FooImpl". A failed lookup is swallowed
         * and gives false.
         */
        public boolean isDataObjectClass(Object clazz) {
            if (clazz == null || !(clazz instanceof IType))
                return false;
            IType type = (IType)clazz;
            try {
                String[] superInterfaces = type.getSuperInterfaceNames();
                for (int i=0;i<superInterfaces.length;i++) {
                    if ("commonj.sdo.DataObject".equals(superInterfaces[i]))
                        return true;
                    else if ("com.ibm.websphere.sca.addressing.EndpointReference".equals(superInterfaces[i]))
                        return true;
                }
            }
            catch (JavaModelException e) {}
            String packageName = getPackageName(clazz);
            if (packageName != null) {
                String className = getClassName(clazz);
                try {
                    IType impl = (IType)getClassForName(packageName+".impl."+className+"Impl");
                    if (impl != null) {
                        try {
                            String[] superInterfaces = impl.getSuperInterfaceNames();
                            for (int i=0;i<superInterfaces.length;i++) {
                                if ("commonj.sdo.DataObject".equals(superInterfaces[i]))
                                    return true;
                            }
                        }
                        catch (JavaModelException e) {}
                    }
                }
                catch (Exception e) {}
            }
            return false;
        }

        public Object[] getMethods(Object clazz) {
            if (clazz == null)
                return null;
            try {
                return ((IType)clazz).getMethods();
            }
            catch (JavaModelException e) {
                // The failure is logged with probe id "002" and then rethrown unchecked, so
                // callers do not declare JavaModelException.
                log.ffdc(e, getClass().getName(), "002");
                throw new WrappedException(e);
            }
        }

        public String getMethodName(Object method) {
            if (method == null)
                return null;
            return ((IMethod)method).getElementName();
        }

        /**
         * A null method gives an empty array rather than null, unlike the other method accessors
         * here. Each parameter type name is resolved against the declaring type, and any name that
         * does not resolve is kept as its String.
         */
        public Object[] getMethodParameterTypes(Object method) {
            Object[] parameterTypes = new Object[0];
            if (method != null) {
                List parameterTypeNames = ResourceUtil.INSTANCE.getParameterTypes((IMethod)method);
                parameterTypes = new Object[parameterTypeNames.size()];
                IType clazz = ((IMethod)method).getDeclaringType();
                for (int i=0;i<parameterTypes.length;i++) {
                    parameterTypes[i] = ResourceUtil.INSTANCE.findType(clazz, (String)parameterTypeNames.get(i));
                    if (parameterTypes[i] == null)
                        parameterTypes[i] = parameterTypeNames.get(i);
                }
                return parameterTypes;
            }
            return parameterTypes;
        }

        public Object getMethodReturnType(Object method) {
            if (method == null)
                return null;
            // Resolved the same way as parameters: relative to the declaring type, with the raw
            // name kept when the lookup fails.
            String returnTypeName = ResourceUtil.INSTANCE.getReturnType((IMethod)method);
            IType clazz = ((IMethod)method).getDeclaringType();
            Object returnType = ResourceUtil.INSTANCE.findType(clazz, returnTypeName);
            if (returnType == null)
                returnType = returnTypeName; 
            return returnType;
        }

        public Object[] getMethodExceptionTypes(Object method) {
            if (method == null)
                return null;
            List exceptionTypeNames = ResourceUtil.INSTANCE.getExceptionTypes((IMethod)method);
            // Unresolved exception types fall back to their names, so the array must hold any object
            Object[] exceptionTypes = new Object[exceptionTypeNames.size()];
            IType clazz = ((IMethod)method).getDeclaringType();
            for (int i=0;i<exceptionTypes.length;i++) {
                exceptionTypes[i] = ResourceUtil.INSTANCE.findType(clazz, (String)exceptionTypeNames.get(i));
                if (exceptionTypes[i] == null)
                    exceptionTypes[i] = exceptionTypeNames.get(i);
            }
            return exceptionTypes;
        }
    }

	/**
	 * Reads the current modified flag before delegating to the superclass and restores it in the
	 * finally block, whether the call succeeds or throws.
	 */
	public InterfaceType getInterfaceType() {
		// Loading the interface type may mark the resource as modified; keep the
		// resource's modified flag as it was before the call.
		Resource r = eResource();
		boolean isSaveNeeded = false;
		if (r != null) {
			isSaveNeeded = r.isModified();
		}
		try {
			super.getInterfaceType();
			// getOperationTypes is called here, inside the guarded block, so any loading it
			// triggers also runs before the flag is restored.
			if (interfaceType != null)
				interfaceType.getOperationTypes();
		} catch (IllegalArgumentException e) {
			// The "unable to create reflector" error is suppressed, and every other exception is
			// printed. Either way the method goes on and returns the interfaceType field, which
			// may still be null.
			if (!"unable to create reflector".equals(e.getMessage()))
			    e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (r != null)
				r.setModified(isSaveNeeded);
		}
		return interfaceType;
	}
    
	/**
	 * Looks for the class loader through port, part and aggregate. The aggregate is cast to
	 * Module, so an aggregate of any other kind throws.
	 */
	protected JavaTypeReflector getJavaTypeReflector() {
        ClassLoader classLoader = null;
		Port port = getPort();
		if (port != null) {
			Part part = port.getPart();
			if (part != null) {
				classLoader = ((Module)part.getAggregate()).getClassLoader();
			}
		}
        // Fallback when no loader was found: find the sca.module file in the project of this
        // element's resource and load it into the same resource set; the true argument makes it
        // load on demand. The workspace resource is cast to IFile, so a resource that is not a
        // file fails here.
        if (classLoader == null && eResource() != null) {
            IResource fromResource = ResourceUtil.INSTANCE.getResource(eResource().getURI());
            
            IFile scaModuleFile = ResourceUtil.INSTANCE.resolveFile(((IFile)fromResource).getProject().getFile(new Path("sca.module")));
            Resource moduleResource = eResource().getResourceSet().getResource(URI.createPlatformResourceURI(scaModuleFile.getFullPath().toString()), true);
            DocumentRoot scdlDoc = (DocumentRoot)EcoreUtil.getObjectByType(moduleResource.getContents(), SCDLPackage.eINSTANCE.getDocumentRoot());
            if (scdlDoc != null) {
                Module module = scdlDoc.getModule();
                if (module != null) {
                    classLoader = module.getClassLoader();
                }
            }
        }
        // Returns null when neither path yields a class loader, so callers must handle a missing
        // reflector.
        if (classLoader == null)
            return null;
        // The reflector shares this element's resource set, so eResource() must be non-null at
        // this point.
        return new JavaTypeReflectorImpl(classLoader, eResource().getResourceSet());
    }

	/**
	 * Sets the interface name without changing the resource's modified flag.
	 */
	public void setInterface(String newInterface) {
        Resource r = eResource();
        boolean isSaveNeeded = false;
        if (r != null)
        	isSaveNeeded = r.isModified();
        try {
        	// Only a real change of name, including a change to or from null, clears the cached
        	// operations and the interface type so they can be worked out again. For example
        	// "a.Foo" to "a.Bar" clears them, while setting "a.Foo" again keeps them.
        	if (newInterface == null && super.getInterface() != null ||
        			(newInterface != null && !newInterface.equals(super.getInterface()))) {
        		super.getOperations().clear();
        		super.setInterfaceType(null);
        	}
        	super.setInterface(newInterface);
        }
        finally {
        	// Restored in finally, so the flag is put back even if setting the interface throws.
        	if (r != null)
        		r.setModified(isSaveNeeded);
        }
	}
    
} // ManagedJavaInterfaceImpl
