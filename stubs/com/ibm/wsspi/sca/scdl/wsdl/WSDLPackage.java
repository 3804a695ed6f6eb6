/* Stand-in for the SCA runtime's SCDL WSDL package: WSDL port type interfaces (format: see SCDLPackage). */
package com.ibm.wsspi.sca.scdl.wsdl;

import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;
import com.ibm.wsspi.sca.scdl.wsdl.impl.WSDLFactoryImpl;
import com.ibm.wsspi.sca.scdl.wsdl.impl.WSDLPortTypeImpl;

import org.eclipse.emf.ecore.EClass;

public class WSDLPackage extends ModelPackageImpl {

	public static final WSDLPackage eINSTANCE = new WSDLPackage();

	private WSDLPackage() {
		super(NS + "scdl/wsdl/6.0.0", "wsdl", new WSDLFactoryImpl());
		EClass c = cls("WSDLPortType", WSDLPortType.class, WSDLPortTypeImpl.class, SCDLPackage.eINSTANCE.cls("Interface"), false);
		attr(c, "portType", QNAME, "portType");
	}
}
