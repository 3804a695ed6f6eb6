/*
 * Builds the web module extension XMI as one string: a fixed header that links to WEB-INF/web.xml,
 * then a servletExtensions element for each qualifying export, then the closing tag. Exports come
 * out in the iteration order of the exportAdapters HashMap.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.Iterator;

/**
 * Writes ibm-web-ext.xmi: the web module's extension, with a servlet extension for the router
 * servlet of each HTTP web service export (see WebJET).
 */
public class WebExtJET
{
    protected static String nl;
    public static synchronized WebExtJET create(String lineSeparator)
    {
        nl = lineSeparator;
        WebExtJET result = new WebExtJET();
        nl = null;
        return result;
    }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL + "<webappext:WebAppExtension xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webappext=\"webappext.xmi\" xmi:id=\"WebAppExtension_1\" reloadingEnabled=\"true\" fileServingEnabled=\"true\">" + NL + "\t<webApp href=\"WEB-INF/web.xml#WebApp_ID\"/>";
  protected final String TEXT_2 = NL + "\t<servletExtensions xmi:id=\"ServletExtension_";
  protected final String TEXT_3 = "\">" + NL + "\t\t<extendedServlet href=\"WEB-INF/web.xml#Servlet_";
  protected final String TEXT_4 = "\"/>" + NL + "\t</servletExtensions>";
  protected final String TEXT_5 = NL + "</webappext:WebAppExtension>" + NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
            // With generateHttpExport false the loop never runs, and only the header and the
            // closing tag are written.
            for (Iterator exportIterator = gen.exportAdapters.values().iterator(); gen.generateHttpExport && exportIterator.hasNext();)
            {
                WebServiceModuleGenAdapter.ExportAdapter export = (WebServiceModuleGenAdapter.ExportAdapter) exportIterator.next();
                // The skip rule is the same as WebJET's, so each ServletExtension written here
                // points at a Servlet_ id that WebJET writes for the same export.
                if (export.wsdl2JavaGenAdapter == null || export.webJmsTransport)
                {
                    continue;
                }
        stringBuffer.append(TEXT_2);
        // The port local name fills both the extension id and the href fragment: port P1 gives
        // ServletExtension_P1 referring to web.xml#Servlet_P1.
        stringBuffer.append(export.portQName.getLocalPart());
        stringBuffer.append(TEXT_3);
        stringBuffer.append(export.portQName.getLocalPart());
        stringBuffer.append(TEXT_4);
            }
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
