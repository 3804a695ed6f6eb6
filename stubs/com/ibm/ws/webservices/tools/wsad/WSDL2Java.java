// Stand-in for the application server's WSDL-to-Java tool, not rebuilt: reads the WSDL at the URL
// set and writes the JAX-RPC mapping file META-INF/<wsdl name>_mapping.xml of the services to
// write into the output folder (a file: URL), one line per element. It generates no Java.
package com.ibm.ws.webservices.tools.wsad;

import com.ibm.etools.environment.common.Environment;
import com.ibm.etools.environment.common.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

public class WSDL2Java {
    /** The tool's settings as its emitter sees them. */
    public static class ToolEnv {
        private final JavaContext javaContext = new JavaContext();

        public JavaContext getJavaContext() {
            return javaContext;
        }
    }

    /** The Java model context of a run: the adapter factories the host adds (none here). */
    public static class JavaContext {
        private final List adapterFactories = new ArrayList();

        public List getAdapterFactories() {
            return adapterFactories;
        }
    }

    /** The emitter of one run, listing the files it wrote as URLs. */
    public static class Emitter {
        private final ToolEnv toolEnv;
        private final List generatedFileNames = new ArrayList();

        Emitter(ToolEnv toolEnv) {
            this.toolEnv = toolEnv;
        }

        public ToolEnv getToolEnv() {
            return toolEnv;
        }

        public List getGeneratedFileNames() {
            return generatedFileNames;
        }
    }

    protected Emitter emitter;
    protected ToolEnv toolEnv;

    private String url;
    private String output;
    private String javaOutput;
    private String container;
    private String role;
    private String genJava;
    private String genXML = "Yes";
    private long timeout;
    private boolean noDataBinding;
    private Set servicesToWrite;

    public void setUrl(String url) { this.url = url; }
    public void setOutput(String output) { this.output = output; }
    /**
     * The javaOutput, container, role, genJava, timeout and noDataBinding settings are stored but
     * never read in this stub, which writes only the mapping file. The real tool uses these
     * options to control the Java it generates.
     */
    public void setJavaOutput(String javaOutput) { this.javaOutput = javaOutput; }
    public void setContainer(String container) { this.container = container; }
    public void setRole(String role) { this.role = role; }
    public void setGenJava(String genJava) { this.genJava = genJava; }
    public void setGenXML(String genXML) { this.genXML = genXML; }
    public void setTimeout(long timeout) { this.timeout = timeout; }
    public void setNoDataBinding(boolean noDataBinding) { this.noDataBinding = noDataBinding; }
    /** The local names of the services to write; null writes all. */
    public void setServicesToWrite(Set servicesToWrite) { this.servicesToWrite = servicesToWrite; }

    public Status execute(Environment env) {
        Status status = preExecute(env);
        if (status.getSeverity() >= Status.ERROR)
            return status;
        return _execute(env);
    }

    /** Prepares the emitter of the run. */
    protected Status preExecute(Environment env) {
        toolEnv = new ToolEnv();
        emitter = new Emitter(toolEnv);
        if (url == null || output == null)
            return new Status(Status.ERROR, "WSDL2Java: no WSDL URL or output folder set", null, null);
        return new Status(Status.OK, "", null, null);
    }

    public Status _execute(Environment env) {
        Definition definition;
        try {
            WSDLReader reader = new com.ibm.wsdl.factory.WSDLFactoryImpl().newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", false);
            definition = reader.readWSDL(url);
        } catch (Exception e) {
            return new Status(Status.ERROR, "WSDL2Java cannot read " + url + ": " + e.getMessage(), e, null);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.indexOf('.') != -1)
            name = name.substring(0, name.lastIndexOf('.'));
        try {
            File mapping = new File(new File(new URL(output).toURI()), "META-INF/" + name + "_mapping.xml");
            if ("Yes".equals(genXML) || ("IfNotExists".equals(genXML) && !mapping.exists())) {
                mapping.getParentFile().mkdirs();
                Writer writer = new OutputStreamWriter(new FileOutputStream(mapping), StandardCharsets.UTF_8);
                try {
                    writeMapping(definition, writer);
                } finally {
                    writer.close();
                }
                emitter.getGeneratedFileNames().add(mapping.toURI().toURL().toString());
            }
        } catch (Exception e) {
            return new Status(Status.ERROR, "WSDL2Java cannot write into " + output + ": " + e, e, null);
        }
        return new Status(Status.OK, "", null, null);
    }

