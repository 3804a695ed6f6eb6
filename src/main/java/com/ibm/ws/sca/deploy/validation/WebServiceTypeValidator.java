/*
 * Validates web service import and export bindings in an SCDL model and reports problems as
 * diagnostics. Both public entry points run the superclass checks first, resolve the binding's
 * WSDL port through SCAWSDLResolverUtil.getPorts, then check that the port resolved and that its
 * port type matches an interface, and that there is at most one interface. Exports with a resolved
 * port get two more checks: WSDL imports whose location equals their namespace, and the addresses
 * of every port in the WSDL closure. Errors make the returned boolean false, while address
 * problems only add warnings.
 */
package com.ibm.ws.sca.deploy.validation;

import com.ibm.etools.wsdl.Definition;
import com.ibm.etools.wsdl.Port;
import com.ibm.etools.wsdl.Service;
import com.ibm.ws.sca.deploy.builder.util.SCAWSDLResolverUtil;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.ExportBinding;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPortType;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xml.type.internal.QName;

/**
 * Holds no state of its own; the model file goes to the superclass, and each call works only on
 * the binding passed in.
 */
public class WebServiceTypeValidator extends SCDLTypeValidator {
    public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2004, 2006, 2007.";

    public WebServiceTypeValidator(IFile modelFile) {
        super(modelFile);
    }



    /**
     * The superclass result is kept and can only be turned from true to false here; a binding that
     * is not a WebServiceImportBinding returns the superclass result unchanged.
     */
    public boolean validateImportBinding(ImportBinding impBinding,
                                         DiagnosticChain diagnostics,
                                         Map context) {
        
        
        boolean result = super.validateImportBinding(impBinding,
                       diagnostics,
                       context);

        
        if (impBinding instanceof WebServiceImportBinding) {
            WebServiceImportBinding wsImpBinding = (WebServiceImportBinding) impBinding;
            // The port reference is an EMF QName held as Object; when it is null, port stays null
            // and validatePortResolution reports PortNotFound with a null name.
            Object portEmfQName = wsImpBinding.getPort();
            
            Port port = null;
            if (portEmfQName != null) {
                QName serviceQName = (QName) wsImpBinding.getService();
                List ports = SCAWSDLResolverUtil.getPorts(serviceQName, portEmfQName, impBinding);
                // Exactly one match resolves the port. Zero matches leave it null. Two or more add
                // PortAmiguous and also leave it null, so validatePortResolution then adds
                // PortNotFound too and the result becomes false.
                if (ports.size() == 1)
                    port = (Port) ports.get(0);
                else if (ports.size() > 1){
                    diagnostics.add(new SCDLValidationDiagnostic("SCDL.ImportBinding.PortAmiguous", portEmfQName, Diagnostic.ERROR,
                            impBinding));
                }
                
            }

            // The binding's container is cast to Import, so this path expects every web service
            // import binding to sit inside an Import.
            if (!validatePortResolution((Import) impBinding.eContainer(), wsImpBinding,
                                        diagnostics, port) ) {
                result = false;
            }
            
            // This runs even when the port did not resolve, so one binding can collect several
            // errors in one pass.
            if ( !validateInterfaceMultiplicity(impBinding, diagnostics) ) {
                result = false;
            }

        }

        return result;

    }

