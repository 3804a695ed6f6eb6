/*
 * Stand-in for the SCA runtime's resource factory of SCA documents (the format is described in
 * SCDLPackage): EMF XML resources with ExtendedMetaData, knowing every package of the model.
 */
package com.ibm.wsspi.sca.scdl.util;

import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.eis.EISPackage;
import com.ibm.wsspi.sca.scdl.ejb.EJBPackage;
import com.ibm.wsspi.sca.scdl.java.JavaPackage;
import com.ibm.wsspi.sca.scdl.mq.MQPackage;
import com.ibm.wsspi.sca.scdl.mqjms.MQJMSPackage;
import com.ibm.wsspi.sca.scdl.webservice.WebServicePackage;
import com.ibm.wsspi.sca.scdl.wsdl.WSDLPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

public class SCDLResourceFactoryImpl extends ResourceFactoryImpl {

	public Resource createResource(URI uri) {
		// Initialises (and so registers) the packages a document may name before it is read.
		EPackage[] packages = { SCDLPackage.eINSTANCE, JavaPackage.eINSTANCE, WSDLPackage.eINSTANCE,
				WebServicePackage.eINSTANCE, MQPackage.eINSTANCE, MQJMSPackage.eINSTANCE, EISPackage.eINSTANCE,
				EJBPackage.eINSTANCE };
		XMLResource resource = new XMLResourceImpl(uri);
		resource.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		resource.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		resource.setEncoding("UTF-8");
		return resource;
	}
}