    private void writeMapping(Definition definition, Writer w) throws Exception {
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        w.write("<java-wsdl-mapping xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.1\">\n");
        w.write("<package-mapping>\n<package-type>" + packageName(definition.getTargetNamespace()) + "</package-type>\n");
        w.write("<namespaceURI>" + definition.getTargetNamespace() + "</namespaceURI>\n</package-mapping>\n");
        List bindings = new ArrayList();
        for (Iterator i = definition.getAllServices().values().iterator(); i.hasNext();) {
            Service service = (Service) i.next();
            QName qname = service.getQName();
            if (servicesToWrite != null && !servicesToWrite.contains(qname.getLocalPart()))
                continue;
            w.write("<service-interface-mapping>\n<service-interface>" + javaName(qname) + "</service-interface>\n");
            w.write("<wsdl-service-name xmlns:svcns=\"" + qname.getNamespaceURI() + "\">svcns:" + qname.getLocalPart() + "</wsdl-service-name>\n");
            for (Iterator j = service.getPorts().values().iterator(); j.hasNext();) {
                Port port = (Port) j.next();
                w.write("<port-mapping>\n<port-name>" + port.getName() + "</port-name>\n<java-port-name>" + port.getName() + "</java-port-name>\n</port-mapping>\n");
                if (port.getBinding() != null && !bindings.contains(port.getBinding()))
                    bindings.add(port.getBinding());
            }
            w.write("</service-interface-mapping>\n");
        }
        for (Iterator i = bindings.iterator(); i.hasNext();) {
            Binding binding = (Binding) i.next();
            PortType portType = binding.getPortType();
            w.write("<service-endpoint-interface-mapping>\n<service-endpoint-interface>" + javaName(portType.getQName()) + "</service-endpoint-interface>\n");
            w.write("<wsdl-port-type xmlns:ptns=\"" + portType.getQName().getNamespaceURI() + "\">ptns:" + portType.getQName().getLocalPart() + "</wsdl-port-type>\n");
            w.write("<wsdl-binding xmlns:bns=\"" + binding.getQName().getNamespaceURI() + "\">bns:" + binding.getQName().getLocalPart() + "</wsdl-binding>\n");
            for (Iterator j = portType.getOperations().iterator(); j.hasNext();) {
                Operation operation = (Operation) j.next();
                w.write("<service-endpoint-method-mapping>\n<java-method-name>" + operation.getName() + "</java-method-name>\n");
                w.write("<wsdl-operation>" + operation.getName() + "</wsdl-operation>\n</service-endpoint-method-mapping>\n");
            }
            w.write("</service-endpoint-interface-mapping>\n");
        }
        w.write("</java-wsdl-mapping>\n");
    }

    private static String javaName(QName qname) {
        String local = qname.getLocalPart();
        return packageName(qname.getNamespaceURI()) + "." + Character.toUpperCase(local.charAt(0)) + local.substring(1);
    }

    /** The JAX-RPC package of a namespace: http://acme.com/quote gives com.acme.quote. */
    private static String packageName(String namespace) {
        String text = namespace.replaceFirst("^[a-zA-Z]+:/*", "");
        String[] parts = text.split("/");
        String[] host = parts[0].split("\\.");
        List segments = new ArrayList();
        for (int i = host.length - 1; i >= 0; i--)
            segments.add(host[i]);
        for (int i = 1; i < parts.length; i++)
            segments.add(parts[i]);
        StringBuffer result = new StringBuffer();
        for (Iterator i = segments.iterator(); i.hasNext();) {
            String segment = ((String) i.next()).toLowerCase().replaceAll("[^a-z0-9_]", "_");
            if (segment.length() == 0)
                continue;
            if (result.length() > 0)
                result.append('.');
            result.append(Character.isDigit(segment.charAt(0)) ? "_" + segment : segment);
        }
        return result.length() == 0 ? "noNamespace" : result.toString();
    }
}