    /**
     * Follows the same order as validateImportBinding, then adds export-only checks that run only
     * when a single port was resolved.
     */
    public boolean validateExportBinding(ExportBinding exportBinding, DiagnosticChain diagnostics, Map context) {

        
        boolean result = super.validateExportBinding(exportBinding, diagnostics, context);

        
        if (exportBinding instanceof WebServiceExportBinding) {
            WebServiceExportBinding wsExpBinding = (WebServiceExportBinding) exportBinding;
            Object portEmfQName = wsExpBinding.getPort();
            
            Port port = null;
            if (portEmfQName != null) {
                QName serviceQName = (QName) wsExpBinding.getService();
                // The service QName is cast directly, unlike the port, which is passed to the
                // resolver as the raw Object.
                List ports = SCAWSDLResolverUtil.getPorts(serviceQName, portEmfQName, exportBinding);
                if (ports.size() == 1)
                    port = (Port) ports.get(0);
                else if (ports.size() > 1){
                    diagnostics.add(new SCDLValidationDiagnostic("SCDL.ExportBinding.PortAmiguous", portEmfQName, Diagnostic.ERROR,
                            exportBinding));
                }
            }

            // A failed port resolution makes the result false, but the import and address checks
            // below are still skipped only because they need a non-null port.
            if (!validatePortResolution((Export) exportBinding.eContainer(), wsExpBinding,
                                        diagnostics, port) ) {
                result = false;
            }
            
            if ( !validateInterfaceMultiplicity(wsExpBinding, diagnostics) ) {
                result = false;
            }
            
            // The address check and the WSDL import check both read from the resolved port, so
            // they only run when exactly one port matched.
            if (port != null) {
                // validatePorts only adds warnings and returns nothing, so address problems never
                // change the returned result.
                validatePorts(wsExpBinding, diagnostics, port);
                // Flag WSDL imports whose location is the same as their namespace
                Definition definition = port.getEnclosingDefinition();            
                String location = null;
                String namespace = null;
                // Each map value is treated as a List of imports for one namespace, which is why
                // two nested loops are needed to reach every import.
                Map imports = definition.getImports();
                 Object[] importValues = imports.values().toArray(); 
                 for ( int i = 0 ; i< importValues.length ; i++)
                 {    List namespaceImports = (List) importValues[i];
                      com.ibm.etools.wsdl.Import wsdlImport = null;
                                  for(int j =0 ; j< namespaceImports.size(); j++)
                                  {
                                		  wsdlImport = (com.ibm.etools.wsdl.Import)namespaceImports.get(j);
                        
                                           location = wsdlImport.getLocationURI();
                        // A null location or namespace becomes "", so an import with neither one
                        // counts as a match ("" equals "") and is flagged as an error.
                        location = (location ==null)? "" :  location;
                        namespace = wsdlImport.getNamespaceURI();
                        namespace = (namespace ==null)? "" :  namespace;
                        if (location.equals(namespace))
                        {
                            // One error is added for each offending import, so a definition with
                            // three such imports adds three diagnostics to the same export
                            // binding.
                            diagnostics.add(new SCDLValidationDiagnostic("SCDL.ExportBinding.InterfaceEditorIssue", Diagnostic.ERROR, exportBinding));
                            result = false;
                        }
                                  }
                     }
            }
            
        }

        return result;

    }

    
    /**
     * Looks at the binding's container rather than the binding itself. The binding type is checked
     * again through the container's getBinding. A null interface set, a set with zero or one
     * interfaces, or a container that is neither Import nor Export passes with true.
     */
    private boolean validateInterfaceMultiplicity(EObject importOrExportBinding, DiagnosticChain diagnostics) {

        Object importOrExport = importOrExportBinding.eContainer();
        
        if (importOrExport instanceof Import) {
            Import imprt = (Import) importOrExport;
            InterfaceSet interfaceSet = imprt.getInterfaceSet();
        
	        if (imprt.getBinding() instanceof WebServiceImportBinding &&
	            interfaceSet != null &&
	            interfaceSet.getInterfaces().size() > 1) {

	            // The error is attached to the interface set rather than the binding, so it points
	            // at where the extra interfaces are declared.
	            diagnostics.add(new SCDLValidationDiagnostic("SCDL.ImportBinding.MultiIfaceNotAllowed",
	                                                         Diagnostic.ERROR,
	                                                         interfaceSet));
	            return false;
	        }
        } else if (importOrExport instanceof Export) {
            Export export = (Export) importOrExport;
            InterfaceSet interfaceSet = export.getInterfaceSet();
        
	        if (export.getBinding() instanceof WebServiceExportBinding &&
	            interfaceSet != null &&
	            interfaceSet.getInterfaces().size() > 1) {

	            diagnostics.add(new SCDLValidationDiagnostic("SCDL.ExportBinding.MultiIfaceNotAllowed",
	                                                         Diagnostic.ERROR,
	                                                         interfaceSet));
	            return false;
	        }
        }
        
        return true;

    }

    
    /**
     * Returns false with no diagnostic when the binding is neither kind of web service binding.
     * Otherwise the interface list stays null when the container has no interface set, and the
     * port type comparison is then skipped.
     */
    private boolean validatePortResolution(EObject imprtOrExport, 
                                           EObject wsImpOrExpBinding,
                                           DiagnosticChain diagnostics,
                                           Port port) {

        WebServiceImportBinding wsImpBinding = null;
        WebServiceExportBinding wsExportBinding = null;
        QName portQName = null;
        List interfaces = null;
    

	     if ( wsImpOrExpBinding instanceof WebServiceImportBinding) {
	     	wsImpBinding = (WebServiceImportBinding) wsImpOrExpBinding;
	     	portQName = (QName)wsImpBinding.getPort();
	        if (((Import)imprtOrExport).getInterfaceSet() != null) interfaces = ((Import)imprtOrExport).getInterfaceSet().getInterfaces();
	     }
	     else if (wsImpOrExpBinding instanceof WebServiceExportBinding) {
	     	wsExportBinding = (WebServiceExportBinding) wsImpOrExpBinding;
	     	portQName = (QName)wsExportBinding.getPort();
	        if (((Export)imprtOrExport).getInterfaceSet() != null) interfaces = ((Export)imprtOrExport).getInterfaceSet().getInterfaces();     	
	     } else 
	     	return false;

        // A null port here covers a missing port reference, no match, and an ambiguous match. Each
        // gets the same PortNotFound error naming the binding's port QName.
        if (port == null) {
            if (wsImpOrExpBinding instanceof WebServiceImportBinding) {
                diagnostics.add(new SCDLValidationDiagnostic("SCDL.ImportBinding.PortNotFound",
                                                             portQName,
                                                             Diagnostic.ERROR,
                                                             wsImpOrExpBinding));
            } else if (wsImpOrExpBinding instanceof WebServiceExportBinding) {
                diagnostics.add(new SCDLValidationDiagnostic("SCDL.ExportBinding.PortNotFound",
                                                             portQName,
                                                             Diagnostic.ERROR,
                                                             wsImpOrExpBinding));
            }
            return false;
        }
        
        // A port with no WSDL binding, or a part with no interface set, is accepted without any
        // port type comparison.
        Binding binding = port.getBinding();
        if (binding != null && interfaces != null) {

            javax.xml.namespace.QName bindingReferencedPortTypeQName = binding.getPortType().getQName();
            String bindingReferencedPortTypeQNameString = null;
            if (bindingReferencedPortTypeQName != null) {
            	bindingReferencedPortTypeQNameString = bindingReferencedPortTypeQName.getNamespaceURI() + ":" + bindingReferencedPortTypeQName.getLocalPart();
            }
            
            // The flag, together with the loop condition, stops the search at the first acceptable
            // interface; the break makes the loop leave right away.
            boolean matchingInterfaceFound = false;
            
            for (int j=0; j < interfaces.size() && !matchingInterfaceFound; j++) {
	            Interface iface = (Interface)interfaces.get(j);
		     	if  (iface instanceof WSDLPortType){
		     		WSDLPortType wsdlPortType = (WSDLPortType) iface;
		            // An interface whose port type QName is null gets a null string, which never
		            // matches, so that interface cannot satisfy the check.
		            QName interfacePortTypeQName = (QName)wsdlPortType.getPortType();
		            String interfacePortTypeQNameString = null;
		            if (interfacePortTypeQName != null) {
		            	interfacePortTypeQNameString = interfacePortTypeQName.getNamespaceURI() + ":" + interfacePortTypeQName.getLocalPart();
		            }
		            if (interfacePortTypeQNameString != null &&
		                interfacePortTypeQNameString.equals(bindingReferencedPortTypeQNameString)) {
		            	matchingInterfaceFound = true;
		            	break;
		            }
		       } else {
		       	   // non WSDL interface... assume match
		       	   matchingInterfaceFound = true;
		       	   break;
		       }
	        }
            
            if (!matchingInterfaceFound) {
                // The message arguments are the port's name and the binding's port type string,
                // which is null if the binding's port type had no QName.
                diagnostics.add(new SCDLValidationDiagnostic("SCDL.Binding.PortTypeMismatch",
                                                             new Object[] { port.getName(), bindingReferencedPortTypeQNameString },
                                                             Diagnostic.ERROR,
                                                             wsImpOrExpBinding));
                return false;
            }
                                                                                                   

                                                             
        }
        
        return true;

    }

    
    /**
     * Collects every WSDL service in the closure of the resource that defines the port, resolved
     * within the binding's resource set, and checks all of their ports' addresses.
     */
    private void validatePorts(WebServiceExportBinding wsExpBinding, DiagnosticChain diagnostics, final Port port) {
        //Look for the services in the closure of the port's resource
        if ( port != null) {
        	List services = SCAWSDLResolverUtil.getInstance().findServicesInClosure(port.eResource().getURI(), wsExpBinding.eResource().getResourceSet());
            validatePorts(wsExpBinding, diagnostics, services, port);
        } else {
            //Didn't find it...
            diagnostics.add(new SCDLValidationDiagnostic("SCDL.ExportBinding.PortNotFound",
                                                         wsExpBinding.getPort(),
                                                         Diagnostic.ERROR,
                                                         wsExpBinding));       	
        }
    }
    
