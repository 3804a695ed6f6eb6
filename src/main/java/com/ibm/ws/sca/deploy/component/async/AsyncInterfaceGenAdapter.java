package com.ibm.ws.sca.deploy.component.async;

import com.ibm.ws.sca.deploy.builder.util.Logger;
import com.ibm.ws.sca.deploy.codegen.util.CompilationUnitGeneratorAdapter;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Adapter class which is passed to JET to generate an asynchronous interface.
 */
public class AsyncInterfaceGenAdapter extends CompilationUnitGeneratorAdapter {
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2004, 2006, 2007.";

	private static final Log log = LogFactory.getLog(AsyncInterfaceGenAdapter.class);

	// the compilation unit of the synchronous interface
	public ICompilationUnit sourceCompilationUnit;
	
    // the methods defined in the interface
    public List methods = new ArrayList();

    /**
	 * A simple utility class representing a method in the interface.
	 */
	public static class Method {
		public String returnType;
		public String methodName;
		public List parameterNames = new ArrayList();
		public List parameterTypes = new ArrayList();
		public List exceptionTypes = new ArrayList();

		// the following attributes will be filled in the constructor of the surrounding class
		public Method requestMethod;
		public Method requestWithCallbackMethod;
		public Method responseMethod;
		public Method callbackMethod;
		public Method requestImplMethod;
	}

