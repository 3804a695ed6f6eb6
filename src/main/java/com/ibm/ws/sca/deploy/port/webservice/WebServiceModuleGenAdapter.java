package com.ibm.ws.sca.deploy.port.webservice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;

/**
 * The generation data of a module's web service imports and exports, filled by
 * WebServiceDeploymentHandler and WebServiceDeploymentBuilder and read by the descriptor templates.
 */
public class WebServiceModuleGenAdapter
{
   public String moduleName;
   public String moduleDescription;
   public String ejbModuleName;

   /** ImportAdapter and ExportAdapter by the IFile of their import or export. */
   public Map importAdapters = new HashMap();
   public Map exportAdapters = new HashMap();

   /** Service QName to the Set of ExportAdapters on that service. */
   public Map exportWebServices = new HashMap();

   public Set allWebJmsQCFs = new HashSet();
   public Set allComplexElements = new HashSet();
   public Set allComplexTypes = new HashSet();

   public boolean generateJmsExport;
   public boolean generateHttpExport;
   public boolean generateJmsImport;

   /** The data of one web service import or export. */
   public static class ComponentAdapter
   {
      public IFile componentFile;
      public String name;
      public String jndiName;
      public QName portQName;
      public QName serviceQName;
      public QName portTypeQName;
      public String webServiceURL;
      /** The WSDL's path in the EJB module, "META-INF/wsdl/...". */
      public String wsdlFile;
      /** The JAX-RPC mapping file's path in the EJB module, "META-INF/..._mapping.xml". */
      public String mappingFile;
      public WSDL2JavaGenAdapter wsdl2JavaGenAdapter;
      public Set complexElements = new HashSet();
      public Set complexTypes = new HashSet();
      public boolean webJmsTransport;
   }

   public static class ImportAdapter extends ComponentAdapter
   {
      public String endpoint;
      public boolean needsServiceRef;
      public String webJmsQCF;
   }

   public static class ExportAdapter extends ComponentAdapter
   {
      public String ejbName;
      public String webJmsDestination;
   }
}
