/*
 * Resolves the SCDL port type reference, which is stored as a QName, to a WSDL PortType on demand.
 * It also builds an SCA interface type from that port type and rebuilds it when the WSDL file's
 * modification stamp changes. getInterfaceType compares the stamp of the file holding the resolved
 * port type with the stamp recorded at build time, clears a stale interface type, then lazily
 * builds a ManagedWSDLInterfaceTypeImpl. That interface type lazily creates one operation type per
 * WSDL operation, and each operation lazily turns its input, output and fault messages into
 * WSDLMessageEClass types whose features mirror the message parts. setPortType accepts either a
 * PortType or a QName but always stores a QName.
 */
package com.ibm.ws.sca.deploy.scdl.wsdl.impl;

import com.ibm.etools.wsdl.Part;
import com.ibm.wbit.model.utils.wsdl.WSDLUtils;
import com.ibm.websphere.sca.scdl.OperationType;
import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.builder.util.SCAWSDLResolverUtil;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.resources.util.XSDToEMFConverter;
import com.ibm.ws.sca.scdl.type.resources.impl.InterfaceTypeResourceFactoryImpl;
import com.ibm.wsspi.sca.multipart.MultipartPackage;
import com.ibm.wsspi.sca.scdl.DocumentRoot;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.impl.InterfaceTypeImpl;
import com.ibm.wsspi.sca.scdl.impl.OperationTypeAdapterImpl;
import com.ibm.wsspi.sca.scdl.impl.OperationTypeImpl;
import com.ibm.wsspi.sca.scdl.wsdl.impl.WSDLPortTypeImpl;

import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.PortType;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EClassImpl;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.sdo.EType;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xml.type.internal.QName;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.xsd.XSDSchema;

public class ManagedWSDLPortTypeImpl extends WSDLPortTypeImpl {
    public static final String COPYRIGHT = "\u00A9 Copyright Sample Vendor 2007.";

    /**
     * Cached result of resolving the stored QName. setPortType sets it directly when given a
     * PortType and clears it when the port type becomes null, and getResolvedPortType replaces it
     * when the QName no longer matches or it has become a proxy.
     */
    private PortType pt = null;
    /**
     * Modification stamp of the WSDL file at the time the current interface type was built, or 0
     * before any build. When no file can be found, 1 is stored, but the check in getInterfaceType
     * resets a fileless interface type anyway.
     */
    private long interfaceTimeStamp = 0;
    
    private static final Log log = LogFactory.getLog(ManagedWSDLPortTypeImpl.class);

    protected ManagedWSDLPortTypeImpl() {
        super();
    }

