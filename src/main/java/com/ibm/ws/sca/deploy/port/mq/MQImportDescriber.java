/*
 * Describes MQ import resources to Eclipse in the same way as the export describer, with the
 * import content type id and the MQ import binding model class in place of the export ones.
 */
package com.ibm.ws.sca.deploy.port.mq;

import com.ibm.ws.sca.deploy.builder.util.BaseContentDescriber;
import com.ibm.ws.sca.deploy.builder.util.ModelFinderEvaluator;
import com.ibm.wsspi.sca.scdl.mq.MQPackage;

import org.eclipse.core.runtime.Platform;

public class MQImportDescriber extends BaseContentDescriber {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5724-I82 5724-L01 5655-N53 5655-R15            \n(C) Copyright Acme Vendor 2006 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";
    public static final String $sccsid = "@(#) 1.3 CORESRVR/ws/code/sca.tools/eclipse/plugins/com.ibm.ws.sca.deploy/src/com/ibm/ws/sca/deploy/port/mq/MQImportDescriber.java, WAS.plugin.sca.deploy, WBI602.CORESRVR, o0728.08 06/07/31 08:23:40 [7/24/07 22:15:11]";

    public MQImportDescriber() {
        // Eclipse returns null for an unregistered id, and that null is then passed on as the
        // content type.
        setContentType(Platform.getContentTypeManager().getContentType("com.ibm.ws.sca.deploy.mqImport"));
        // Using the import binding EClass here is what tells this describer apart from the export
        // one.
        setModelEvaluator(new ModelFinderEvaluator(MQPackage.eINSTANCE.getMQImportBinding()));
    }
}