    /**
     * Checks each port of each service. The exported port must have the export's exact address
     * (PortLocation warning). Every other port must at least lie under this module's web path
     * (PrivatePorts warning).
     */
    private void validatePorts(WebServiceExportBinding wsExpBinding, DiagnosticChain diagnostics, List services, final Port exportedPort) {

        Iterator si = services.iterator();
        while (si.hasNext()) {
            Service aService = (Service) si.next();
            Map ports = aService.getPorts();
            Iterator pi = ports.values().iterator();
            while (pi.hasNext()) {
                Port aPort = (Port) pi.next();
                /******************************************
                 * get port address from extensibility elements
                 */
                String loc = null;
                // When a port has several SOAP or HTTP address elements, the last one in the list
                // wins because the loop does not stop at the first.
                List extensibilityElements = aPort.getExtensibilityElements();
                if (extensibilityElements.size() > 0) {
                    for (Iterator iter = extensibilityElements.iterator(); iter.hasNext();) {
                        ExtensibilityElement extElement = (ExtensibilityElement) iter.next();
                        if (extElement instanceof SOAPAddress) {
                            loc = ((SOAPAddress) extElement).getLocationURI();
                        } else
                        if (extElement instanceof HTTPAddress) {
                            loc = ((HTTPAddress) extElement).getLocationURI();
                        }
                    }
                }
                // Ports with no address, or an empty one, are skipped and get no warning at all.
                if ((loc == null) || (loc.length() == 0))
                    continue;

                if (aPort.equals(exportedPort)) { //port declared by the binding for the service within current module
                    if (!isValidPortAddress(wsExpBinding, diagnostics, aService, aPort, loc))
                        diagnostics.add(new SCDLValidationDiagnostic("SCDL.ExportBinding.PortLocation", 
                                                                     aService.getQName().getNamespaceURI() + ":" + aPort.getName() , Diagnostic.WARNING, wsExpBinding));
                    
                } else {// all other ports for service to warn about module privacy violation
                       
                    // The other ports are checked only against the module prefix, so any address
                    // under this module's "/<module>Web/sca/" path passes, whichever export it
                    // names.
                    if (!isValidPortAddress(wsExpBinding.getExport().getAggregate().getName(), diagnostics, aService, aPort, loc)) {
                    diagnostics.add(new SCDLValidationDiagnostic("SCDL.ExportBinding.PrivatePorts", 
                                                                 aService.getQName().getNamespaceURI() + ":" + aPort.getName() , Diagnostic.WARNING, wsExpBinding));
                    }
                }
            }
        }

    }