    /**
     * Returns the interface type, first discarding it if its WSDL source has changed or can no
     * longer be resolved, then rebuilding it if it is unset and a port type QName exists.
     */
    public InterfaceType getInterfaceType() {
        PortType wsdlPortType = null;
        IFile file = null;
        
        // If interfaceType is not already set to null reset interface type
        // if the WSDL file has been modified or cannot be found
        if (getInterfaceType_InterfaceImpl_SuperClass() != null && super.getPortType() != null) {
            try {
                // getResolvedPortType returns the bare QName when resolution fails, so this value
                // is not always a PortType.
                Object tempPt = getResolvedPortType();
                try {
                    // A failed cast is only logged; wsdlPortType then stays null and the else
                    // branch below resets the interface type.
                    wsdlPortType = (PortType) tempPt;
                } catch (ClassCastException e1) {
                    log.debug("Unable to resolve PortType.  Exception: " + e1);
                }
                
                if (wsdlPortType != null) {
                    // Maps the port type's EMF URI to a workspace file. Example: built when the
                    // stamp was 42, the file is edited and now reports 57, so the mismatch clears
                    // the interface type and the block below rebuilds it.
                    file = ResourceUtil.INSTANCE.getFile(EcoreUtil.getURI((EObject)wsdlPortType));
                    if (file == null || (file.getModificationStamp() != interfaceTimeStamp)) {
                        // set interface type to null so that it will be rebuilt lazily
                        setInterfaceType(null);
                   }
                } else {
                    // If WSDL file can't be resolved, reset interface type
                    setInterfaceType(null);
                }
            } catch (Exception e) {
                // The PT is an unresolvable proxy, so just leave the interfaceType alone
                log.debug("Unable to resolve WSDL PortType!");
            }
        }
        
        // Runs on first use and right after a reset above, since both leave the interface type
        // null.
        if (getInterfaceType_InterfaceImpl_SuperClass() == null && super.getPortType() != null) {
            try {
                // The cast relies on setPortType having stored an EMF QName created by
                // XMLTypeUtil.createQName; the javax QName is only used in the message below.
                QName xmlQName = (QName)getPortType();
                javax.xml.namespace.QName qname = new javax.xml.namespace.QName(xmlQName.getNamespaceURI(), xmlQName.getLocalPart());
                PortType portType = SCAWSDLResolverUtil.getPortType(xmlQName, this);
                
                if (portType == null) {
                    // An unresolvable name prints a stack trace and returns null without throwing,
                    // so the interface type stays unset and the next call tries again.
                    new IllegalArgumentException("WSDL PortType not found "+qname).printStackTrace();
                    return null;
                }
                
                // No TimeStampAdapter is attached yet, so the overridden setInterfaceType leaves
                // interfaceTimeStamp unchanged here; the stamp is assigned just below.
                setInterfaceType(new ManagedWSDLInterfaceTypeImpl(this, portType));
                
                // file is only already set when the first block resolved the port type; otherwise
                // it is looked up from the freshly resolved one.
                if (file == null) {
                    file = ResourceUtil.INSTANCE.getFile(EcoreUtil.getURI((EObject) portType));
                }
                
                // file can be null; setting the timestamp to 1 instead of zero
                if(file == null)
                	interfaceTimeStamp = 1;
                else
                	interfaceTimeStamp = file.getModificationStamp();
                
                // Record the WSDL timestamp on the interface type so changes can be detected
                TimeStampAdapter adapter = new TimeStampAdapter(this);
                // The adapter carries the stamp with the interface type object, so setting this
                // same interface type again later restores the stamp through setInterfaceType.
                adapter.timeStamp = interfaceTimeStamp;
                interfaceType.eAdapters().add(adapter);
            } catch (Exception e) {
                // we could not resolve the Interface type.
                log.debug("Unable to resolve interface type for WSDLPortType! return null");
            }
        }
        return super.getInterfaceType();
    }
    
    /**
     * After delegating, copies the stamp from a TimeStampAdapter on the new interface type, if it
     * has one. A null interface type or one without the adapter leaves interfaceTimeStamp as it
     * was.
     */
    @Override public void setInterfaceType(InterfaceType newInterfaceType){
        super.setInterfaceType(newInterfaceType);
        
        if ( newInterfaceType != null ) {
            TimeStampAdapter adapter =   (TimeStampAdapter) EcoreUtil.getAdapter(newInterfaceType.eAdapters(), TimeStampAdapter.class);             
            if (adapter != null){
                interfaceTimeStamp = adapter.timeStamp;
            }
        }
    }
    
    /**
     * Returns the cached PortType when it still matches the stored QName, re-resolving otherwise.
     * It returns the QName itself when resolution fails, and null when no QName is set, so callers
     * must check the result's type.
     */
    public Object getResolvedPortType(){
        Object qname = super.getPortType();
        if (pt == null) {
            if ( qname != null){
                PortType port = resolvePortType();
                if (port != null ){
                    pt = port;
                            
                } else {
                    return qname;
                }
            }
        } else if (qname == null) {
            // The QName was cleared, so the cache is dropped and null is returned below.
            pt = null;
        } else if (!pt.getQName().getLocalPart().equals(XMLTypeUtil.getQNameLocalPart(qname)) ||
                   !pt.getQName().getNamespaceURI().equals(XMLTypeUtil.getQNameNamespaceURI(qname)) ||
                   ((EObject)pt).eIsProxy()) {
            // The cached PT no longer matches the QName or is a proxy,
            // so get the PT again.
            PortType port = resolvePortType();
            // A failed re-resolution keeps the old cache but returns the QName, so the stale
            // PortType is not handed out.
            if (port != null ){
                pt = port;
            } else {
                return qname;
            }
        } 
        
        return pt;
    }
    
    /**
     * Resolves the current QName relative to this object through the SCA WSDL resolver; it may
     * return null.
     */
    private PortType resolvePortType(){   
        return SCAWSDLResolverUtil.getPortType(getPortType(), this);
    }
    
