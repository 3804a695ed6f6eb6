/*
 * Builds Java source text for a class from an EISClassGenAdapter: a package line, the class header
 * with an optional implements clause, then a method per MethodInfo. Each method body is the user
 * code found in the existing compilation unit, or else a default return. All fixed text sits in
 * the TEXT_ fields, which generate joins in a fixed order. EISJ2COptCodeGen calls the
 * three-argument generate with its own method set and no interface.
 */
package com.ibm.ws.sca.deploy.eis;

import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.component.j2ee.EJBSessionBeanGenAdapter;

import java.util.Collection;
import java.util.Iterator;

/**
 * Writes the listener class of an EIS export: the adapter's className in its packageName,
 * implementing superInterfaceName, with one method per MethodInfo. Each body is a user code
 * section keyed by the method's name and parameter types, so edits survive regeneration.
 */
public class EISListenerJET
{
    /**
     * Only the NL field initializer reads this, while a constructor runs; create sets it just
     * before new and clears it just after.
     */
    protected static String nl;
    /**
     * Synchronized so that two callers with different separators cannot overwrite nl between each
     * other's set and construction.
     */
    public static synchronized EISListenerJET create(String lineSeparator)
    {
        nl = lineSeparator;
        EISListenerJET result = new EISListenerJET();
        nl = null;
        return result;
    }

  /**
   * An instance made with plain new, as a subclass instance is, finds nl null and uses the system
   * line.separator.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "package ";
  protected final String TEXT_2 = ";" + NL;
  protected final String TEXT_3 = NL + "public class ";
  protected final String TEXT_4 = " implements ";
  protected final String TEXT_5 = " {";
  protected final String TEXT_6 = NL + NL + "\tpublic ";
  protected final String TEXT_7 = " ";
  protected final String TEXT_8 = "(";
  protected final String TEXT_9 = ", ";
  protected final String TEXT_10 = ")";
  protected final String TEXT_11 = " throws ";
  protected final String TEXT_12 = " {" + NL + "\t\t// user code begin {";
  protected final String TEXT_13 = "}";
  protected final String TEXT_14 = NL + "\t\treturn ";
  protected final String TEXT_15 = ";";
  protected final String TEXT_16 = NL + "\t\t// user code end" + NL + "\t}";
  protected final String TEXT_17 = NL + "}" + NL;

  /** The argument must be an EISClassGenAdapter. */
  public String generate(Object argument)
  {
     EISClassGenAdapter gen = (EISClassGenAdapter)argument;
     return generate(gen, gen.superInterfaceName, gen.methods);
  }

  /** The class without an implements clause when superInterfaceName is null. */
  protected String generate(EISClassGenAdapter gen, String superInterfaceName, Collection methods)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     // An empty packageName leaves out the package line, so the class lands in the default
     // package.
     if (gen.packageName.length() != 0) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(gen.packageName);
    stringBuffer.append(TEXT_2);
     }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(gen.className);
     if (superInterfaceName != null) {
    stringBuffer.append(TEXT_4);
    stringBuffer.append(superInterfaceName);
     }
    stringBuffer.append(TEXT_5);
     for (Iterator methodIterator = methods.iterator(); methodIterator.hasNext();) {
         // Each element must be a MethodInfo, or the cast throws ClassCastException;
         // parameterNames is read at the same indexes as parameterTypes.
         EJBSessionBeanGenAdapter.MethodInfo method = (EJBSessionBeanGenAdapter.MethodInfo) methodIterator.next();
    stringBuffer.append(TEXT_6);
    stringBuffer.append(method.returnType);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(method.name);
    stringBuffer.append(TEXT_8);
         for (int p = 0; p < method.parameterTypes.size(); p++) {
             if (p != 0) stringBuffer.append(TEXT_9);
    stringBuffer.append(method.parameterTypes.get(p));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(method.parameterNames.get(p));
         }
    stringBuffer.append(TEXT_10);
         // The first exception gets " throws " and each later one ", ": exceptionTypes [A, B]
         // gives ") throws A, B".
         for (int e = 0; e < method.exceptionTypes.size(); e++) {
    stringBuffer.append(e == 0 ? TEXT_11 : TEXT_9);
    stringBuffer.append(method.exceptionTypes.get(e));
         }
         // The name followed by printList of the parameter types in parentheses; this key both
         // labels the user code begin marker and looks up the matching section of the existing
         // class.
         String key = method.name + TEXT_8 + gen.printList(method.parameterTypes) + TEXT_10;
    stringBuffer.append(TEXT_12);
    stringBuffer.append(key);
    stringBuffer.append(TEXT_13);
         // A section of the existing unit that holds code stays; else the default body returns the type's default value.
         String userCode = gen.getCompilationUnit().exists() ? gen.getUserCode(gen.getClazz(), key) : "";
         // An empty result leaves void methods with an empty body and gives other methods a
         // default return.
         if (userCode.length() != 0) {
    stringBuffer.append(userCode);
         } else if (!"void".equals(method.returnType)) {
    stringBuffer.append(TEXT_14);
    // "boolean" gives false, a key of ResourceUtil's primitive type map gives 0, and anything else
    // gives null; a String return type therefore yields "return null;".
    stringBuffer.append("boolean".equals(method.returnType) ? "false" : ResourceUtil.INSTANCE.getPrimitiveTypes().containsKey(method.returnType) ? "0" : "null");
    stringBuffer.append(TEXT_15);
         }
    stringBuffer.append(TEXT_16);
     }
    stringBuffer.append(TEXT_17);
    return stringBuffer.toString();
  }
}
