package com.ibm.ws.sca.deploy.eis;

import com.ibm.ws.sca.deploy.component.j2ee.EJBSessionBeanGenAdapter;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.OperationType;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Common EIS class generation adapter.
 *
 */
public class EISClassGenAdapter extends EJBSessionBeanGenAdapter {

    public static final String COPYRIGHT = 
          "(C) Copyright IBM Corporation 2004, 2006.";
    
    private static final Log log = LogFactory.getLog(EISClassGenAdapter.class);
    
    protected static final String INTF_INBOUND_LISTENER = "commonj.connector.runtime.InboundListener"; //$NON-NLS-1$
    protected static final String INTF_MESSAGE_LISTENER = "javax.resource.cci.MessageListener"; //$NON-NLS-1$

    public boolean superInboundListener = false;
    
    public Import eisImport ;
    
    public IProject project;
    /**
     * 
     * An extended MethodInfo class to implement EIS specific methods.
     *
     */
    public class EISMethodInfo extends MethodInfo {
        /**
         * Declare empty constructor.
         */
        public EISMethodInfo() {
            super();
        }
        /**
         * Constructor
         * @param method
         */
        public EISMethodInfo(IMethod method) {
            super(method);
        }
        /**
         * Constructor
         * @param op
         */
        public EISMethodInfo(OperationType op) {
            super(op);
        }
        
        /**
         * Returns true only if both name and param types match.
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object m) {
            if (m == null) return false;
            if (!(m instanceof EISMethodInfo)) return false;
            
            EISMethodInfo method = (EISMethodInfo)m;
            // A null name on the other method throws NullPointerException rather than returning false;
            // equality needs both the name and the parameterTypes lists to match.
            boolean sameName = method.name.equals(name);
            boolean sameParam = method.parameterTypes.equals(parameterTypes);
            
            if (sameName && sameParam)
                return true;
            return false;
        }
        
        /**
         * Returns hash code for the method name and param type list.
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // Equal name and parameter types always give equal sums, so hashCode agrees with
            // equals.
            return name.hashCode() + parameterTypes.hashCode();
        }
    }
    /**
     * Create class generation adapter for EIS component with the given
     * Java project.
     * @param sourceProject
     * @param componentType
     * @param componentName
     */
    public EISClassGenAdapter(IJavaProject sourceProject, String componentType, String componentName) {
        super(sourceProject, componentType, componentName);
        IContainer container = getJavaProjectContainer();
        IPackageFragmentRoot pfr = sourceProject.getPackageFragmentRoot(container);
        // packageName and className are read only after the superclass constructor has returned,
        // so they must already be set by then. The unit is className + ".java" in the project's
        // root source folder.
        setCompilationUnit(pfr.getPackageFragment(packageName).getCompilationUnit(className + ".java")); //$NON-NLS-1$   
    }
    /**
     * Returns the workspace project of the source Java project.
     * This method is executed only once in constructor.
     * @return Target container.
     */
    private IContainer getJavaProjectContainer() {
        IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();
        // The workspace project is looked up by the Java project's name. The handle is returned
        // even if that project does not exist.
        return workspace.getProject(sourceJavaProject.getProject().getName());
    }
    
    public void populateClassInfo(IType interfaceType)
    {
        // get the interface name
        this.superInterfaceName = interfaceType.getFullyQualifiedName();
        
       
        // collect the methods and check the super interfaces
        this.superInboundListener = addMethodsAndCheckSuperInterface(interfaceType);  
        // Whichever populate method runs last picks the generator kept in jet.
        this.jet = new EISListenerJET();              
    
    }
    
    public void populateJ2COptClassInfo(Import eisImport, IProject eisProject){
        this.eisImport=eisImport;
        this.project = eisProject;
        this.jet = new EISJ2COptCodeGen();
        
    }
    
    /**
     * Adds all the methods of the type and its super interfaces,
     * except for the two interfaces, commonj.connector.runtime.InboundListener
     * and javax.resource.cci.MessageListener, to the method set.
     * 
     * @param jType
     * 
     * @return true if commonj.connector.runtime.InboundListener or
     *         javax.resource.cci.MessageListener exists in the
     *         super interface list.
     */
    public boolean addMethodsAndCheckSuperInterface(IType jType) {
        if (jType == null)
            return false;

        boolean ret = false;
        try {
            // This replaces any earlier source unit. For a binary type it is null.
            sourceCompilationUnit = jType.getCompilationUnit();

            // add all the methods in this interface
            IMethod[] imethods = jType.getMethods();
            for (int m = 0; m < imethods.length; m++) {
                IMethod imethod = imethods[m];
                MethodInfo method = new EISMethodInfo(imethod);
                methods.add(method);
            }

            // With no declared super interfaces there is nothing more to scan, so the hierarchy is
            // never built.
            if (jType.getSuperInterfaceNames().length == 0)
                return ret;

            ITypeHierarchy hierarchy = jType.newSupertypeHierarchy(new NullProgressMonitor());
            IType[] types = hierarchy.getAllSuperInterfaces(jType);
            //super interfaces includes extending interfaces and implemented interfaces
            
            for (int i = 0; i < types.length; i++) {
                String intfName = types[i].getFullyQualifiedName();
                // The two listener interfaces add no methods of their own. Their own super
                // interfaces are still visited, because getAllSuperInterfaces is transitive.
                if (INTF_INBOUND_LISTENER.equals(intfName)
                    || INTF_MESSAGE_LISTENER.equals(intfName))
                {
                    ret = true;
                }
                else {
                    IMethod[] ms = types[i].getMethods();
                    for (int m = 0; m < ms.length; m++) {
                        IMethod imethod = ms[m];
                        MethodInfo method = new EISMethodInfo(imethod);
                        methods.add(method);

                    }
                }
            }

        }
        catch (JavaModelException e) {
        	// The failure is logged under probe id "001", then rethrown unchecked, so callers
        	// never see JavaModelException.
        	log.ffdc(e, getClass().getName(), "001");
            throw new WrappedException(e);
        }
        return ret;

    }

}
