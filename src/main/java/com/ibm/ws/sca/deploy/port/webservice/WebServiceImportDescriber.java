package com.ibm.ws.sca.deploy.port.webservice;

import com.ibm.ws.sca.deploy.builder.util.BaseContentDescriber;
import com.ibm.ws.sca.deploy.builder.util.ModelFinderEvaluator;
import com.ibm.wsspi.sca.scdl.webservice.WebServicePackage;

import org.eclipse.core.runtime.Platform;

/**
 * Describer for web service import bindings: content type com.ibm.ws.sca.deploy.webServiceImport, found
 * by a ModelFinderEvaluator on the WebServiceImportBinding class.
 */
public class WebServiceImportDescriber extends BaseContentDescriber {
    public WebServiceImportDescriber() {
        setContentType(Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.webServiceImport"));
        setModelEvaluator(new ModelFinderEvaluator(WebServicePackage.eINSTANCE.getWebServiceImportBinding()));
    }
}
