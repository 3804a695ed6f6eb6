package com.ibm.ws.sca.deploy.builder.util;

import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Finds whether a loaded model holds an instance of a class.
 */
public class ModelFinderEvaluator {
  private final EClass eClass;

  public ModelFinderEvaluator(EClass eClass) {
    this.eClass = eClass;
  }

  /** Whether one of the resource's objects is an instance of the class (or of a subclass). */
  public boolean evaluate(Resource resource) {
    for (Iterator i = resource.getAllContents(); i.hasNext(); ) {
      if (eClass.isInstance(i.next())) {
        return true;
      }
    }
    return false;
  }
}