    /**
     * Constructor, will create compilation unit for asynchronous interface, using same package
     * as synchronous interface.
     * @param javaProject The java project in which the interface will be generated.
     * @param interfaceType The interface type to use as the basis for generation.
     * @param interfaceMethods A list of methods in the synchronous interface.
     * @param interfaceNameSuffix suffix (Async/Callback/ImplAsync) to be appended to base interface name
     */
    protected AsyncInterfaceGenAdapter(IJavaProject javaProject, IType interfaceType, List interfaceMethods, String interfaceNameSuffix) {
        super();

        // set up some instance data
		this.methods.addAll(interfaceMethods);
	    this.sourceCompilationUnit = interfaceType.getCompilationUnit();
	    String packageName = interfaceType.getPackageFragment().getElementName();
	    String newClassName = interfaceType.getElementName() + interfaceNameSuffix;
	    
	    // mark generated folders as derived
	    IFolder genSrc = javaProject.getProject().getFolder(new Path("gen/src"));
	    // The root gen/src folder is compared by path so the visitor can leave it unmarked.
	    final String genSrcPath = genSrc.getFullPath().toString();
	    try {
		    if (genSrc.exists()) {
			    genSrc.accept(new IResourceVisitor() {
					public boolean visit(IResource resource)
							throws CoreException {
						// A null resource maps to "null", which never equals the gen/src path, and
						// it then fails the instanceof test.
						String path = (resource != null) ? resource.getFullPath().toString() : "null";
						// Only existing subfolders that are not yet derived are marked. Files and
						// the root folder are left unchanged.
						if (!path.equals(genSrcPath) && (resource instanceof IFolder) && resource.exists() && !resource.isDerived()) {
							resource.setDerived(true);
						}
						// Returning true makes the visitor descend into every child.
						return true;
					}
			    });
		    }
	    } catch (CoreException e) {
	    	// If marking fails, it is only logged. The target compilation unit is still set up
	    	// below.
	    	Logger.write("AsyncInterfaceGenAdapter", e);
	    }
	    IPackageFragmentRoot packageRoot = javaProject.getPackageFragmentRoot(genSrc);
	    // The target is a handle in the same package under gen/src. For example, com.x.Foo with
	    // suffix Async becomes gen/src/com/x/FooAsync.java.
	    this.setCompilationUnit(packageRoot.getPackageFragment(packageName).getCompilationUnit(newClassName + ".java"));

	    Iterator iter;
	    Method m;
	    for (iter = methods.iterator(); iter.hasNext();) {
	    	m = (Method)iter.next();
		    // A void method with no declared exceptions has nothing to poll for or call back with,
		    // so it gets only the request method. Its other derived fields stay null.
		    if ("void".equals(m.returnType) && m.exceptionTypes.isEmpty()) {
		    	// if the synchronous method returns void and declares no exceptions, only the async
		    	// request method is generated
			    m.requestMethod = new Method();
			    m.requestMethod.methodName = m.methodName + "Async";
			    m.requestMethod.parameterNames.addAll(m.parameterNames);
			    m.requestMethod.parameterTypes.addAll(m.parameterTypes);
			    m.requestMethod.returnType = "void";
			    
			    // Here the impl async form is the plain request signature, without the callback
			    // and ticket parameters.
			    m.requestImplMethod = m.requestMethod;
		    } else { // other synchronous methods will generate additional asynchronous methods
		    	// get asynchronous method - reuses parameters
		        m.requestMethod = new Method();
		        m.requestMethod.methodName = m.methodName + "Async";
		        m.requestMethod.parameterNames.addAll(m.parameterNames);
		        m.requestMethod.parameterTypes.addAll(m.parameterTypes);
		        // The returned Ticket is what the response and callback methods below take as
		        // their first parameter.
		        m.requestMethod.returnType = "com.ibm.websphere.sca.Ticket";
		        
		        // get asynchronous method (with callback) - reuses parameters
		        m.requestWithCallbackMethod = new Method();
		        m.requestWithCallbackMethod.methodName = m.methodName + "AsyncWithCallback";
		        m.requestWithCallbackMethod.parameterNames.addAll(m.parameterNames);
		        m.requestWithCallbackMethod.parameterTypes.addAll(m.parameterTypes);
		        m.requestWithCallbackMethod.returnType = "com.ibm.websphere.sca.Ticket";
		        
		        // get method for polling
		        m.responseMethod = new Method();
		        m.responseMethod.methodName = m.methodName + "Response";
		        m.responseMethod.parameterNames.add("__ticket");
		        m.responseMethod.parameterTypes.add("com.ibm.websphere.sca.Ticket");
		        // add parameter for timeout
		        m.responseMethod.parameterNames.add("__timeout");
		        // The timeout parameter is a long added after the ticket, so the polling signature
		        // is (Ticket, long).
		        m.responseMethod.parameterTypes.add("long");
		        // copy synchronous return type
		        m.responseMethod.returnType = m.returnType;
		        // This shares the synchronous method's exception list rather than copying it.
		        m.responseMethod.exceptionTypes = m.exceptionTypes;
	
		        // get method for callback
		        m.callbackMethod = new Method();
		        // This upper-cases the first character. For example, getQuote becomes
		        // onGetQuoteResponse and x becomes onXResponse.
		        String methodName = m.methodName.substring(0,1).toUpperCase();
		        if (m.methodName.length() > 1) {
		        	methodName += m.methodName.substring(1);
		        }
		        m.callbackMethod.methodName = "on" + methodName + "Response";
		        m.callbackMethod.parameterNames.add("__ticket");
		        m.callbackMethod.parameterTypes.add("com.ibm.websphere.sca.Ticket");
		        // A void method has no result to hand on, only its exception.
		        if (!"void".equals(m.returnType)) {
		        	m.callbackMethod.parameterNames.add("__result");
		        	m.callbackMethod.parameterTypes.add(m.returnType);
		        }
		        m.callbackMethod.parameterNames.add("__exception");
		        m.callbackMethod.parameterTypes.add("java.lang.Exception");
		        m.callbackMethod.returnType = "void";
		
			    // Only the ImplAsync adapter gets this variant. Its callback parameter type is the
			    // source interface name plus Callback, which matches the class the Callback
			    // adapter generates in the same package.
			    if (interfaceNameSuffix.equals("ImplAsync")){
			        m.requestImplMethod = new Method();
			        m.requestImplMethod.methodName = m.methodName + "Async";
			        m.requestImplMethod.parameterNames.addAll(m.parameterNames);
			        m.requestImplMethod.parameterTypes.addAll(m.parameterTypes);
			        m.requestImplMethod.parameterNames.add("__callback");
			        m.requestImplMethod.parameterTypes.add(interfaceType.getFullyQualifiedName() + "Callback");
			        m.requestImplMethod.parameterNames.add("__ticket");
			        m.requestImplMethod.parameterTypes.add("com.ibm.websphere.sca.Ticket");
			        m.requestImplMethod.returnType = "void";
			    }
		    }
		}
    }

    /**
     * This returns one Method per method declared by the type itself, without inherited ones. A
     * Java model failure is logged and rethrown unchecked as WrappedException.
     */
    public static List resolveMethods(IType interfaceType) {
        List interfaceMethods = new ArrayList();
        IMethod [] imethods = null;
        try {
            imethods = interfaceType.getMethods();
        } catch (JavaModelException e) {
            log.ffdc(e, AsyncInterfaceGenAdapter.class.getName(), "001");
            throw new WrappedException(e);
        }
        if (imethods != null) {
            Method m;
            for (int i=0; i<imethods.length; i++) {
                m = new Method();
                IMethod method = imethods[i];
                m.methodName = method.getElementName();
                m.returnType = CompilationUnitGeneratorAdapter.getReturnType(method);
                m.parameterNames = CompilationUnitGeneratorAdapter.getParameterNames(method);
                m.parameterTypes = CompilationUnitGeneratorAdapter.getParameterTypes(method);
                m.exceptionTypes = CompilationUnitGeneratorAdapter.getExceptionTypes(method);
                interfaceMethods.add(m);
            }
        }
	    return interfaceMethods;
	}
    
    public List getMethods() {
    	return methods;
    }

    public ICompilationUnit getSourceCompilationUnit() {
    	return sourceCompilationUnit;
	}
}
