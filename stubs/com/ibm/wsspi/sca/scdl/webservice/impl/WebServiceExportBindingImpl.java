/* Stand-in for the SCA runtime's web-service export binding implementation. */
package com.ibm.wsspi.sca.scdl.webservice.impl;

import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.impl.ExportBindingImpl;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;

public class WebServiceExportBindingImpl extends ExportBindingImpl implements WebServiceExportBinding {

	public Export getExport() {
		return eContainer() instanceof Export ? (Export) eContainer() : null;
	}

	public Object getPort() {
		return get("port");
	}

	public Object getService() {
		return get("service");
	}
}
