/*
 * Walks an SCA import or export model and fills a per-component generation adapter with the data
 * needed to deploy it as a web service. doSwitch sends each model object through two switches. The
 * SCDL switch handles Import and Export. It creates an ImportAdapter or ExportAdapter, registers
 * it in genAdapter under the component file and makes it the current componentGenAdapter. The
 * nested WebServiceHandler then handles web-service bindings, casting and filling that current
 * adapter, so an import or export must be switched before its binding. Callers set componentFile
 * before startModel and set genAdapter before any Import or Export is switched.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import com.ibm.etools.wsdl.Port;
import com.ibm.etools.wsdl.Service;
import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.builder.util.SCAWSDLResolverUtil;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.model.transformer.ModelContentHandler;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.util.SCDLSwitch;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;
import com.ibm.wsspi.sca.scdl.webservice.util.WebServiceSwitch;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.wsdl.Fault;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.internal.QName;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.xsd.util.XSDUtil;

public class 
WebServiceDeploymentHandler
    extends SCDLSwitch  
    implements ModelContentHandler
{

    public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2004, 2006, 2007.";
    private static final Log log = LogFactory.getLog(WebServiceDeploymentHandler.class);
    /**
     * Charset passed to URLDecoder.decode for both the key and the value of each query parameter
     * in getUrlToken.
     */
    private static final String URL_CHARSET = "UTF-8";
    
    /**
     * Stored by setContents and handed back unchanged by getContents.
     */
    protected List contents;
    protected List linkers;
    protected Map targets;
    /**
     * Module-wide adapter: caseImport and caseExport add each component adapter to it, keyed by
     * componentFile, and caseExport reads its moduleName.
     */
    protected WebServiceModuleGenAdapter genAdapter;
    /**
     * Must be set through setComponentFile before startModel, which dereferences it, and before
     * caseImport or caseExport, which copy it into the new adapter.
     */
    protected IFile componentFile;
    protected IProject project;
    /**
     * Looked up by name in startModel and passed to every WSDL2JavaGenAdapter the binding handler
     * creates.
     */
    protected IProject ejbProject;
    protected IProject webProject;
    protected IJavaProject javaProject;
    /**
     * Adapter for the import or export most recently switched; the binding cases cast it to
     * ImportAdapter or ExportAdapter, so a binding of the other kind would fail the cast.
     */
    protected WebServiceModuleGenAdapter.ComponentAdapter componentGenAdapter;
    protected boolean genLocalEJB;
    protected boolean genRemoteEJB;
    
    /**
     * Second switch, run by doSwitch on every object after the SCDL switch.
     */
    protected WebServiceHandler webServiceHandler = 
        new WebServiceHandler(this);

    /**
     * Handles web-service binding objects, reading and filling the owner's current component
     * adapter.
     */
    static class WebServiceHandler 
        extends WebServiceSwitch
    {
        
        final WebServiceDeploymentHandler owner;
        
        WebServiceHandler(WebServiceDeploymentHandler owner) {
            this.owner = owner;
        }
        
        /**
         * Resolves the WSDL port named by the binding and records the service, port type, SOAP
         * address, schema names and WSDL file data on the adapter; role is "client" for imports
         * and "server" for exports.
         */
        private void caseWebServiceBinding(final Part component,
                                           WebServiceModuleGenAdapter.ComponentAdapter componentGenAdapter,
                                           QName portQName,
                                           QName serviceQName,
                                           String role) {
            // Without a port name nothing is recorded, so wsdl2JavaGenAdapter and webServiceURL
            // stay as they were on the adapter.
            if(portQName == null) {
                return;
            }
            
            componentGenAdapter.portQName = new javax.xml.namespace.QName(portQName.getNamespaceURI(),portQName.getLocalPart());
            
            List ports = SCAWSDLResolverUtil.getPorts
            (serviceQName,portQName,component);
            
            Service service = SCAWSDLResolverUtil.resolveService(serviceQName,component);
            Port port = null;
            
            // A port is used only when exactly one matches; with several matches and a service
            // name set, port stays null without a log message.
            if(1==ports.size()) {
                port = (Port) ports.get(0);
            }
            else if(0==ports.size()) {
                log.debug(
                    "Service QName " + 
                    serviceQName + 
                    " + Port QName " + 
                    portQName +
                    " did not resolve to a Port. These are referenced by component " + 
                    component.eResource().getURI() +
                    ":" +
                    component.getDisplayName());
            } else if(ports.size()>1 && serviceQName == null) {
                log.debug(
                    "The service name is unset on component " + 
                    component.eResource().getURI() +
                    ":" +
                    component.getDisplayName() +
                    " but multiple ports share the qname " + 
                    portQName + 
                    ". This ambiguity needs to be resolved by setting the service attribute on the component");
            }
            
            if(port!=null) {
                if(service==null) {
                    // If the service name did not resolve, the service that contains the port is
                    // used instead.
                    service = (Service)port.eContainer();
                }
                componentGenAdapter.serviceQName = service.getQName();
                // Null when the port has no SOAPAddress extension; the binding cases test this
                // value for a jms: prefix.
                componentGenAdapter.webServiceURL = getSoapAddress(port);
                
                PortType portType = port.getBinding().getPortType();
                componentGenAdapter.portTypeQName = port.getBinding().getPortType().getQName();
                List parts = new ArrayList();
    
                // Gathers the parts of every operation's input, output and fault messages; a
                // message shared by several operations contributes its parts more than once.
                for (Iterator i=portType.getOperations().iterator();i.hasNext();) {
                    Operation operation = (Operation)i.next();
                    if (operation.getInput()!=null && operation.getInput().getMessage()!=null) {
                        parts.addAll(operation.getInput().getMessage().getParts().values());
                    }
                    if (operation.getOutput()!=null && operation.getOutput().getMessage()!=null) {
                        parts.addAll(operation.getOutput().getMessage().getParts().values());
                    }
                    for (Iterator j=operation.getFaults().values().iterator();j.hasNext();) {
                        Fault fault = (Fault)j.next();
                        if (fault.getMessage()!=null) {
                            parts.addAll(fault.getMessage().getParts().values());
                        }
                    }
                }
                
                for (Iterator j=parts.iterator();j.hasNext();) {
                    javax.wsdl.Part part = (javax.wsdl.Part)j.next();
                    // Element and type names in the XML Schema namespace are skipped, so only
                    // names that need their own generated types are collected.
                    if (part.getElementName()!=null && !XSDUtil.isSchemaForSchemaNamespace(part.getElementName().getNamespaceURI())) {
                        componentGenAdapter.complexElements.add(part.getElementName());
                    }
                    if (part.getTypeName()!=null && !XSDUtil.isSchemaForSchemaNamespace(part.getTypeName().getNamespaceURI())) {
                        componentGenAdapter.complexTypes.add(part.getTypeName());
                    }
                }
                
                // The WSDL file is found from the URI of the resource that holds the port; if it
                // maps to no workspace file, no file paths or WSDL2Java adapter are set.
                URI wsdlLocationURI = port.eResource().getURI();
                IFile wsdlFile = null;
                
                if(wsdlLocationURI != null) {
                    wsdlFile = ResourceUtil.INSTANCE.getFile(wsdlLocationURI);
                }
                
                if (wsdlFile != null) {
                    // If getJavaRelativePath returns "a/b/Svc.wsdl" and the file is Svc.wsdl,
                    // wsdlFile becomes "META-INF/wsdl/a/b/Svc.wsdl" and mappingFile becomes
                    // "META-INF/Svc_mapping.xml", since the extension is removed before the last
                    // segment is taken.
                    componentGenAdapter.wsdlFile = "META-INF/wsdl/" + ResourceUtil.INSTANCE.getJavaRelativePath(wsdlFile);
                    componentGenAdapter.mappingFile = "META-INF/" + wsdlFile.getFullPath().removeFileExtension().lastSegment() + "_mapping.xml";
                    // The closure is computed from the WSDL URI within the component's resource
                    // set and is passed with the portType to the generator.
                    componentGenAdapter.wsdl2JavaGenAdapter =
                        new WSDL2JavaGenAdapter
                            (
                                owner.ejbProject,
                                owner.webProject,
                                wsdlFile,
                                service.getQName().getLocalPart(),
                                role,
                                SCAWSDLResolverUtil.getInstance().getClosure(
                                    wsdlLocationURI,
                                    component.eResource().getResourceSet()),
                                portType);
                }
            }
        }
        
        /**
         * Copies the endpoint first, then resolves the binding as a client; a service reference is
         * marked needed only when a WSDL file was found.
         */
        public Object caseWebServiceImportBinding(WebServiceImportBinding object) {
            WebServiceModuleGenAdapter.ImportAdapter importAdapter = (WebServiceModuleGenAdapter.ImportAdapter)owner.componentGenAdapter;
            importAdapter.endpoint = object.getEndpoint();
            caseWebServiceBinding(object.getImport(),importAdapter,(QName)object.getPort(),(QName)object.getService(),"client");
            if (importAdapter.wsdl2JavaGenAdapter != null) {
                importAdapter.needsServiceRef = true;
            }
            // A failure while reading the query parameter is logged through ffdc and rethrown as
            // an EMF WrappedException, so processing of the model stops.
            try{
                String address = importAdapter.webServiceURL;
                if (null != address){
                    // For a jms: address the connectionFactory query parameter is recorded, or
                    // null if it is absent; the builder collects it into allWebJmsQCFs.
                    if (address.startsWith("jms:")){
                       importAdapter.webJmsTransport = true;
                       importAdapter.webJmsQCF = getUrlToken(address, "connectionFactory");
                    }
                }
            }catch(Exception e){
                log.ffdc(
                    e, 
                    getClass().getName()+".caseWebServiceImportBinding", "001");
                throw new WrappedException(e);
            }
            return object;
        }
        
        /**
         * Resolves the binding as a server; unlike the import case, it sets no endpoint or
         * service-reference flag and reads the destination parameter for jms: addresses.
         */
        public Object caseWebServiceExportBinding(WebServiceExportBinding object) {
            WebServiceModuleGenAdapter.ExportAdapter exportAdapter = (WebServiceModuleGenAdapter.ExportAdapter)owner.componentGenAdapter;
            caseWebServiceBinding(object.getExport(),exportAdapter,(QName)object.getPort(),(QName)object.getService(),"server");
            try{
                String address = exportAdapter.webServiceURL;
                if (null != address){
                    if (address.startsWith("jms:")){
                       exportAdapter.webJmsTransport = true;
                       exportAdapter.webJmsDestination = getUrlToken(address, "destination");
                    }
                }
            }catch(Exception e){
                log.ffdc(
                    e, 
                    getClass().getName()+".caseWebServiceExportBinding", "001");
                throw new WrappedException(e);
            }
            return object;
        }
        
        /**
         * For "jms:/q?destination=a%2Fb&connectionFactory=cf" and "destination", the text after
         * '?' is split into two parameters, and the first key decodes to "destination", so "a%2Fb"
         * is decoded and "a/b" is returned.
         */
        private String getUrlToken (String url, String propertyName)
        {
           if (null == url){
              return null;
           }
           
           //returns the decoded value of the named query parameter (e.g. jms:/...?type=queue&destination={queueName}),
           //or null if it is absent
           String paramsStr = null;
           
           int firstQuestionIndex = url.indexOf('?');
           // A '?' at index 0, or no '?' at all, leaves paramsStr null, so null is returned.
           if (firstQuestionIndex > 0){
              paramsStr = url.substring(firstQuestionIndex+1);
           }
           
           if (null == paramsStr){
              return null;
           }
           
           try {
              // Both '&' and '|' separate parameters.
              StringTokenizer st = new StringTokenizer(paramsStr, "&|");
              
              String key = null;
              String value = null;
              do{
                 // Running out of parameters before a key matches returns null.
                 if (st.hasMoreTokens() == false){
                    return null;
                 }
                 String param = st.nextToken();
                 int equalIndex = param.indexOf('=');
                 
                 // A parameter without '=' uses the whole text as its key and the empty string as
                 // its value.
                 key = equalIndex < 0? param : param.substring(0, equalIndex);
                 value = equalIndex < 0? "" : param.substring(equalIndex+1);
              }while (null == key || null == value || 
                    URLDecoder.decode(key, URL_CHARSET).equals(propertyName) == false);
              
              return URLDecoder.decode(value, URL_CHARSET);
           } catch (Exception e) {
              log.ffdc(
                    e, 
                    getClass().getName()+".caseWebServiceExportBinding", "001");
               throw new WrappedException(e);
           }
         }
        
        /**
         * Returns the location URI of the first SOAPAddress among the port's extensibility
         * elements and ignores any other kind of extension.
         */
        private String getSoapAddress(Port wsdlPort) {
            List wsdlPortExtensions = wsdlPort.getExtensibilityElements();

            for (Iterator iter = wsdlPortExtensions.iterator();iter.hasNext();) {
                Object ext = iter.next();
                if (ext instanceof SOAPAddress) {
                    SOAPAddress sa = (SOAPAddress) ext;
                    return sa.getLocationURI();
                }
            }

            return null;
        
        }
    }
    
    /**
     * For a component file in project "Orders", the EJB and Web projects are looked up as
     * "OrdersEJB" and "OrdersWeb"; the workspace root returns a handle for each name.
     */
    public void startModel() {
        project = componentFile.getProject();
        javaProject = JavaCore.create(project);
        ejbProject = ResourcesPlugin.getWorkspace().getRoot().getProject(project.getName()+"EJB");
        webProject = ResourcesPlugin.getWorkspace().getRoot().getProject(project.getName()+"Web");
    }
    
    public void endModel() {
        // NOOP
    }
    
    /**
     * An import named "Pay" gets the JNDI name "sca/import/Pay"; no module name is included,
     * unlike for exports.
     */
    public Object caseImport(Import object) {
        WebServiceModuleGenAdapter.ImportAdapter importGenAdapter = new WebServiceModuleGenAdapter.ImportAdapter();
        componentGenAdapter = importGenAdapter;
        importGenAdapter.componentFile = componentFile;
        importGenAdapter.name = object.getName();
        importGenAdapter.jndiName = "sca/import/" + object.getName();
        genAdapter.importAdapters.put(componentGenAdapter.componentFile,componentGenAdapter);
        return object;
    }
    
    /**
     * An export named "orders/Submit" in module "M" gets the EJB name "export.orders.Submit" and
     * the JNDI name "sca/M/export/orders/Submit"; only the EJB name has '/' replaced by '.'.
     */
    public Object caseExport(Export object) {
        WebServiceModuleGenAdapter.ExportAdapter exportGenAdapter = new WebServiceModuleGenAdapter.ExportAdapter();
        componentGenAdapter = exportGenAdapter;
        exportGenAdapter.componentFile = componentFile;
        exportGenAdapter.name = object.getName();
        exportGenAdapter.ejbName = "export." + object.getName().replace('/','.');
        exportGenAdapter.jndiName = "sca/" + genAdapter.moduleName + "/export/" + object.getName();
        genAdapter.exportAdapters.put(componentGenAdapter.componentFile,componentGenAdapter);
        return object;
    }

    public void setContents(List contents) {
        this.contents = contents;
    }

    public void setLinkers(List linkers) {
        this.linkers = linkers;
    }

    public void setTargets(Map targets) {
        this.targets = targets;
    }

    public Object caseInterfaceSet(InterfaceSet object) {
        // Nothing to do - only Imports and Exports are of interest here
        return object;
    }

    public void setComponentFile(IFile file) {
        componentFile = file;
    }

    public List getContents() {
        return contents;
    }

    public WebServiceModuleGenAdapter getGenAdapter() {
        return genAdapter;
    }

    public void setGenAdapter(WebServiceModuleGenAdapter genAdapter) {
        this.genAdapter = genAdapter;
    }

    public WebServiceModuleGenAdapter.ComponentAdapter getComponentGenAdapter() {
        return componentGenAdapter;
    }

    /**
     * Each object passes through both switches, and each switch's own result is discarded; the
     * object itself is returned. The SCDL switch runs first, so an import or export creates its
     * adapter before the binding handler reads it later in the traversal.
     */
    public Object doSwitch(EObject theEObject) {
        super.doSwitch(theEObject);
        webServiceHandler.doSwitch(theEObject);
        return theEObject;
    }
        
    
}
