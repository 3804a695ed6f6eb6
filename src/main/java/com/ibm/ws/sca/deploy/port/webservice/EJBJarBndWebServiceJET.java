/*
 * Builds the XMI text of EJB jar binding entries for a web service module from a
 * WebServiceModuleGenAdapter. generate appends fixed template pieces between begin-extension and
 * end-extension comment markers. It writes one resource-ref binding for each JMS queue connection
 * factory JNDI name, then one message-driven bean binding for each export that uses JMS transport.
 * Its href values point at ids of the form ResourceRef_ and MessageDriven_ in
 * META-INF/ejb-jar.xml, which EJBJarWebServiceJET writes from the same names, so both generators
 * must derive those ids the same way.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import java.util.Iterator;

public class EJBJarBndWebServiceJET
{
    protected static String nl;
    /**
     * The static nl is set only while the constructor runs, so the NL field initializer picks up
     * the requested separator. The method is synchronized so that two concurrent calls cannot swap
     * separators, and nl is reset so that a plain new uses the system separator.
     */
    public static synchronized EJBJarBndWebServiceJET create(String lineSeparator)
    {
        nl = lineSeparator;
        EJBJarBndWebServiceJET result = new EJBJarBndWebServiceJET();
        nl = null;
        return result;
    }

  /**
   * Field initializers run during construction, so NL is fixed at that point and every TEXT_
   * constant below is built from it.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = NL + "\t";
  protected final String TEXT_2 = NL + NL + "\t<!-- begin-extension resource-ref -->" + NL + "\t";
  protected final String TEXT_3 = NL + "\t\t<resRefBindings xmi:id=\"ResourceRefBinding_";
  protected final String TEXT_4 = "\" jndiName=\"";
  protected final String TEXT_5 = "\" loginConfigurationName=\"DefaultPrincipalMapping\">" + NL + "\t\t\t<bindingResourceRef href=\"META-INF/ejb-jar.xml#ResourceRef_";
  protected final String TEXT_6 = "\"/>" + NL + "      \t\t<properties xmi:id=\"Property_AuthAlias_";
  protected final String TEXT_7 = "\" name=\"com.ibm.mapping.authDataAlias\" value=\"";
  protected final String TEXT_8 = "\" description=\"container-managed auth alias from resource-ref\"/>" + NL + "\t\t</resRefBindings>" + NL + "\t";
  protected final String TEXT_9 = NL + "\t<!-- end-extension resource-ref -->" + NL + NL + "\t<!-- begin-extension message-driven -->" + NL + "\t";
  protected final String TEXT_10 = NL + "\t\t<ejbBindings xmi:type=\"ejbbnd:MessageDrivenBeanBinding\" xmi:id=\"MessageDrivenBeanBinding_";
  protected final String TEXT_11 = "\" activationSpecJndiName=\"";
  protected final String TEXT_12 = "AS\" activationSpecAuthAlias=\"";
  protected final String TEXT_13 = "\">" + NL + "\t\t  <enterpriseBean xmi:type=\"ejb:MessageDriven\" href=\"META-INF/ejb-jar.xml#MessageDriven_";
  protected final String TEXT_14 = "\"/>" + NL + "          <resRefBindings xmi:id=\"ResourceRefBinding_";
  protected final String TEXT_15 = "\" jndiName=\"jms/WebServicesReplyQCF\" loginConfigurationName=\"DefaultPrincipalMapping\">" + NL + "            <bindingResourceRef href=\"META-INF/ejb-jar.xml#ResourceRef_";
  protected final String TEXT_16 = "\"/>" + NL + "\t\t    <properties xmi:id=\"Property_AuthAlias_";
  protected final String TEXT_17 = "\" name=\"com.ibm.mapping.authDataAlias\" value=\"";
  protected final String TEXT_18 = "\" description=\"container-managed auth alias from resource-ref\"/>" + NL + "          </resRefBindings>" + NL + "\t\t</ejbBindings>" + NL + "\t";
  protected final String TEXT_19 = NL + "\t<!-- end-extension message-driven -->" + NL;
  protected final String TEXT_20 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     // An argument that is not a WebServiceModuleGenAdapter fails this cast with a
     // ClassCastException.
     WebServiceModuleGenAdapter gen = (WebServiceModuleGenAdapter)argument; 
    stringBuffer.append(TEXT_1);
            stringBuffer.append(TEXT_2);
                // With no factories, only the resource-ref markers are written, with nothing
                // between them.
                if(!gen.allWebJmsQCFs.isEmpty()) {
                         Iterator qcfIterator = gen.allWebJmsQCFs.iterator();
                        while (qcfIterator.hasNext()) {
                            String qcfJndi = (String) qcfIterator.next();
                            // Slashes become underscores so that the name can serve in an id. For
                            // example, jms/ReplyQCF gives ResourceRefBinding_jms_ReplyQCF, and it
                            // links to ResourceRef_jms_ReplyQCF, which is the id the ejb-jar
                            // generator writes for the same JNDI name.
                            String qcfName = qcfJndi.replace('/','_');
        stringBuffer.append(TEXT_3);
        stringBuffer.append(qcfName);
        stringBuffer.append(TEXT_4);
        stringBuffer.append(qcfJndi);
        stringBuffer.append(TEXT_5);
        stringBuffer.append(qcfName);
        stringBuffer.append(TEXT_6);
        stringBuffer.append(qcfName);
        stringBuffer.append(TEXT_7);
        // Every binding uses this same fixed auth alias.
        stringBuffer.append("SCA_Auth_Alias");
        stringBuffer.append(TEXT_8);
                }}
        stringBuffer.append(TEXT_9);
                // The message-driven section stays empty unless JMS export generation is switched
                // on for the module.
                if(gen.generateJmsExport) {
                for (Iterator exportIterator = gen.exportAdapters.values().iterator(); exportIterator.hasNext();)
                {
                    WebServiceModuleGenAdapter.ExportAdapter export = (WebServiceModuleGenAdapter.ExportAdapter) exportIterator.next();
                    // Exports that have no WSDL-to-Java adapter, or that do not use JMS transport,
                    // produce no bean binding.
                    if ((export.wsdl2JavaGenAdapter) != null && export.webJmsTransport)
                    {
        			String portName = export.portQName.getLocalPart();
        stringBuffer.append(TEXT_10);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_11);
        // TEXT_12 begins with AS, so the activation spec JNDI name is the destination plus that
        // suffix. For example, destination jms/OrderQ gives jms/OrderQAS.
        stringBuffer.append(export.webJmsDestination);
        stringBuffer.append(TEXT_12);
        stringBuffer.append("SCA_Auth_Alias");
        stringBuffer.append(TEXT_13);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_14);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_15);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_16);
        stringBuffer.append(portName);
        stringBuffer.append(TEXT_17);
        stringBuffer.append("SCA_Auth_Alias");
        stringBuffer.append(TEXT_18);
                    }
                    }}
                // The closing markers are written whether or not any bindings were produced.
                stringBuffer.append(TEXT_19);
        stringBuffer.append(TEXT_20);
    return stringBuffer.toString();
  }
}
