package com.ibm.ws.sca.deploy.eis;

import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.OperationType;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes the class of an EIS import: the adapter's className in its packageName with one method
 * per operation type of the import's interfaces, an operation repeated by two interfaces once.
 */
public class EISJ2COptCodeGen extends EISListenerJET
{
  /** The argument must be an EISClassGenAdapter populated by populateJ2COptClassInfo. */
  public String generate(Object argument)
  {
     EISClassGenAdapter gen = (EISClassGenAdapter)argument;
     Set methods = new LinkedHashSet();
     for (Iterator interfaceIterator = gen.eisImport.getInterfaceSet().getInterfaces().iterator(); interfaceIterator.hasNext();) {
         Interface eisInterface = (Interface) interfaceIterator.next();
         for (Iterator opIterator = eisInterface.getInterfaceType().getOperationTypes().iterator(); opIterator.hasNext();) {
             methods.add(gen.new EISMethodInfo((OperationType) opIterator.next()));
         }
     }
     return generate(gen, null, methods);
  }
}