    /**
     * Normalizes the argument to a QName before storing it. A PortType is converted using a
     * namespace prefix taken from, or registered in, the SCDL document root, and the operations
     * and interface type are cleared whenever a PortType is given or the QName changes.
     */
    @Override public void setPortType(Object newPortType){

        if(newPortType instanceof PortType){
            // Caching the given PortType lets getResolvedPortType return it without resolving, as
            // long as the stored name matches.
            pt = (PortType)newPortType;

            // Find the SCDL document root to look up or register a namespace prefix
            String prefix = null;                       
            boolean prefixFound = false;
            String ns = pt.getQName().getNamespaceURI();
            DocumentRoot root = null;
            
            try{
                // When the root container is not a DocumentRoot, the failed cast leaves root null,
                // and the QName below is created with a null prefix.
                root = (DocumentRoot)EcoreUtil.getRootContainer(this);
            }catch( ClassCastException e){}
                
            // If any such namespace is found, use the prefix used in SCDL
            if ( root != null ){                    
                // Reuses the first prefix already mapped to this namespace, so no duplicate
                // declaration is added.
                Iterator iter = root.getXMLNSPrefixMap().entrySet().iterator();

                while ( iter.hasNext() ){
                    Map.Entry element = (Map.Entry)iter.next();
                    if ( element.getValue().equals(ns)){
                        prefix = (String)element.getKey();
                        prefixFound = true;
                        break;
                    }
                }

                // Pick a prefix that is not already used by the current SCDL
                if ( !prefixFound ){
                    // Tries ns1, ns2 and so on; for example, if ns1 and ns2 are taken, ns3 is
                    // registered for the namespace.
                    int counter = 1;
                    while ( true ){
                        prefix = "ns" + counter;
                        if ( !root.getXMLNSPrefixMap().containsKey(prefix) ){
                            root.getXMLNSPrefixMap().put(prefix, ns);
                            break;
                        }
                        counter++;
                    }
                }
            }
            // Only the QName is stored in the underlying feature; the PortType itself lives on in
            // the pt cache.
            newPortType = XMLTypeUtil.createQName(pt.getQName().getNamespaceURI(),pt.getQName().getLocalPart(), prefix);
            // Clearing here happens for every PortType argument, even one with the same name as
            // before, and goes through super so no timestamp is read.
            super.getOperations().clear();
            super.setInterfaceType(null);
        } else{
            if ( super.getPortType() != null ){
                // Only an existing port type can be compared; the first QName ever set skips the
                // reset.
                Object oldPortType = super.getPortType();

                // Reset the operations and interface type if the QName changed
                if ( newPortType == null || !XMLTypeUtil.getQNameNamespaceURI(oldPortType).equals(XMLTypeUtil.getQNameNamespaceURI(newPortType))
                    || !XMLTypeUtil.getQNameLocalPart(oldPortType).equals(XMLTypeUtil.getQNameLocalPart(newPortType))){
                    // Names are compared by namespace and local part only, so a QName that differs
                    // just in prefix keeps the operations and interface type.
                    super.getOperations().clear();
                    super.setInterfaceType(null);
                }
            }
        }

        // Only a null argument reaches this, since a PortType argument has been replaced by a
        // QName.
        if ( newPortType == null ){
            this.pt = null;
        }
       
        super.setPortType(newPortType);
    }
    
