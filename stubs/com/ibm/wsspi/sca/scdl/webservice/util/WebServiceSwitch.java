/* Stand-in for the SCA runtime's generated web-service binding switch (the cases called). */
package com.ibm.wsspi.sca.scdl.webservice.util;

import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;

import org.eclipse.emf.ecore.EObject;

public class WebServiceSwitch {

	/**
	 * Unlike an EMF-generated switch, which tries the supertypes' case methods before defaultCase,
	 * this stub tries only the two web-service cases.
	 */
	public Object doSwitch(EObject o) {
		Object result = null;
		if (o instanceof WebServiceImportBinding)
			result = caseWebServiceImportBinding((WebServiceImportBinding) o);
		else if (o instanceof WebServiceExportBinding)
			result = caseWebServiceExportBinding((WebServiceExportBinding) o);
		return result != null ? result : defaultCase(o);
	}

	public Object caseWebServiceImportBinding(WebServiceImportBinding object) {
		return null;
	}

	public Object caseWebServiceExportBinding(WebServiceExportBinding object) {
		return null;
	}

	public Object defaultCase(EObject object) {
		return null;
	}
}
