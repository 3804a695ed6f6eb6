/*
 * Builds a web.xml fragment, with no XML header or root element. It holds a servlet and a
 * servlet-mapping for each qualifying export, and each group sits between begin-extension and
 * end-extension comments. Two passes over the same exports write all servlets first and then all
 * mappings, which keeps each group together between its markers.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.Iterator;

/**
 * Writes the extension sections of web.xml: a router servlet for each HTTP web service export and
 * its mapping to /sca/<export name>.
 */
public class WebJET
{
    protected static String nl;
    public static synchronized WebJET create(String lineSeparator)
    {
        nl = lineSeparator;
        WebJET result = new WebJET();
        nl = null;
        return result;
    }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "\t<!-- begin-extension servlet -->";
  protected final String TEXT_2 = NL + "\t<servlet id=\"Servlet_";
  protected final String TEXT_3 = "\">" + NL + "\t\t<servlet-name>";
  protected final String TEXT_4 = "</servlet-name>" + NL + "\t\t<servlet-class>com.ibm.ws.webservices.engine.transport.http.WebServicesServlet</servlet-class>" + NL + "\t\t<load-on-startup>1</load-on-startup>" + NL + "\t</servlet>";
  protected final String TEXT_5 = NL + "\t<!-- end-extension servlet -->" + NL + NL + "\t<!-- begin-extension servlet-mapping -->";
  protected final String TEXT_6 = NL + "\t<servlet-mapping id=\"ServletMapping_";
  protected final String TEXT_7 = "\">" + NL + "\t\t<servlet-name>";
  protected final String TEXT_8 = "</servlet-name>" + NL + "\t\t<url-pattern>/sca/";
  protected final String TEXT_9 = "</url-pattern>" + NL + "\t</servlet-mapping>";
  protected final String TEXT_10 = NL + "\t<!-- end-extension servlet-mapping -->" + NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
            // Pass 0 writes servlets and pass 1 writes mappings; nothing changes the map between
            // the passes, so both visit the exports in the same order.
            for (int section = 0; section < 2; section++)
            {
                if (section == 1)
                {
        // Closes the servlet group and opens the mapping group before the second pass.
        stringBuffer.append(TEXT_5);
                }
                for (Iterator exportIterator = gen.exportAdapters.values().iterator(); gen.generateHttpExport && exportIterator.hasNext();)
                {
                    WebServiceModuleGenAdapter.ExportAdapter export = (WebServiceModuleGenAdapter.ExportAdapter) exportIterator.next();
                    // The skip rule matches WebExtJET's, and a false generateHttpExport empties
                    // both passes, leaving only the four marker comments.
                    if (export.wsdl2JavaGenAdapter == null || export.webJmsTransport)
                    {
                        continue;
                    }
                    // The port local name is the servlet id suffix, the servlet-name and the
                    // mapping id suffix, so each written export needs a distinct one.
                    String portName = export.portQName.getLocalPart();
        stringBuffer.append(section == 0 ? TEXT_2 : TEXT_6);
        stringBuffer.append(portName);
        stringBuffer.append(section == 0 ? TEXT_3 : TEXT_7);
        stringBuffer.append(portName);
                    if (section == 0)
                    {
        stringBuffer.append(TEXT_4);
                    }
                    else
                    {
        stringBuffer.append(TEXT_8);
        // The URL uses the export name, not the port: port P1 of export Calc gives servlet P1
        // mapped to /sca/Calc.
        stringBuffer.append(export.name);
        stringBuffer.append(TEXT_9);
                    }
                }
            }
    stringBuffer.append(TEXT_10);
    return stringBuffer.toString();
  }
}
