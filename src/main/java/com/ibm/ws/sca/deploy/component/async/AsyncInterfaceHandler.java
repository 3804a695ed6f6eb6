package com.ibm.ws.sca.deploy.component.async;

import com.ibm.ws.sca.deploy.builder.util.Logger;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.model.transformer.ModelContentHandler;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.java.JavaInterface;
import com.ibm.wsspi.sca.scdl.util.SCDLSwitch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Model handler for component interface and services definitions. It uses the results from
 * the component model transformation to collect the necessary information for asynchronous
 * interface generator JET templates.
 */
public class AsyncInterfaceHandler extends SCDLSwitch implements ModelContentHandler {
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2004, 2006, 2007.";

	private static final Log log = LogFactory.getLog(AsyncInterfaceHandler.class);

	// the (partially) transformed model parts
	protected List contents;
	protected List linkers;
	protected Map targets;
	
	protected IFile componentFile;

	// the list of interfaces from which the asynchronous interfaces will be generated
	protected List asyncInterfaceGenAdapters = new ArrayList();
	protected List callbackInterfaceGenAdapters = new ArrayList();
	protected List implAsyncInterfaceGenAdapters = new ArrayList();
	
	// the names of the Java interfaces found in the model
	protected Set asyncInterfaceNames = new HashSet();
	
	// the project in which we run this builder
	protected IJavaProject javaProject;

    /**
     * Initialize the Java project and clear the interface name set.
     */
    public void startModel() {
    	// setComponentFile must be called before the model starts, or this dereferences null. Only
    	// the name set is reset here. The adapter lists keep growing, and the builder creates a
    	// new handler for each build.
    	this.javaProject = JavaCore.create(componentFile.getProject());
    	this.asyncInterfaceNames.clear();
    }
    
    /**
     * Nothing needs to be done here.
     */
    public void endModel() {
    	
    }
    
    /**
     * Sets the contents container.
     * @param c The contents list.
     */
    public void setContents(List c) {
    	contents = c;
    }
    
    /**
     * Sets the linkers list.
     * @param l The linkers list.
     */
    public void setLinkers(List l) {
    	linkers = l;
    }
    
    /**
     * Sets the targets map.
     * @param t The targets map.
     */
    public void setTargets(Map t) {
    	targets = t;
    }

    /**
	 * Sets the componentFile.
	 * @param file The componentFile to set.
	 */
	public void setComponentFile(IFile file)
	{
		this.componentFile = file;
	}

    /**
     * Obtain a list of this handler's contents.
     * @return The contents list.
     */
    public List getContents() {
    	return contents;
    }
    
   /**
     * Processes interface definitions in the model.
     * @param object The interface to process.
     * @return Object The unchanged object.
     */
    public Object caseInterface(Interface object) {
        if (object instanceof JavaInterface) {
        	// remember the interface for asynchronous interface generation
        	JavaInterface jInterface = (JavaInterface) object;
    		// A Set keeps an interface named by several elements only once, so it gets one set of
    		// adapters per task run.
    		asyncInterfaceNames.add(jInterface.getInterface());
        }
    	return object;
    }
    
    /**
     * Find the type with the given name.
     * @param n The name of the type, i.e. the fully qualified name of the class or interface.
     * @return IType The found type, or null if not found.
     */
    public IType findType(String n) {
    	IType t = null;
    	try {
			// findType returns null for an unknown name. Callers must handle that, while model
			// errors are rethrown unchecked.
			t = javaProject.findType(n);
		} catch (JavaModelException e) {
			log.ffdc(e, this.getClass().getName(), "001");
			throw new WrappedException(e);
		}
    	return t;
    }
    
    /**
     * Obtain a list of asynchronous interfaces to generate.
     * @return List The asynchronous interfaces to generate.
     */
    public List getAsyncInterfaceGenAdapters() {
    	return asyncInterfaceGenAdapters;
    }

