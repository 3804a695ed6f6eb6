/*
 * Builds the web services client binding XMI as one string: a serviceRefs element for each import
 * whose needsServiceRef is set, each with one portQnameBindings element for the import's port.
 * Imports are visited in importAdapters HashMap order. Ids and links are built the same way as in
 * WsClientExtJET, so the two files describe the same refs.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.Iterator;

/**
 * Writes ibm-webservicesclient-bnd.xmi: for the service-ref of each import that needs one (see
 * EJBJarWebServiceJET), the binding of its port, whose address is the import's endpoint when set.
 */
public class WsClientBndJET
{
    protected static String nl;
    public static synchronized WsClientBndJET create(String lineSeparator)
    {
        nl = lineSeparator;
        WsClientBndJET result = new WsClientBndJET();
        nl = null;
        return result;
    }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL + "<wscbnd:ClientBinding xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:wscbnd=\"http://www.ibm.com/websphere/appserver/schemas/5.0.2/wscbnd.xmi\" xmi:id=\"ClientBinding_1\">";
  protected final String TEXT_2 = NL + "\t<serviceRefs xmi:id=\"ServiceRef_";
  protected final String TEXT_3 = "\" serviceRefLink=\"";
  protected final String TEXT_4 = "\">" + NL + "\t\t<portQnameBindings xmi:id=\"PortQnameBinding_";
  protected final String TEXT_5 = "\" portQnameNamespaceLink=\"";
  protected final String TEXT_6 = "\" portQnameLocalNameLink=\"";
  protected final String TEXT_7 = "\"";
  protected final String TEXT_8 = " overriddenEndpointURI=\"";
  protected final String TEXT_9 = "/>" + NL + "\t</serviceRefs>";
  protected final String TEXT_10 = NL + "</wscbnd:ClientBinding>" + NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
            for (Iterator importIterator = gen.importAdapters.values().iterator(); importIterator.hasNext();)
            {
                WebServiceModuleGenAdapter.ImportAdapter importAdapter = (WebServiceModuleGenAdapter.ImportAdapter) importIterator.next();
                // Imports without a service-ref get no binding; when no import is flagged, the
                // output is just the root element.
                if (!importAdapter.needsServiceRef)
                {
                    continue;
                }
                // Slashes in the import name become underscores in the ids: import a/b gives
                // ServiceRef_a_b and PortQnameBinding_a_b.
                String id = importAdapter.name.replace('/', '_');
        stringBuffer.append(TEXT_2);
        stringBuffer.append(id);
        stringBuffer.append(TEXT_3);
        // The service-ref is matched by the import's jndiName.
        stringBuffer.append(importAdapter.jndiName);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(id);
        stringBuffer.append(TEXT_5);
        stringBuffer.append(importAdapter.portQName.getNamespaceURI());
        stringBuffer.append(TEXT_6);
        stringBuffer.append(importAdapter.portQName.getLocalPart());
        // TEXT_7 closes the local name attribute and leaves the element open for the optional
        // endpoint attribute; TEXT_9 then ends it with "/>".
        stringBuffer.append(TEXT_7);
                if (importAdapter.endpoint != null)
                {
        stringBuffer.append(TEXT_8);
        // An endpoint may hold query parameters, so & and " are escaped for the attribute.
        stringBuffer.append(importAdapter.endpoint.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"));
        stringBuffer.append(TEXT_7);
                }
        stringBuffer.append(TEXT_9);
            }
    stringBuffer.append(TEXT_10);
    return stringBuffer.toString();
  }
}
