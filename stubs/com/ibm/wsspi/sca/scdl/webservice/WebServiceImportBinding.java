/* Stand-in for the SCA runtime's web-service import binding (called members only). */
package com.ibm.wsspi.sca.scdl.webservice;

import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;

public interface WebServiceImportBinding extends ImportBinding {
	/** The import holding the binding. */
	Import getImport();

	/** The address the import calls, when given. */
	String getEndpoint();

	/** The WSDL port's QName. */
	Object getPort();

	/** The WSDL service's QName. */
	Object getService();
}
