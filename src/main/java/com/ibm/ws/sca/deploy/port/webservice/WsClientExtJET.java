/*
 * Builds the web services client extension XMI as one string: a serviceRefs element for each
 * import whose needsServiceRef is set, each with a portQnameBindings element naming the port's
 * namespace and local name. It follows WsClientBndJET's loop and id scheme but writes no endpoint,
 * so an import gets entries in both files or in neither.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.Iterator;

/**
 * Writes ibm-webservicesclient-ext.xmi: the extensions of the service-refs of the imports that
 * need one, and of their ports.
 */
public class WsClientExtJET
{
    protected static String nl;
    public static synchronized WsClientExtJET create(String lineSeparator)
    {
        nl = lineSeparator;
        WsClientExtJET result = new WsClientExtJET();
        nl = null;
        return result;
    }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL + "<wscext:WsClientExtension xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:wscext=\"http://www.ibm.com/websphere/appserver/schemas/5.0.2/wscext.xmi\" xmi:id=\"WsClientExtension_1\">";
  protected final String TEXT_2 = NL + "\t<serviceRefs xmi:id=\"ServiceRef_";
  protected final String TEXT_3 = "\" serviceRefLink=\"";
  protected final String TEXT_4 = "\">" + NL + "\t\t<portQnameBindings xmi:id=\"PortQnameBinding_";
  protected final String TEXT_5 = "\" portQnameNamespaceLink=\"";
  protected final String TEXT_6 = "\" portQnameLocalNameLink=\"";
  protected final String TEXT_7 = "\"/>" + NL + "\t</serviceRefs>";
  protected final String TEXT_8 = NL + "</wscext:WsClientExtension>" + NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
            for (Iterator importIterator = gen.importAdapters.values().iterator(); importIterator.hasNext();)
            {
                WebServiceModuleGenAdapter.ImportAdapter importAdapter = (WebServiceModuleGenAdapter.ImportAdapter) importIterator.next();
                // Only flagged imports are written, the same filter that WsClientBndJET applies.
                if (!importAdapter.needsServiceRef)
                {
                    continue;
                }
                // Each '/' becomes '_' exactly as in WsClientBndJET, so import a/b yields
                // ServiceRef_a_b in both files.
                String id = importAdapter.name.replace('/', '_');
        stringBuffer.append(TEXT_2);
        stringBuffer.append(id);
        stringBuffer.append(TEXT_3);
        // serviceRefLink carries the import's jndiName, as in the binding file.
        stringBuffer.append(importAdapter.jndiName);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(id);
        stringBuffer.append(TEXT_5);
        stringBuffer.append(importAdapter.portQName.getNamespaceURI());
        stringBuffer.append(TEXT_6);
        stringBuffer.append(importAdapter.portQName.getLocalPart());
        // TEXT_7 closes both the binding element and its serviceRefs parent, since no optional
        // attribute follows here.
        stringBuffer.append(TEXT_7);
            }
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
