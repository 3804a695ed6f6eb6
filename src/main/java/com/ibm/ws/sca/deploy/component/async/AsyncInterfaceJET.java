/*
 * Builds Java interface source from an AsyncInterfaceGenAdapter by appending constant text pieces
 * and the adapter's names to a buffer. generate writes the package line, the interface header
 * named after the adapter's class element, and then one declaration for each method that
 * derivedMethods returns for each source method, skipping nulls. Subclasses override only
 * derivedMethods to choose which derived methods appear, and they copy create's line-separator
 * handling.
 */
package com.ibm.ws.sca.deploy.component.async;

import java.util.Iterator;

/**
 * Writes the asynchronous interface <Name>Async of a synchronous interface: per method its request,
 * request-with-callback and response methods, leaving out those the adapter left null.
 */
public class AsyncInterfaceJET
{
    protected static String nl;
    /**
     * The static nl is set before construction so that the instance field NL reads it during field
     * initialization, and it is cleared afterwards. The method is synchronized so that concurrent
     * creations cannot see each other's separator.
     */
    public static synchronized AsyncInterfaceJET create(String lineSeparator)
    {
        nl = lineSeparator;
        AsyncInterfaceJET result = new AsyncInterfaceJET();
        nl = null;
        return result;
    }

  /**
   * Outside create, nl is null, so a directly constructed instance uses the system line separator.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "package ";
  protected final String TEXT_2 = ";" + NL;
  protected final String TEXT_3 = NL + "public interface ";
  protected final String TEXT_4 = " {";
  protected final String TEXT_5 = NL + "\tpublic ";
  protected final String TEXT_6 = " ";
  protected final String TEXT_7 = "(";
  protected final String TEXT_8 = ", ";
  protected final String TEXT_9 = ")";
  protected final String TEXT_10 = " throws ";
  protected final String TEXT_11 = ";";
  protected final String TEXT_12 = NL + "}" + NL;

  /**
   * The argument must be an AsyncInterfaceGenAdapter. A unit in the default package gets no
   * package declaration.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     AsyncInterfaceGenAdapter gen = (AsyncInterfaceGenAdapter)argument; 
     String packageName = gen.getPackaje().getElementName();
     if (packageName.length() != 0) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(packageName);
    stringBuffer.append(TEXT_2);
     }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(gen.getClazz().getElementName());
    stringBuffer.append(TEXT_4);
     for (Iterator methodIterator = gen.getMethods().iterator(); methodIterator.hasNext();) {
         AsyncInterfaceGenAdapter.Method syncMethod = (AsyncInterfaceGenAdapter.Method) methodIterator.next();
         AsyncInterfaceGenAdapter.Method[] derivedMethods = derivedMethods(syncMethod);
         for (int d = 0; d < derivedMethods.length; d++) {
             AsyncInterfaceGenAdapter.Method method = derivedMethods[d];
             if (method == null) continue;
    stringBuffer.append(TEXT_5);
    stringBuffer.append(method.returnType);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(method.methodName);
    stringBuffer.append(TEXT_7);
             // Types and names are read by the same index, so parameterTypes must be at least as
             // long as parameterNames. For example, types [String, int] with names [a, b] give
             // "String a, int b".
             for (int p = 0; p < method.parameterNames.size(); p++) {
                 if (p != 0) stringBuffer.append(TEXT_8);
    stringBuffer.append(method.parameterTypes.get(p));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(method.parameterNames.get(p));
             }
    stringBuffer.append(TEXT_9);
             for (int e = 0; e < method.exceptionTypes.size(); e++) {
    // The first exception is preceded by " throws " and later ones by ", ", which gives " throws
    // A, B" for two exceptions.
    stringBuffer.append(e == 0 ? TEXT_10 : TEXT_8);
    stringBuffer.append(method.exceptionTypes.get(e));
             }
    stringBuffer.append(TEXT_11);
         }
     }
    stringBuffer.append(TEXT_12);
    return stringBuffer.toString();
  }

  /** The methods this interface declares for a method of the source interface. */
  protected AsyncInterfaceGenAdapter.Method[] derivedMethods(AsyncInterfaceGenAdapter.Method syncMethod)
  {
    // This array order fixes the output order: request, then request-with-callback, then response.
    return new AsyncInterfaceGenAdapter.Method[] { syncMethod.requestMethod, syncMethod.requestWithCallbackMethod, syncMethod.responseMethod };
  }
}
