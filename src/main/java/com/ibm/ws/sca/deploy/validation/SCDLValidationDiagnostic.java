package com.ibm.ws.sca.deploy.validation;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.ecore.EObject;

/**
 * A validation problem of an SCA document object: its message is the pattern stored under the key
 * in the plug-in's messages.properties with the parameters filled in; the target object is its data.
 */
public class SCDLValidationDiagnostic extends BasicDiagnostic {

    public static final String SOURCE = "com.ibm.ws.sca.deploy";

    private static final ResourceBundle MESSAGES =
        ResourceBundle.getBundle("com.ibm.ws.sca.deploy.validation.messages");

    private final String key;

    public SCDLValidationDiagnostic(String key, int severity, EObject target) {
        this(key, new Object[0], severity, target);
    }

    public SCDLValidationDiagnostic(String key, Object parameter, int severity, EObject target) {
        this(key, new Object[] { parameter }, severity, target);
    }

    public SCDLValidationDiagnostic(String key, Object[] parameters, int severity, EObject target) {
        super(severity, SOURCE, 0, MessageFormat.format(MESSAGES.getString(key), parameters),
              new Object[] { target });
        this.key = key;
    }

    /** The message key, which names the problem. */
    public String getKey() {
        return key;
    }
}