    /**
     * Returns true only for a jms address, or for an http address whose raw path exactly equals
     * the path built below. Addresses that fail to parse as a URI, and any other scheme, return
     * false. The scheme comparison is case-sensitive.
     */
    private boolean isValidPortAddress(WebServiceExportBinding wsExpBinding, DiagnosticChain diagnostics, Service aService, Port aPort, String loc) {
        // Check the port address
        URI uri = null;

        try {
            uri = new URI(loc);
        } catch (URISyntaxException e) {
            return false;
        }

        if ("http".equals(uri.getScheme())) {
            // check if the scheme of the address matches the scheme
            // required by this port (http://)
            // get the location, strip off scheme, authority

            /**
             * The raw path of an http port address must be exactly
             * /<module name(export.getAggregate())+Web>/sca/<export name>,
             * with the module name and each export name segment URL-encoded. */
            String partName = wsExpBinding.getExport().getName();

            String urlEncodedPartName = "";
            // Splitting on "/" keeps slashes in the export name as path separators; encoding the
            // whole name would turn them into %2F.
            String[] nameSegments = partName.split("/");
            for ( int i=0;i<nameSegments.length; i++ ) {
                try{
                    // URLEncoder turns spaces into "+". An export "a/b c" becomes "a/b+c", and
                    // with module "My Mod" the required path is "/My+ModWeb/sca/a/b+c".
                    urlEncodedPartName+=(i>0?"/":"")+URLEncoder.encode(nameSegments[i], "UTF-8");
                }catch(UnsupportedEncodingException e){
                    //should be okay to fall through
                }
            }
            String moduleName = wsExpBinding.getExport().getAggregate().getName();
            try{
                moduleName=URLEncoder.encode(moduleName, "UTF-8"); 
            }catch(UnsupportedEncodingException e){
                //should be okay to fall through
            }
            String requiredPath=new StringBuffer("/").append(moduleName).append("Web/sca/").append(urlEncodedPartName).toString();            
            // The raw path keeps percent escapes as written, so the address must use the same
            // encoding as URLEncoder for the strings to be equal.
            String path = uri.getRawPath();
            if(!requiredPath.equals(path))
                return false;
            return true;

        } else if ("jms".equals(uri.getScheme())) { // if this is a jms binding
            return true;
        } else {            
            return false;
        }
    }

