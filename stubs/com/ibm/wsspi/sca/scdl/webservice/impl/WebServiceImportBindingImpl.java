/* Stand-in for the SCA runtime's web-service import binding implementation. */
package com.ibm.wsspi.sca.scdl.webservice.impl;

import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.impl.ImportBindingImpl;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;

public class WebServiceImportBindingImpl extends ImportBindingImpl implements WebServiceImportBinding {

	public Import getImport() {
		return eContainer() instanceof Import ? (Import) eContainer() : null;
	}

	public String getEndpoint() {
		return (String) get("endpoint");
	}

	public Object getPort() {
		return get("port");
	}

	public Object getService() {
		return get("service");
	}
}
