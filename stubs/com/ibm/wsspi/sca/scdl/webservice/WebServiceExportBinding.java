/* Stand-in for the SCA runtime's web-service export binding (called members only). */
package com.ibm.wsspi.sca.scdl.webservice;

import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.ExportBinding;

public interface WebServiceExportBinding extends ExportBinding {
	/** The export holding the binding. */
	Export getExport();

	/** The WSDL port's QName. */
	Object getPort();

	/** The WSDL service's QName. */
	Object getService();
}