    /**
     * Uses the same scheme rules as the exact check, but only requires the raw path to start with
     * "/<encoded module>Web/sca/". For module "Mod", "/ModWeb/sca/anyExport" passes and
     * "/OtherWeb/sca/x" fails.
     */
    private boolean isValidPortAddress(String moduleName, DiagnosticChain diagnostics, Service aService, Port aPort, String loc) {
        // Check the port address
        URI uri = null;

        try {
            uri = new URI(loc);
        } catch (URISyntaxException e) {
            return false;
        }

        if ("http".equals(uri.getScheme())) {
            // check if the scheme of the address matches the scheme
            // required by this port (http://)
            // get the location, strip off scheme, authority

            try{
                // The module name is encoded the same way as in the exact check, so both checks
                // build the same prefix for one module.
                moduleName=URLEncoder.encode(moduleName, "UTF-8"); 
            }catch(UnsupportedEncodingException e){
                //should be okay to fall through
            }
            String  requiredPathSubstring=new StringBuffer("/").append(moduleName).append("Web/sca/").toString();
            String path = uri.getRawPath();
            // Only the module prefix is compared; anything after "sca/" is accepted, including an
            // empty remainder.
            if(!path.startsWith(requiredPathSubstring))
                return false;

        } else if ("jms".equals(uri.getScheme())) { // if this is a jms binding
            return true;
        } else {
            return false;
        }
        return true;
    }

}
