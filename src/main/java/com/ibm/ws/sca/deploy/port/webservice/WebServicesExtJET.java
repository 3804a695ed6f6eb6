/*
 * Builds the web services extension XMI as one string: a wsDescExt element for each key of
 * exportWebServices, each holding a pcBinding element for each export in that key's Set. It walks
 * the map the same way WebServicesBndJET does. Its name links must equal the
 * webservice-description-name and port-component-name values that WebServicesJET writes from the
 * same adapter.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writes ibm-webservices-ext.xmi: the extensions of the webservice-descriptions and port-components
 * that WebServicesJET writes.
 */
public class WebServicesExtJET
{
    protected static String nl;
    public static synchronized WebServicesExtJET create(String lineSeparator)
    {
        nl = lineSeparator;
        WebServicesExtJET result = new WebServicesExtJET();
        nl = null;
        return result;
    }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL + "<wsext:WsExtension xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:wsext=\"http://www.ibm.com/websphere/appserver/schemas/5.0.2/wsext.xmi\" xmi:id=\"WsExtension_1\">";
  protected final String TEXT_2 = NL + "\t<wsDescExt xmi:id=\"WsDescExt_";
  protected final String TEXT_3 = "\" wsDescNameLink=\"";
  protected final String TEXT_4 = "\">";
  protected final String TEXT_5 = NL + "\t\t<pcBinding xmi:id=\"PcBinding_";
  protected final String TEXT_6 = "\" pcNameLink=\"";
  protected final String TEXT_7 = "\"/>";
  protected final String TEXT_8 = NL + "\t</wsDescExt>";
  protected final String TEXT_9 = NL + "</wsext:WsExtension>" + NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
            // Every entry is written, with no generateHttpExport or transport check; an empty Set
            // gives an empty wsDescExt.
            for (Iterator serviceIterator = gen.exportWebServices.entrySet().iterator(); serviceIterator.hasNext();)
            {
                Map.Entry service = (Map.Entry) serviceIterator.next();
                // The service QName's local part is both the xmi:id suffix and the wsDescNameLink:
                // service {urn:x}Calc gives WsDescExt_Calc linking to Calc.
                String serviceName = ((javax.xml.namespace.QName) service.getKey()).getLocalPart();
        stringBuffer.append(TEXT_2);
        stringBuffer.append(serviceName);
        stringBuffer.append(TEXT_3);
        stringBuffer.append(serviceName);
        stringBuffer.append(TEXT_4);
                for (Iterator exportIterator = ((Set) service.getValue()).iterator(); exportIterator.hasNext();)
                {
                    // The port local name likewise fills the PcBinding_ id and pcNameLink; only
                    // the case of the id prefix differs from the binding file's PCBinding_.
                    String portName = ((WebServiceModuleGenAdapter.ExportAdapter) exportIterator.next()).portQName.getLocalPart();
        stringBuffer.append(TEXT_5);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_6);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_7);
                }
        stringBuffer.append(TEXT_8);
            }
    stringBuffer.append(TEXT_9);
    return stringBuffer.toString();
  }
}
