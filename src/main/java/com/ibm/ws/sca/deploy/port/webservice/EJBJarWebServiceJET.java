/*
 * Builds the ejb-jar.xml deployment descriptor fragments for a web service module from a
 * WebServiceModuleGenAdapter. generate writes three marked sections in a fixed order. The first
 * holds a service-ref, with the SCA import handler attached, for each import that needs one. The
 * second holds a queue connection factory resource-ref for each JMS factory JNDI name. The third
 * holds a JMS listener message-driven bean for each export that uses JMS transport. The ids
 * written here are the targets of the hrefs that EJBJarBndWebServiceJET emits, so the two
 * generators must build them from the same names.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EJBJarWebServiceJET
{
    protected static String nl;
    /**
     * This uses the same separator handoff as the bindings generator: the static nl reaches the NL
     * initializer during construction and is cleared afterwards.
     */
    public static synchronized EJBJarWebServiceJET create(String lineSeparator)
    {
        nl = lineSeparator;
        EJBJarWebServiceJET result = new EJBJarWebServiceJET();
        nl = null;
        return result;
    }

  /**
   * When nl is null, the platform line separator from the system properties is used.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "\t" + NL + "  \t\t\t<!-- begin-extension service-ref -->" + NL + "\t\t\t";
  protected final String TEXT_2 = NL + "            <service-ref>" + NL + "                <description>";
  protected final String TEXT_3 = "</description>" + NL + "                <service-ref-name>";
  protected final String TEXT_4 = "</service-ref-name>" + NL + "\t\t\t\t<service-interface>javax.xml.rpc.Service</service-interface>" + NL + "                <wsdl-file>";
  protected final String TEXT_5 = "</wsdl-file>" + NL + "                <jaxrpc-mapping-file>";
  protected final String TEXT_6 = "</jaxrpc-mapping-file>" + NL + "                <service-qname xmlns:pfx=\"";
  protected final String TEXT_7 = "\">pfx:";
  protected final String TEXT_8 = "</service-qname>" + NL + "\t\t\t\t<handler>" + NL + "                    <display-name>SCA Service Import Handler</display-name>" + NL + "                    <handler-name>ServiceImportHandler</handler-name>" + NL + "                    <handler-class>com.ibm.wsspi.sca.webservice.jaxrpc.ServiceImportHandler</handler-class>" + NL + "                </handler>" + NL + "            </service-ref>";
  protected final String TEXT_9 = NL + "  \t\t\t<!-- end-extension service-ref -->" + NL + NL + "  \t\t\t<!-- begin-extension resource-ref -->";
  protected final String TEXT_10 = NL + "            <resource-ref id=\"ResourceRef_";
  protected final String TEXT_11 = "\">" + NL + "            \t<description>" + NL + "            \t</description>" + NL + "            \t<res-ref-name>";
  protected final String TEXT_12 = "</res-ref-name>" + NL + "            \t<res-type>javax.jms.QueueConnectionFactory</res-type>" + NL + "            \t<res-auth>Container</res-auth>" + NL + "            \t<res-sharing-scope>Shareable</res-sharing-scope>" + NL + "            </resource-ref>";
  protected final String TEXT_13 = NL + "  \t\t\t<!-- end-extension resource-ref -->" + NL + "  \t\t\t" + NL + "  \t\t\t<!-- begin-extension message-driven -->" + NL + "\t\t\t";
  protected final String TEXT_14 = NL + "\t\t\t\t\t<message-driven id=\"MessageDriven_";
  protected final String TEXT_15 = "\">" + NL + "\t\t\t\t\t\t<ejb-name>WebServicesJMSRouter_";
  protected final String TEXT_16 = "</ejb-name>" + NL + "\t\t\t\t\t\t<ejb-class>com.ibm.ws.webservices.engine.transport.jms.JMSListenerMDB</ejb-class>" + NL + "\t\t\t\t\t\t<transaction-type>Container</transaction-type>" + NL + "\t\t\t\t\t\t<message-destination-type>javax.jms.Queue</message-destination-type>" + NL + "\t\t\t\t\t\t<activation-config>" + NL + "\t\t\t\t\t\t\t<activation-config-property>" + NL + "\t\t\t\t\t\t\t\t<activation-config-property-name>destinationType</activation-config-property-name>" + NL + "\t\t\t\t\t\t\t\t<activation-config-property-value>javax.jms.Queue</activation-config-property-value>" + NL + "\t\t\t\t\t\t\t</activation-config-property>" + NL + "\t\t\t\t\t\t</activation-config>" + NL + "\t\t\t\t\t\t<resource-ref id=\"ResourceRef_";
  protected final String TEXT_17 = "\">" + NL + "\t\t\t\t\t\t\t<description>WebServicesReplyQCF</description>" + NL + "\t\t\t\t\t\t\t<res-ref-name>jms/WebServicesReplyQCF</res-ref-name>" + NL + "\t\t\t\t\t\t\t<res-type>javax.jms.QueueConnectionFactory</res-type>" + NL + "\t\t\t\t\t\t\t<res-auth>Container</res-auth>" + NL + "\t\t\t\t\t\t\t<res-sharing-scope>Shareable</res-sharing-scope>" + NL + "\t\t\t\t\t\t</resource-ref>" + NL + "\t\t\t\t\t</message-driven>" + NL + "\t\t\t";
  protected final String TEXT_18 = NL + "  \t\t\t<!-- end-extension message-driven -->";
  protected final String TEXT_19 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
    
            // Iterate over a copy of the import adapters
            
            Map importAdapters = new HashMap();
            // The loop runs over a HashMap snapshot of the import adapters, so the service-refs
            // come out in that map's iteration order rather than necessarily in the order of gen's
            // map.
            importAdapters.putAll(gen.importAdapters); 
            for (Iterator importIterator = importAdapters.values().iterator(); importIterator.hasNext();)
            {
                WebServiceModuleGenAdapter.ImportAdapter importAdapter = (WebServiceModuleGenAdapter.ImportAdapter) importIterator.next();
                // Imports that do not need a service-ref are left out, and if none need one the
                // section holds only its markers.
                if (!importAdapter.needsServiceRef)
                {
                    continue;
                }
                
        stringBuffer.append(TEXT_2);
        stringBuffer.append(importAdapter.name);
        stringBuffer.append(TEXT_3);
        stringBuffer.append(importAdapter.jndiName);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(importAdapter.wsdlFile);
        stringBuffer.append(TEXT_5);
        stringBuffer.append(importAdapter.mappingFile);
        stringBuffer.append(TEXT_6);
        // The service QName is written with a local prefix bound to its namespace. For example,
        // namespace urn:orders with local part OrderService gives xmlns:pfx="urn:orders" and the
        // element text pfx:OrderService.
        stringBuffer.append(importAdapter.serviceQName.getNamespaceURI());
        stringBuffer.append(TEXT_7);
        stringBuffer.append(importAdapter.serviceQName.getLocalPart());
        stringBuffer.append(TEXT_8);
            }// of: for next importAdapter
        stringBuffer.append(TEXT_9);
              // With no factories, the resource-ref markers enclose nothing.
              if(!gen.allWebJmsQCFs.isEmpty()) {
                Iterator qcfIterator = gen.allWebJmsQCFs.iterator();
                while (qcfIterator.hasNext()) {
                    String qcfJndi = (String) qcfIterator.next();
                    // The id uses underscores in place of slashes while res-ref-name keeps the
                    // original JNDI name. For example, jms/ReplyQCF gives the id
                    // ResourceRef_jms_ReplyQCF and the name jms/ReplyQCF, and the bindings file
                    // links to that id.
                    String qcfName = qcfJndi.replace('/','_');
        stringBuffer.append(TEXT_10);
        stringBuffer.append(qcfName);
        stringBuffer.append(TEXT_11);
        stringBuffer.append(qcfJndi);
        stringBuffer.append(TEXT_12);
                }}
        stringBuffer.append(TEXT_13);
                // The bean section is generated only when JMS export generation is on. The export
                // filter matches the one in the bindings generator, so each bean written here has
                // a matching binding there.
                if(gen.generateJmsExport) {
                for (Iterator exportIterator = gen.exportAdapters.values().iterator(); exportIterator.hasNext();)
                {
                    WebServiceModuleGenAdapter.ExportAdapter export = (WebServiceModuleGenAdapter.ExportAdapter) exportIterator.next();
                    if ((export.wsdl2JavaGenAdapter) != null && export.webJmsTransport)
                    {
        			// The port's local name keys three values: the bean id MessageDriven_, the
        			// ejb-name WebServicesJMSRouter_ and the nested reply factory id ResourceRef_.
        			String portName = export.portQName.getLocalPart();
        stringBuffer.append(TEXT_14);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_15);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_16);
        // This nested resource-ref id is the one that the bindings generator links for the reply
        // queue connection factory.
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_17);
                    }
                    }}
                // The closing marker and final line separator are written even when no beans were
                // produced.
                stringBuffer.append(TEXT_18);
        stringBuffer.append(TEXT_19);
    return stringBuffer.toString();
  }
}
