/*
 * Stand-in for the SCA runtime's SCDL model package (SCA documents: modules, components, imports,
 * exports, reference sets), built programmatically; its sub-packages java, wsdl, webservice, mq,
 * mqjms, eis and ejb add the interface and binding classes.
 *
 * THE DOCUMENT FORMAT. Plain XML, one top element per document in the SCDL namespace
 * http://www.ibm.com/xmlns/prod/websphere/scdl/6.0.0 (prefix scdl); the sub-packages' namespaces are
 * http://www.ibm.com/xmlns/prod/websphere/scdl/<kind>/6.0.0 for kind = java, wsdl, webservice, mq,
 * mqjms, eis, ejb (prefix = kind). Child elements and attributes are unqualified. xsi:type
 * (xsi = http://www.w3.org/2001/XMLSchema-instance) chooses the interface and binding classes.
 *
 *   sca.module      <scdl:module name="Hello"/>
 *   X.component     <scdl:component name="X" displayName="...">
 *                     <interfaces>
 *                       <interface xsi:type="java:JavaInterface" interface="com.acme.Quote"/>
 *                       <interface xsi:type="wsdl:WSDLPortType" portType="tns:QuotePortType" xmlns:tns="..."/>
 *                     </interfaces>
 *                     <references>
 *                       <reference name="r"> <interface xsi:type="java:JavaInterface" interface="..."/> <wire target="Other"/> </reference>
 *                     </references>
 *                   </scdl:component>
 *   X.import        <scdl:import name="X"> <interfaces>...</interfaces>
 *                     <binding xsi:type="webservice:WebServiceImportBinding" port="tns:P" service="tns:S" endpoint="http://..."/>
 *                   </scdl:import>        (MQ: xsi:type="mq:MQImportBinding")
 *   X.export        <scdl:export name="X" target="ComponentName"> <interfaces>...</interfaces>
 *                     <binding xsi:type="webservice:WebServiceExportBinding" port="tns:P" service="tns:S"/>
 *                   </scdl:export>        (MQ: xsi:type="mq:MQExportBinding")
 *   sca.references  <scdl:references> <reference name="r"> ... </reference> </scdl:references>
 *                   (the module's default component's reference set)
 *
 * Attributes holding references: interface (a Java type's qualified name), portType, port, service
 * (QNames, prefix declared in the document), target (a part name in the same module). Binding classes
 * besides those above: mqjms:MQJMSImportBinding / MQJMSExportBinding, eis:EIS..., ejb:EJB... (no
 * attributes). Nothing else is saved: interface types, operations and an export's resolved target
 * port are computed. The resource factory util.SCDLResourceFactoryImpl reads and writes this format
 * (EMF XMLResource with ExtendedMetaData) and is registered for the extensions module, component,
 * import, export and references once this package is initialised.
 */
package com.ibm.wsspi.sca.scdl;

import com.ibm.wsspi.sca.scdl.impl.ComponentImpl;
import com.ibm.wsspi.sca.scdl.impl.DocumentRootImpl;
import com.ibm.wsspi.sca.scdl.impl.ExportBindingImpl;
import com.ibm.wsspi.sca.scdl.impl.ExportImpl;
import com.ibm.wsspi.sca.scdl.impl.ImportBindingImpl;
import com.ibm.wsspi.sca.scdl.impl.ImportImpl;
import com.ibm.wsspi.sca.scdl.impl.InterfaceSetImpl;
import com.ibm.wsspi.sca.scdl.impl.InterfaceTypeImpl;
import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;
import com.ibm.wsspi.sca.scdl.impl.ModuleImpl;
import com.ibm.wsspi.sca.scdl.impl.OperationImpl;
import com.ibm.wsspi.sca.scdl.impl.OperationTypeImpl;
import com.ibm.wsspi.sca.scdl.impl.PortImpl;
import com.ibm.wsspi.sca.scdl.impl.ReferenceSetImpl;
import com.ibm.wsspi.sca.scdl.impl.SCDLFactoryImpl;
import com.ibm.wsspi.sca.scdl.util.SCDLResourceFactoryImpl;

import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

public class SCDLPackage extends ModelPackageImpl {

	public static final String eNS_URI = NS + "scdl/6.0.0";

