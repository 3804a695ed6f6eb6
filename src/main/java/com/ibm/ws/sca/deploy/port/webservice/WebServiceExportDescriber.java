package com.ibm.ws.sca.deploy.port.webservice;

import com.ibm.ws.sca.deploy.builder.util.BaseContentDescriber;
import com.ibm.ws.sca.deploy.builder.util.ModelFinderEvaluator;
import com.ibm.wsspi.sca.scdl.webservice.WebServicePackage;

import org.eclipse.core.runtime.Platform;

/**
 * Describer for web service export bindings: content type com.ibm.ws.sca.deploy.webServiceExport, found
 * by a ModelFinderEvaluator on the WebServiceExportBinding class.
 */
public class WebServiceExportDescriber extends BaseContentDescriber {
    public WebServiceExportDescriber() {
        setContentType(Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.webServiceExport"));
        setModelEvaluator(new ModelFinderEvaluator(WebServicePackage.eINSTANCE.getWebServiceExportBinding()));
    }
}
