package com.ibm.ws.sca.deploy.validation;

import com.ibm.wsspi.sca.scdl.ExportBinding;
import com.ibm.wsspi.sca.scdl.ImportBinding;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EObjectValidator;

/**
 * The plug-in's EMF validator of the SCA documents' objects. It hands import and export bindings to
 * validateImportBinding and validateExportBinding, where subclasses add their checks; everything
 * else passes.
 */
public class SCDLTypeValidator extends EObjectValidator {

    /** The SCA document being validated. */
    protected IFile modelFile;

    public SCDLTypeValidator(IFile modelFile) {
        this.modelFile = modelFile;
    }

    public boolean validate(EClass eClass, EObject eObject, DiagnosticChain diagnostics, Map context) {
        if (eObject instanceof ImportBinding)
            return validateImportBinding((ImportBinding) eObject, diagnostics, context);
        if (eObject instanceof ExportBinding)
            return validateExportBinding((ExportBinding) eObject, diagnostics, context);
        return true;
    }

    public boolean validateImportBinding(ImportBinding impBinding, DiagnosticChain diagnostics, Map context) {
        return true;
    }

    public boolean validateExportBinding(ExportBinding exportBinding, DiagnosticChain diagnostics, Map context) {
        return true;
    }
}