    /**
     * Obtain a list of callback interfaces to generate.
     * @return List The callback interfaces to generate.
     */
    public List getCallbackInterfaceGenAdapters() {
        return callbackInterfaceGenAdapters;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.wsspi.sca.scdl.util.SCDLSwitch#caseComponent(com.ibm.wsspi.sca.scdl.Component)
     */
    public Object caseComponent(Component object) {
    	// Each component, export, import and top-level reference set queues its own generation
    	// task.
    	addInterfaceGenerationTask();

        return object;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.wsspi.sca.scdl.util.SCDLSwitch#caseReferenceSet(com.ibm.wsspi.sca.scdl.ReferenceSet)
     */
    public Object caseReferenceSet(ReferenceSet object) {
        //trigger interface generation for top-level reference sets
        if (object.eContainer() instanceof DocumentRoot) {
        	addInterfaceGenerationTask();
        }
        return object;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.wsspi.sca.scdl.util.SCDLSwitch#caseExport(com.ibm.wsspi.sca.scdl.Export)
     */
    public Object caseExport(Export object) {
        //trigger interface generation
    	addInterfaceGenerationTask();

        return object;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.wsspi.sca.scdl.util.SCDLSwitch#caseImport(com.ibm.wsspi.sca.scdl.Import)
     */
    public Object caseImport(Import object) {
        //trigger interface generation
    	addInterfaceGenerationTask();

        return object;
    }

    /**
     * Obtain a list of impl. asynchronous interfaces to generate.
     * @return List The impl. asynchronous interfaces to generate.
     */
    public List getImplAsyncInterfaceGenAdapters() {
    	return implAsyncInterfaceGenAdapters;
    }
    
    private void addInterfaceGenerationTask() {
    	// The work is queued into linkers rather than done now. The task reads asyncInterfaceNames
    	// when it runs, so it also sees interfaces visited after this element.
    	linkers.add(new Runnable() {
            public void run() {
            	//generate async, callback and impl async interfaces for each synchronous interface
            	String asyncInterfaceName;
            	IType asyncInterfaceType;
            	AsyncInterfaceGenAdapter asyncInterfaceGenAdapter;
            	AsyncInterfaceGenAdapter callbackInterfaceGenAdapter;
            	AsyncInterfaceGenAdapter implAsyncInterfaceGenAdapter;

            	for (Iterator i = asyncInterfaceNames.iterator(); i.hasNext(); ) {
            		asyncInterfaceName = (String) i.next();
            		// Names that already carry a generated suffix are skipped, so generated
            		// interfaces are not used again as a source.
            		if (!asyncInterfaceName.endsWith("Async") && !asyncInterfaceName.endsWith("Callback") && !asyncInterfaceName.endsWith("ImplAsync")) {
               			asyncInterfaceType = findType(asyncInterfaceName);
               			if (asyncInterfaceType == null) {
               				// An unresolvable name is only logged. The remaining names are still
               				// processed.
               				Logger.write("[AsyncInterfaceHandler] Type cannot be resolved: " + asyncInterfaceName);
               			} else {
	                		// The same Method list is passed to all three adapters, so their
	                		// derived fields are shared and the last constructor call, ImplAsync,
	                		// determines their final values.
	                		List interfaceMethods = AsyncInterfaceGenAdapter.resolveMethods(asyncInterfaceType);
	                		asyncInterfaceGenAdapter = new AsyncInterfaceGenAdapter(javaProject, asyncInterfaceType, interfaceMethods, "Async");
	                		asyncInterfaceGenAdapters.add(asyncInterfaceGenAdapter);
	                		
	                		callbackInterfaceGenAdapter = new AsyncInterfaceGenAdapter(javaProject, asyncInterfaceType, interfaceMethods, "Callback");
	                		callbackInterfaceGenAdapters.add(callbackInterfaceGenAdapter);
	
	               			implAsyncInterfaceGenAdapter = new AsyncInterfaceGenAdapter(javaProject, asyncInterfaceType, interfaceMethods, "ImplAsync");
	               			implAsyncInterfaceGenAdapters.add(implAsyncInterfaceGenAdapter);
               			}
               		}
            	}
            }
        });
    }
}