	public static final SCDLPackage eINSTANCE = new SCDLPackage();

	private SCDLPackage() {
		super(eNS_URI, "scdl", new SCDLFactoryImpl());
		ExtendedMetaData md = ExtendedMetaData.INSTANCE;

		EClass module = cls("Module", Module.class, ModuleImpl.class, null, false);
		attr(module, "name", STRING, "name");

		EClass port = cls("Port", Port.class, PortImpl.class, null, true);
		EClass iface = cls("Interface", Interface.class, null, null, true);
		EClass ifaceSet = cls("InterfaceSet", InterfaceSet.class, InterfaceSetImpl.class, port, false);
		ref(ifaceSet, "interfaces", iface, true, true, "interface");
		EClass wire = cls("Wire", null, null, null, false);
		attr(wire, "targetName", STRING, "target");
		EClass reference = cls("Reference", null, null, port, false);
		attr(reference, "name", STRING, "name");
		ref(reference, "interfaces", iface, true, true, "interface");
		ref(reference, "wires", wire, true, true, "wire");
		EClass refSet = cls("ReferenceSet", ReferenceSet.class, ReferenceSetImpl.class, null, false);
		ref(refSet, "references", reference, true, true, "reference");

		EClass part = cls("Part", Part.class, null, null, true);
		attr(part, "name", STRING, "name");
		attr(part, "displayName", STRING, "displayName");
		ref(part, "interfaceSet", ifaceSet, true, false, "interfaces");
		EClass component = cls("Component", Component.class, ComponentImpl.class, part, false);
		ref(component, "referenceSet", refSet, true, false, "references");
		EClass importBinding = cls("ImportBinding", ImportBinding.class, ImportBindingImpl.class, null, true);
		EClass exportBinding = cls("ExportBinding", ExportBinding.class, ExportBindingImpl.class, null, true);
		EClass imp = cls("Import", Import.class, ImportImpl.class, part, false);
		ref(imp, "binding", importBinding, true, false, "binding");
		EClass export = cls("Export", Export.class, ExportImpl.class, part, false);
		ref(export, "binding", exportBinding, true, false, "binding");
		attr(export, "targetName", STRING, "target");
		ref(export, "targetPort", port, false, false, null);

		EClass operationType = cls("OperationType", OperationType.class, OperationTypeImpl.class, null, false);
		EClass interfaceType = cls("InterfaceType", InterfaceType.class, InterfaceTypeImpl.class, null, false);
		ref(interfaceType, "operationTypes", operationType, true, true, null);
		EClass operation = cls("Operation", Operation.class, OperationImpl.class, null, false);
		attr(operation, "name", STRING, null);
		ref(operation, "operationType", operationType, false, false, null);
		ref(iface, "operations", operation, true, true, null);

		EClass root = cls("DocumentRoot", DocumentRoot.class, DocumentRootImpl.class, null, false);
		md.setDocumentRoot(root);
		EAttribute mixed = attr(root, "mixed", EcorePackage.Literals.EFEATURE_MAP_ENTRY, ":mixed");
		mixed.setUpperBound(-1);
		md.setFeatureKind(mixed, ExtendedMetaData.ELEMENT_WILDCARD_FEATURE);
		EReference prefixes = ref(root, "xMLNSPrefixMap", EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, true, true, "xmlns:prefix");
		md.setFeatureKind(prefixes, ExtendedMetaData.ATTRIBUTE_FEATURE);
		prefixes.setTransient(true);
		EClass[] types = { module, component, imp, export, refSet };
		String[] names = { "module", "component", "import", "export", "references" };
		for (int i = 0; i < types.length; i++) {
			EReference top = ref(root, i == 4 ? "referenceSet" : names[i], types[i], true, false, names[i]);
			md.setNamespace(top, eNS_URI);
			top.setDerived(true);
			top.setVolatile(true);
			top.setTransient(true);
			Map extensions = Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap();
			if (!extensions.containsKey(names[i]))
				extensions.put(names[i], new SCDLResourceFactoryImpl());
		}
	}

	public EClass getDocumentRoot() {
		return cls("DocumentRoot");
	}

	public EClass getComponent() {
		return cls("Component");
	}

	public EClass getExport() {
		return cls("Export");
	}

	public EClass getImport() {
		return cls("Import");
	}
}
