// Stand-in for the host IDE's indexer: reads the workspace's SCA documents (the format described in
// com.ibm.wsspi.sca.scdl), WSDL and XSD files into index entries on demand, and resolves the
// references their tokens hold. Derived files, such as copies in a Java output folder, are left out.
package com.ibm.wbit.index.internal;

import com.ibm.wbit.index.IIndexManager;
import com.ibm.wbit.index.search.Field;
import com.ibm.wbit.index.search.IndexEntryInfo;
import com.ibm.wbit.index.search.token.FileRefToken;
import com.ibm.wbit.index.util.QName;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IndexReader implements IIndexManager {
    public static final String FILE_REFS = "com.ibm.wbit.index.references.fileRefs";
    public static final String ELEMENT_REFS = "com.ibm.wbit.index.references.elementRefs";
    /** Tokens "type|name" (QNames) of the elements a file defines. */
    public static final String ELEMENT_DEFS = "com.ibm.wbit.index.definitions.elements";
    public static final String DATA_TYPE = "{com.ibm.wbit.bo.ui}DataType";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String WSDL = "http://schemas.xmlsoap.org/wsdl";
    private static final List SCA_EXTENSIONS = Arrays.asList(new String[] { "module", "component", "import", "export", "references" });
    /** The element definitions of each file when it was last read, which a deleted file is read as. */
    private static final Map DEFINED = new ConcurrentHashMap();

    /** An entry for every SCA document, WSDL and XSD file of the open projects that can be read. */
    public static IndexEntryInfo[] readWorkspace() {
        final List entries = new ArrayList();
        try {
            ResourcesPlugin.getWorkspace().getRoot().accept(new IResourceVisitor() {
                public boolean visit(IResource resource) {
                    if (resource.isDerived())
                        return false;
                    if (resource instanceof IFile && isIndexed((IFile) resource)) {
                        try {
                            entries.add(read((IFile) resource));
                        } catch (Exception e) {
                            // not well-formed: not indexed
                        }
                    }
                    return resource.getType() == IResource.ROOT || resource.isAccessible();
                }
            });
        } catch (CoreException e) {
            // nothing more to read
        }
        return (IndexEntryInfo[]) entries.toArray(new IndexEntryInfo[entries.size()]);
    }

    /** Whether one of the entry's file references resolves to the given file. */
    public static boolean references(IndexEntryInfo entry, IFile file) {
        String[] tokens = entry.getField(FILE_REFS).value;
        for (int i = 0; i < tokens.length; i++) {
            FileRefToken token = new FileRefToken(tokens[i]);
            if (file.equals(INSTANCE.resolveFileReference(entry.getFile(), token.getReferenceType(), token.getReferenceValue())))
                return true;
        }
        return false;
    }

    static boolean isIndexed(IFile file) {
        String ext = file.getFileExtension();
        return SCA_EXTENSIONS.contains(ext) || "wsdl".equals(ext) || "xsd".equals(ext);
    }

    /** The file's entry; a file that no longer exists has the definitions it had when last read, and no references. */
    public static IndexEntryInfo read(IFile file) throws Exception {
        List fileRefs = new ArrayList();
        List elementRefs = new ArrayList();
        List elementDefs = (List) DEFINED.get(file);
        if (file.exists() || elementDefs == null) {
            Element root = parse(file).getDocumentElement();
            walk(root, SCA_EXTENSIONS.contains(file.getFileExtension()), root.getAttribute("name"), fileRefs, elementRefs);
            elementDefs = new ArrayList();
            if ("xsd".equals(file.getFileExtension()))
                schemaDefinitions(root, elementDefs, elementRefs);
            else if ("wsdl".equals(file.getFileExtension()))
                wsdlReferences(root, elementDefs, elementRefs);
            if (!file.isDerived())
                DEFINED.put(file, elementDefs);
        }
        Map fields = new HashMap();
        fields.put(ELEMENT_DEFS, new Field((String[]) elementDefs.toArray(new String[elementDefs.size()])));
        fields.put(FILE_REFS, new Field((String[]) fileRefs.toArray(new String[fileRefs.size()])));
        fields.put(ELEMENT_REFS, new Field((String[]) elementRefs.toArray(new String[elementRefs.size()])));
        return new IndexEntryInfo(file, fields);
    }

    private static Document parse(IFile file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        InputStream in = file.getContents(true);
        try {
            return factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    private static void walk(Element e, boolean sca, String part, List fileRefs, List elementRefs) {
        if (sca) {
            String type = e.getAttributeNS(XSI, "type");
            type = type.substring(type.indexOf(':') + 1);
            if ("JavaInterface".equals(type)) {
                fileRefs.add("java|" + e.getAttribute("interface") + "|scaRefType=javaInterface");
            } else if ("WSDLPortType".equals(type)) {
                fileRefs.add("wsdl:portType|" + qname(e, "portType") + "|scaRefType=wsdlInterface");
            } else if (type.startsWith("WebService") && type.endsWith("Binding")) {
                String kind = type.indexOf("Import") != -1 ? "Import" : "Export";
                String refType = "scaRefType=webservice" + kind + "Binding";
                if (e.hasAttribute("service")) {
                    fileRefs.add("wsdl:service|" + qname(e, "service") + "|" + refType);
                    elementRefs.add("{com.ibm.wbit.ie}" + kind + "_with_WSBinding|{}" + part + "|{" + WSDL + "}service|"
                            + qname(e, "service") + "|" + refType);
                }
                if (e.hasAttribute("port"))
                    fileRefs.add("wsdl:port|" + qname(e, "port") + "|" + refType);
            }
            if (e.hasAttribute("target"))
                fileRefs.add("part|" + e.getAttribute("target") + "|scaRefType=wireTarget");
        } else if ("import".equals(e.getLocalName()) || "include".equals(e.getLocalName())) {
            String location = e.hasAttribute("location") ? e.getAttribute("location") : e.getAttribute("schemaLocation");
            if (location.length() != 0)
                fileRefs.add("location|" + location + "|");
        }
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element)
                walk((Element) child, sca, part, fileRefs, elementRefs);
        }
    }

    private static String qname(Element e, String attribute) {
        String value = e.getAttribute(attribute);
        int colon = value.indexOf(':');
        String ns = e.lookupNamespaceURI(colon == -1 ? null : value.substring(0, colon));
        return new QName(ns, value.substring(colon + 1)).toString();
    }

    public IFile resolveFileReference(IFile file, String type, String value) {
        try {
            if ("location".equals(type))
                return resolveLocation(file, value);
            if ("java".equals(type))
                return resolveJavaType(file.getProject(), value);
            if ("part".equals(type))
                return resolvePart(file.getProject(), value);
            if (type.startsWith("wsdl:"))
                return resolveWSDLElement(file.getProject(), type.substring(5), QName.valueOf(value));
        } catch (Exception e) {
            // an unresolvable reference
        }
        return null;
    }

    /** The workspace file the location names, resolved against the referencing file; null outside the workspace. */
    private static IFile resolveLocation(IFile file, String location) {
        URI uri = URI.createURI(location).resolve(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
        return uri.isPlatformResource() && uri.segmentCount() > 2
                ? ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true))) : null;
    }

    /** The source file of the type; for a type whose file is gone, where it would be in the project. */
    private static IFile resolveJavaType(IProject project, String typeName) throws CoreException {
        IJavaProject javaProject = JavaCore.create(project);
        IType type = javaProject.findType(typeName);
        if (type != null && type.getResource() instanceof IFile)
            return (IFile) type.getResource();
        IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
        for (int i = 0; i < roots.length; i++) {
            if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE)
                return ResourcesPlugin.getWorkspace().getRoot().getFile(
                        roots[i].getPath().append(typeName.replace('.', '/') + ".java"));
        }
        return null;
    }

    /** The import, else the component, of that name in the project. */
    private static IFile resolvePart(IProject project, String name) throws CoreException {
        IFile[] found = new IFile[2];
        project.accept(resource -> {
            if (resource.isDerived())
                return false;
            if (resource.getName().equals(name + ".import"))
                found[0] = (IFile) resource;
            else if (resource.getName().equals(name + ".component") && found[1] == null)
                found[1] = (IFile) resource;
            return true;
        });
        return found[0] != null ? found[0] : found[1];
    }

    /**
     * The WSDL file of the project, or of a project it requires, that defines the named element;
     * for an element no such file defines, a deleted file of those projects that defined it when last read.
     */
    private static IFile resolveWSDLElement(IProject project, String kind, QName name) throws CoreException {
        List projects = new ArrayList(Arrays.asList(project.getReferencedProjects()));
        projects.add(0, project);
        if (project.hasNature(JavaCore.NATURE_ID)) {
            String[] required = JavaCore.create(project).getRequiredProjectNames();
            for (int i = 0; i < required.length; i++)
                projects.add(ResourcesPlugin.getWorkspace().getRoot().getProject(required[i]));
        }
        IFile[] found = new IFile[1];
        for (int i = 0; i < projects.size() && found[0] == null; i++) {
            IProject p = (IProject) projects.get(i);
            if (p.isAccessible())
                p.accept(resource -> {
                    if (resource.isDerived())
                        return false;
                    if (found[0] == null && resource instanceof IFile && "wsdl".equals(resource.getFileExtension())
                            && defines((IFile) resource, kind, name))
                        found[0] = (IFile) resource;
                    return true;
                });
        }
        for (Iterator i = DEFINED.keySet().iterator(); found[0] == null && i.hasNext(); ) {
            IFile gone = (IFile) i.next();
            if (!gone.exists() && projects.contains(gone.getProject()) && defines(gone, kind, name))
                found[0] = gone;
        }
        return found[0];
    }

    private static boolean defines(IFile wsdl, String kind, QName name) {
        try {
            return Arrays.asList(read(wsdl).getField(ELEMENT_DEFS).value).contains("{" + WSDL + "}" + kind + "|" + name);
        } catch (Exception e) {
            return false; // not well-formed: defines nothing
        }
    }

    /**
     * A schema's top-level elements and types are data types, which reference the data types
     * their elements and types use.
     */
    private static void schemaDefinitions(Element schema, List elementDefs, List elementRefs) {
        String tns = schema.getAttribute("targetNamespace");
        for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
            String kind = n.getLocalName();
            if ("element".equals(kind) || "complexType".equals(kind) || "simpleType".equals(kind)) {
                String element = DATA_TYPE + "|" + new QName(tns, ((Element) n).getAttribute("name"));
                elementDefs.add(element);
                addReferences(element, (Element) n, new String[] { "type", "ref", "base" }, DATA_TYPE, elementRefs);
            }
        }
    }

    /**
     * A WSDL defines its top-level elements, the ports of its services and the data types of its
     * inline schemas. A service references the bindings of its ports, a binding its port type, a
     * port type the messages of its operations, and a message the data types of its parts,
     * wherever these are defined.
     */
    private static void wsdlReferences(Element definitions, List elementDefs, List elementRefs) {
        String tns = definitions.getAttribute("targetNamespace");
        for (Node n = definitions.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            String element = "{" + WSDL + "}" + n.getLocalName() + "|" + new QName(tns, e.getAttribute("name"));
            if (e.hasAttribute("name"))
                elementDefs.add(element);
            if ("types".equals(n.getLocalName())) {
                for (Node schema = n.getFirstChild(); schema != null; schema = schema.getNextSibling()) {
                    if ("schema".equals(schema.getLocalName()))
                        schemaDefinitions((Element) schema, elementDefs, elementRefs);
                }
            } else if ("service".equals(n.getLocalName())) {
                for (Node port = n.getFirstChild(); port != null; port = port.getNextSibling()) {
                    if ("port".equals(port.getLocalName()))
                        elementDefs.add("{" + WSDL + "}port|" + new QName(tns, ((Element) port).getAttribute("name")));
                }
                addReferences(element, e, new String[] { "binding" }, "{" + WSDL + "}binding", elementRefs);
            } else if ("binding".equals(n.getLocalName())) {
                addReferences(element, e, new String[] { "type" }, "{" + WSDL + "}portType", elementRefs);
            } else if ("portType".equals(n.getLocalName())) {
                addReferences(element, e, new String[] { "message" }, "{" + WSDL + "}message", elementRefs);
            } else if ("message".equals(n.getLocalName())) {
                addReferences(element, e, new String[] { "element", "type" }, DATA_TYPE, elementRefs);
            }
        }
    }

    /** Adds a reference from the source element to the target type named by the attributes of the element and of its descendants. */
    private static void addReferences(String source, Element e, String[] attributes, String targetType, List elementRefs) {
        for (int i = 0; i < attributes.length; i++) {
            String token = source + "|" + targetType + "|" + qname(e, attributes[i]) + "|";
            if (e.hasAttribute(attributes[i]) && !token.contains("|{http://www.w3.org/2001/XMLSchema}") && !elementRefs.contains(token))
                elementRefs.add(token);
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                addReferences(source, (Element) n, attributes, targetType, elementRefs);
        }
    }
}
