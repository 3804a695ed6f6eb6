/*
 * Builds webservices.xml as one string: the root element with the EJB module name as display-name,
 * then a webservice-description for each entry of exportWebServices and a port-component for each
 * export in its Set. Each port-component names the fixed WebServiceRemote endpoint interface and
 * links to the export's EJB. WebServicesBndJET and WebServicesExtJET refer to the description and
 * port-component names written here, so all three must read the same adapter.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writes webservices.xml: a webservice-description per service of the module's web service
 * exports, each with a port-component per export whose implementation is the export's EJB.
 */
public class WebServicesJET
{
    protected static String nl;
    public static synchronized WebServicesJET create(String lineSeparator)
    {
        nl = lineSeparator;
        WebServicesJET result = new WebServicesJET();
        nl = null;
        return result;
    }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL + "<webservices xmlns=\"http://java.sun.com/xml/ns/j2ee\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/j2ee_web_services_1_1.xsd\" version=\"1.1\">" + NL + "\t<display-name>";
  protected final String TEXT_2 = "</display-name>";
  protected final String TEXT_3 = NL + "\t<webservice-description>" + NL + "\t\t<webservice-description-name>";
  protected final String TEXT_4 = "</webservice-description-name>" + NL + "\t\t<wsdl-file>";
  protected final String TEXT_5 = "</wsdl-file>" + NL + "\t\t<jaxrpc-mapping-file>";
  protected final String TEXT_6 = "</jaxrpc-mapping-file>";
  protected final String TEXT_7 = NL + "\t\t<port-component>" + NL + "\t\t\t<port-component-name>";
  protected final String TEXT_8 = "</port-component-name>" + NL + "\t\t\t<wsdl-port xmlns:pfx=\"";
  protected final String TEXT_9 = "\">pfx:";
  protected final String TEXT_10 = "</wsdl-port>" + NL + "\t\t\t<service-endpoint-interface>com.ibm.wsspi.sca.webservice.ejb.WebServiceRemote</service-endpoint-interface>" + NL + "\t\t\t<service-impl-bean>" + NL + "\t\t\t\t<ejb-link>";
  protected final String TEXT_11 = "</ejb-link>" + NL + "\t\t\t</service-impl-bean>" + NL + "\t\t</port-component>";
  protected final String TEXT_12 = NL + "\t</webservice-description>";
  protected final String TEXT_13 = NL + "</webservices>" + NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
    stringBuffer.append(gen.ejbModuleName);
    stringBuffer.append(TEXT_2);
            for (Iterator serviceIterator = gen.exportWebServices.entrySet().iterator(); serviceIterator.hasNext();)
            {
                Map.Entry service = (Map.Entry) serviceIterator.next();
                // Each Set must hold at least one export: on an empty Set the next() on the
                // following line throws NoSuchElementException.
                Set exports = (Set) service.getValue();
                // The exports of one service share its WSDL and mapping file.
                WebServiceModuleGenAdapter.ExportAdapter first = (WebServiceModuleGenAdapter.ExportAdapter) exports.iterator().next();
        stringBuffer.append(TEXT_3);
        // The description name is the service's local part, which the binding and extension files
        // use as wsDescNameLink.
        stringBuffer.append(((javax.xml.namespace.QName) service.getKey()).getLocalPart());
        stringBuffer.append(TEXT_4);
        stringBuffer.append(first.wsdlFile);
        stringBuffer.append(TEXT_5);
        stringBuffer.append(first.mappingFile);
        stringBuffer.append(TEXT_6);
                // This new iterator starts again from the beginning, so the export whose files
                // were used above also gets its own port-component.
                for (Iterator exportIterator = exports.iterator(); exportIterator.hasNext();)
                {
                    WebServiceModuleGenAdapter.ExportAdapter export = (WebServiceModuleGenAdapter.ExportAdapter) exportIterator.next();
        stringBuffer.append(TEXT_7);
        stringBuffer.append(export.portQName.getLocalPart());
        stringBuffer.append(TEXT_8);
        // The port's namespace is bound to the prefix pfx on the wsdl-port element itself: port
        // {urn:calc}CalcPort gives xmlns:pfx="urn:calc">pfx:CalcPort.
        stringBuffer.append(export.portQName.getNamespaceURI());
        stringBuffer.append(TEXT_9);
        stringBuffer.append(export.portQName.getLocalPart());
        stringBuffer.append(TEXT_10);
        // ejbName links the port-component to the bean of that name in the EJB module.
        stringBuffer.append(export.ejbName);
        stringBuffer.append(TEXT_11);
                }
        stringBuffer.append(TEXT_12);
            }
    stringBuffer.append(TEXT_13);
    return stringBuffer.toString();
  }
}