    /**
     * Returns the raw interface type field, resolving it first if it is a proxy and sending a
     * RESOLVE notification when resolution yields a different object. getInterfaceType uses this
     * instead of the getter to test whether an interface type is set.
     */
    protected InterfaceType getInterfaceType_InterfaceImpl_SuperClass() {
        if (interfaceType != null && interfaceType.eIsProxy()) {
            InterfaceType oldInterfaceType = interfaceType;
            interfaceType = (InterfaceType)eResolveProxy((InternalEObject)interfaceType);
            if (interfaceType != oldInterfaceType) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, 6, oldInterfaceType,
                            interfaceType));
            }
        }
        return interfaceType;
    }
    
    /**
     * An adapter to track the timeStamp of the WSDL file we load in the InterfaceType.
     */
    private static class TimeStampAdapter extends AdapterImpl {
        final ManagedWSDLPortTypeImpl owner;

        /**
         * The stamp starts at 0 and is assigned by getInterfaceType right after construction.
         */
        TimeStampAdapter(ManagedWSDLPortTypeImpl manager) {
            owner = manager;
            timeStamp = 0;
        }

        /**
         * Lets EcoreUtil.getAdapter find this adapter by its class in setInterfaceType.
         */
        public boolean isAdapterForType(Object type) {

            if (TimeStampAdapter.class == type)
                return true;
            return false;
        }

        /**
         * Does nothing, so the adapter never records the interface type it is attached to.
         */
        public void setTarget(Notifier newTarget) {
            // the target is not tracked
        }

        /**
         * WSDL file modification stamp recorded when the interface type carrying this adapter was
         * built.
         */
        public long timeStamp;
    }

    /**
     * Interface type backed directly by a WSDL PortType. It takes its name and URI from the port
     * type QName and builds its operation types from the port type's operations on first request.
     */
    private static class ManagedWSDLInterfaceTypeImpl extends InterfaceTypeImpl {
        final ManagedWSDLPortTypeImpl owner;
        private PortType portType;
        private boolean initializedOperationTypes;

        ManagedWSDLInterfaceTypeImpl(ManagedWSDLPortTypeImpl manager, PortType inPortType) {
            super();
            initializedOperationTypes = false;
            portType = inPortType;
            // The port type is cast to the EMF WSDL model type to reach its resource URI. A new
            // resource at that URI from the interface type factory holds this object, so the
            // interface type has a resource of its own.
            URI uriOfWSDLFile = ((com.ibm.etools.wsdl.PortType) inPortType).eResource().getURI();
            Resource resource = (InterfaceTypeResourceFactoryImpl.INSTANCE).createResource(uriOfWSDLFile);
            resource.getContents().add(this);
            owner = manager;
        }

        /**
         * Fills the inherited list once from the port type's operations, in their iteration order.
         * The flag is set after the loop, and later calls return the same list.
         */
        public List getOperationTypes() {
            if (!initializedOperationTypes) {
                List operationTypes = super.getOperationTypes();
                Iterator i = portType.getOperations().iterator();
                while (i.hasNext()) {
                    Operation op = (Operation) i.next();
                    OperationType operationType = createOperationType(op);
                    operationTypes.add(operationType);
                }
                initializedOperationTypes = true;
            }
            return super.getOperationTypes();
        }

        /**
         * Derived from the port type QName on each call, not from a stored feature.
         */
        public String getName() {
            return portType.getQName().getLocalPart();
        }
        
        public String getURI() {
            return portType.getQName().getNamespaceURI();
        }

        /**
         * Each operation type shares the owning port type object, which its message types also
         * receive.
         */
        protected OperationType createOperationType(Operation op) {
            return new ManagedWSDLOperationTypeImpl(owner, op);
        }
        
        /**
         * No Java instance class or proxy interfaces are offered for a WSDL-based interface.
         */
        public Class getInstanceClass() {
        	return null;
        }
        
        public Object getProxySyncInterface() {
        	return null;
        }
        
        public Object getProxyAsyncInterface() {
        	return null;
        }
        
        public Object getProxyCallbackInterface() {
        	return null;
        }
    }

    /**
     * Operation type backed by a WSDL Operation that computes its wrapped style and its input,
     * output and exception types once, on first request, from the WSDL messages.
     */
    private static class ManagedWSDLOperationTypeImpl extends OperationTypeImpl implements InfoSetOperationType {

        private Operation operation;
        private boolean initializedWrappedStyle;
        private boolean initializedOutputType;
        private boolean initializedInputType;
        private boolean initializedExceptionTypes;
        ManagedWSDLPortTypeImpl owner = null;

        ManagedWSDLOperationTypeImpl(ManagedWSDLPortTypeImpl manager, Operation op) {
            super();
            initializedWrappedStyle = false;
            initializedOutputType = false;
            initializedInputType = false;
            initializedExceptionTypes = false;
            operation = op;
            // The inherited name field is set directly from the WSDL operation name.
            name = op.getName();
            owner = manager;
        }

        /**
         * Computed once via WSDLUtils.isDocLitWrapped, where only a YES compliance counts as
         * wrapped. An operation that is not from the EMF WSDL model never sets the flag and gets
         * the inherited value.
         */
        public boolean isWrappedStyle() {

            // short-circuit on resolved or not a WSDL operation
            if (!initializedWrappedStyle && operation instanceof com.ibm.etools.wsdl.Operation) {
                WSDLUtils.Compliance opWrapStyleCompliance = WSDLUtils.isDocLitWrapped((com.ibm.etools.wsdl.Operation) operation);
                super.setWrappedStyle(opWrapStyleCompliance == WSDLUtils.YES);
                initializedWrappedStyle = true;
            }

            return super.isWrappedStyle();
        }

        /**
         * Only class-based types can be wrappers. In wrapped style, the input and output types
         * match by identity; any other type, and every type in non-wrapped style, falls back to
         * the part-count test.
         */
        public boolean isWrapperType(Type type) {

            EClassifier classifier = ((EType) type).getEClassifier();
            if (classifier instanceof EClass) {

                if (isWrappedStyle()) {

                    // wrapper can be in request or response
                    if ((type == getInputType()) || (type == getOutputType())) {
                        return true;
                    }

                    // if not a request or response, the wrapper may be in a
                    // fault ... which is based on the type being a multi-part
                    // message
                    return isMultipartOrEmptyMessageType(type);

                    // otherwise, handle like a non-wrapped style message
                } else {
                    return isMultipartOrEmptyMessageType(type);
                }

                // not a class-based type, cannot be resolved as a wrapper
            } else {
                return false;
            }
        }

        /**
         * Counts the message's parts. For example, zero parts or two parts give true, and exactly
         * one part gives false. A type not built from a WSDL message gives false.
         */
        protected boolean isMultipartOrEmptyMessageType(Type type) {

            // is empty based on it resolving to a message with no parts
            EClassifier classifier = ((EType) type).getEClassifier();
            if (classifier instanceof WSDLMessageEClass) {
                WSDLMessageEClass msgClass = (WSDLMessageEClass) classifier;
                Message msg = msgClass.getWsdlMessage();

                // If empty or has more than one part, it is a wrapper
                int numParts = msg.getParts().keySet().size();
                if (numParts != 1)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        }

        /**
         * Returns null when the operation has no input.
         */
        public Message getInputMessage() {

            Message inputMessage = null;
            if (operation.getInput() != null) {
                inputMessage = operation.getInput().getMessage();
            }

            return inputMessage;
        }

        /**
         * Returns null when the operation has no output, as for a one-way operation.
         */
        public Message getOutputMessage() {

            Message outputMessage = null;
            if (operation.getOutput() != null) {
                outputMessage = operation.getOutput().getMessage();
            }

            return outputMessage;
        }

        /**
         * Builds a new list on each call from the values of the operation's faults map, skipping
         * null faults.
         */
        public List getExceptionMessages() {
            List exceptionMessages = new ArrayList();

            // add all fault messages
            for (Iterator faultIt = operation.getFaults().values().iterator(); faultIt.hasNext();) {
                Fault f = (Fault) faultIt.next();
                if (f != null) {
                    exceptionMessages.add(f.getMessage());
                }
            }

            return exceptionMessages;
        }

        /**
         * The flag is tested again inside the lock, so only one thread builds the type. An
         * operation without an input message sets the flag and leaves the inherited input type
         * unset.
         */
        public Type getInputType() {
            if (!initializedInputType) {
                synchronized (this) {
                    if (!initializedInputType) {
                        Message inputMessage = getInputMessage();
                        if (inputMessage != null) {
                            // The message is wrapped in a WSDLMessageEClass and then passed to
                            // getBodyType, which produces the type stored as the input type.
                            super.setInputType(OperationTypeAdapterImpl.getBodyType(new WSDLMessageEClass(owner, inputMessage)));
                        }
                        initializedInputType = true;
                    }
                }
            }
            return super.getInputType();
        }

        public Type getOutputType() {
            if (!initializedOutputType) {
                synchronized (this) {
                    if (!initializedOutputType) {
                        Message outputMessage = getOutputMessage();
                        if (outputMessage != null) {
                            // Built the same way as the input type, from the output message.
                            super.setOutputType(OperationTypeAdapterImpl.getBodyType(new WSDLMessageEClass(owner, outputMessage)));
                        }
                        initializedOutputType = true;
                    }
                }
            }
            return super.getOutputType();
        }

        public List getExceptionTypes() {
            // Both tests are on the flag, so no call returns the list while it is being filled.
            if (!initializedExceptionTypes) {
                synchronized (this) {
                    if (!initializedExceptionTypes) {
                        for (Iterator exceptionMessages = getExceptionMessages().iterator(); exceptionMessages.hasNext();) {
                            Message exceptionMessage = (Message) exceptionMessages.next();
                            // Adds one type per fault message, in the order of the faults map.
                            super.getExceptionTypes().add(OperationTypeAdapterImpl.getBodyType(new WSDLMessageEClass(owner, exceptionMessage)));
                        }
                        initializedExceptionTypes = true;
                    }
                }
            }

            return super.getExceptionTypes();
        }
    }

    /**
     * EClass view of a WSDL message: it is named after the message, has Multipart as its
     * supertype, and has one feature per message part, built on first request.
     */
    private static class WSDLMessageEClass extends EClassImpl {
        ManagedWSDLPortTypeImpl owner = null;

        private Message wsdlMessage;

        WSDLMessageEClass(ManagedWSDLPortTypeImpl manager, Message message) {
            super();
            wsdlMessage = message;
            owner = manager;

            setName(message.getQName().getLocalPart());

            getESuperTypes().add(MultipartPackage.eINSTANCE.getMultipart());

        }

        /**
         * An element declaration takes precedence over a type definition. A part with neither
         * yields null, and a declared but unconvertible schema component throws with the schema
         * resource URI in the message.
         */
        private EClassifier getEClassifier(Part part) {

            EClassifier classifier = null;

            if (part.getElementDeclaration() != null) {
                XSDSchema schema = part.getElementDeclaration().getSchema();
                classifier = XSDToEMFConverter.getEClassifierForElement(part.getElementName(), schema);
                if (classifier == null)
                    throw new IllegalArgumentException("Cannot find element for " + part.getElementName() + " in: "
                            + (schema == null ? null : schema.eResource().getURI()));
            } else if (part.getTypeDefinition() != null) {
                XSDSchema schema = part.getTypeDefinition().getSchema();
                classifier = XSDToEMFConverter.getEClassifierForType(part.getTypeName(), schema);
                if (classifier == null)
                    throw new IllegalArgumentException("Cannot find type for " + part.getTypeName() + " in: "
                            + (schema == null ? null : schema.eResource().getURI()));
            }

            return classifier;
        }

        public EList getEStructuralFeatures() {

            if (eStructuralFeatures == null) {
                // Features are built while the list field is still null, one per part, in the
                // message's part order.
                Iterator i = wsdlMessage.getOrderedParts(null).iterator();
                while (i.hasNext()) {
                    Part part = (Part) i.next();
                    EClassifier classifier = getEClassifier(part);
                    // Simple data types become attributes, and everything else, including a null
                    // classifier, becomes a non-containment reference.
                    if (classifier instanceof EDataType) {
                        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
                        attribute.setEType(classifier);
                        // The part name is converted to a valid feature name by the internal
                        // XMLTypeUtil helper, not the EMF one imported above.
                        attribute.setName(com.ibm.ws.sca.internal.scdl.wsdl.impl.XMLTypeUtil.INSTANCE.getValidNameFromXMLName(part.getName(), false));
                        super.getEStructuralFeatures().add(attribute);
                    } else {
                        // TODO: How to determine containment
                        EReference reference = EcoreFactory.eINSTANCE.createEReference();
                        reference.setContainment(false);
                        reference.setEType(classifier);
                        reference.setName(com.ibm.ws.sca.internal.scdl.wsdl.impl.XMLTypeUtil.INSTANCE.getValidNameFromXMLName(part.getName(), false));
                        super.getEStructuralFeatures().add(reference);
                    }
                }
            }
            return super.getEStructuralFeatures();
        }

        public Message getWsdlMessage() {
            return wsdlMessage;
        }

        /**
         * When the class is not in a package, a new EPackage is created on each call from the
         * message QName and is not attached to this class.
         */
        public EPackage getEPackage() {
            EPackage ePackage = null;
            if (super.getEPackage() != null) {
                ePackage = super.getEPackage();
            } else {
                // not contained in a package, so build one from the message QName
                ePackage = EcoreFactory.eINSTANCE.createEPackage();
                ePackage.setNsURI(wsdlMessage.getQName().getNamespaceURI());
                ePackage.setName(wsdlMessage.getQName().getLocalPart());
            }
            return ePackage;
        }
    }
}
