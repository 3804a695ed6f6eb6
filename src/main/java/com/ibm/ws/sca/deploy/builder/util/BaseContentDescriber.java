package com.ibm.ws.sca.deploy.builder.util;

import com.ibm.wsspi.sca.scdl.util.SCDLResourceFactoryImpl;

import java.io.InputStream;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescriber;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Content describer of SCA documents: a document is of the describer's content type when its model
 * holds what the model evaluator looks for. Subclasses set both in their constructor.
 */
public class BaseContentDescriber implements IContentDescriber {
  private IContentType contentType;
  private ModelFinderEvaluator modelEvaluator;

  public void setContentType(IContentType contentType) {
    this.contentType = contentType;
  }

  public void setModelEvaluator(ModelFinderEvaluator modelEvaluator) {
    this.modelEvaluator = modelEvaluator;
  }

  /** VALID when the SCA document read from the stream holds the evaluator's class, else INVALID. */
  public int describe(InputStream contents, IContentDescription description) {
    Resource resource = new SCDLResourceFactoryImpl().createResource(URI.createURI("describer.scdl"));
    try {
      resource.load(contents, null);
    } catch (Exception e) {
      // not an SCA document
      return INVALID;
    }
    return modelEvaluator != null && modelEvaluator.evaluate(resource) ? VALID : INVALID;
  }

  public QualifiedName[] getSupportedOptions() {
    return new QualifiedName[0];
  }
}
