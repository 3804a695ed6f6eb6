/* Stand-in for the SCA runtime's SCDL web-service binding package (format: see SCDLPackage). */
package com.ibm.wsspi.sca.scdl.webservice;

import com.ibm.wsspi.sca.scdl.SCDLPackage;
import com.ibm.wsspi.sca.scdl.impl.ModelPackageImpl;
import com.ibm.wsspi.sca.scdl.webservice.impl.WebServiceExportBindingImpl;
import com.ibm.wsspi.sca.scdl.webservice.impl.WebServiceImportBindingImpl;

import org.eclipse.emf.ecore.EClass;

public class WebServicePackage extends ModelPackageImpl {

	public static final WebServicePackage eINSTANCE = new WebServicePackage();

	private WebServicePackage() {
		super(NS + "scdl/webservice/6.0.0", "webservice", null);
		SCDLPackage scdl = SCDLPackage.eINSTANCE;
		EClass imp = cls("WebServiceImportBinding", WebServiceImportBinding.class, WebServiceImportBindingImpl.class,
				scdl.cls("ImportBinding"), false);
		EClass exp = cls("WebServiceExportBinding", WebServiceExportBinding.class, WebServiceExportBindingImpl.class,
				scdl.cls("ExportBinding"), false);
		for (int i = 0; i < 2; i++) {
			EClass c = i == 0 ? imp : exp;
			attr(c, "port", QNAME, "port");
			attr(c, "service", QNAME, "service");
		}
		attr(imp, "endpoint", STRING, "endpoint");
	}

	public EClass getWebServiceImportBinding() {
		return cls("WebServiceImportBinding");
	}

	public EClass getWebServiceExportBinding() {
		return cls("WebServiceExportBinding");
	}
}
