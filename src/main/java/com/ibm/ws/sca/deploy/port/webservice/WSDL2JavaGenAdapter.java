/*
 * Runs the WSDL2Java tool against one service of a WSDL file, then rewrites the generated EJB
 * mapping so each Java method name becomes a generic invoke or invokeOneway call. The constructor
 * fixes the tool settings and points all output at the EJB project's ejbModule folder. generate()
 * copies the WSDL and its dependencies into META-INF/wsdl folders, aims the tool at the copied
 * WSDL, and runs execute with a project class loader as the thread context loader. During that
 * run, preExecute narrows output to the configured service and _execute records the generated
 * workspace files. After an OK or WARNING run, the mapping file is rewritten and the generated
 * files are refreshed.
 */
package com.ibm.ws.sca.deploy.port.webservice;

import com.ibm.etools.environment.common.Environment;
import com.ibm.etools.environment.common.Status;
import com.ibm.etools.environment.console.ConsoleEnvironment;
import com.ibm.ws.sca.deploy.builder.util.Logger;
import com.ibm.ws.sca.deploy.builder.util.ResourceUtil;
import com.ibm.ws.sca.deploy.container.ProjectClassLoaderFactory;
import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.resources.util.FixedURLInputStream;
import com.ibm.ws.webservices.tools.wsad.WSDL2Java;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Operation;
import javax.wsdl.PortType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * WSDL to Java generation adapter. This passes in some runtime settings
 * specific to the WSDL binding
 */

public class WSDL2JavaGenAdapter extends WSDL2Java {
    public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2004, 2006, 2007.";    
    private static final Log log = LogFactory.getLog(WSDL2JavaGenAdapter.class);
    
    private IFile sourceWSDLFile;
    private IProject ejbProject;
    private IProject webProject;
    /**
     * Name of the one service to generate; preExecute passes it as the only entry of the
     * services-to-write set.
     */
    private String service;
    /**
     * Compared with "client": that value selects the develop-client role and skips the web project
     * copy, while any other value, null included, takes the server path.
     */
    private String role;
    /**
     * Elements are cast to EMF URI in copyWSDLFiles; null means nothing is copied.
     */
    private java.util.Collection wsdlDependencies;
    /**
     * Null until _execute runs; then holds the workspace files the emitter produced, minus
     * ejb-jar.xml and any .xmi file.
     */
    private List generatedFiles;
    /**
     * isOnewayMethod looks operations up here by name to choose between invoke and invokeOneway.
     */
    private PortType portType;
    /**
     * The mapping rewrite in generate expects the start and end tags on the same line.
     */
    private static final String METHOD_TAG_START = "<java-method-name>";
    private static final String METHOD_TAG_END = "</java-method-name>";
    
    /**
     * the wsdlfile is the file in the project 
     */
    public WSDL2JavaGenAdapter(IProject ejbProject, IProject webProject, IFile wsdlFile, String service, String role, java.util.Collection wsdlDependencies, PortType portType) {
        super();
        
        this.ejbProject = ejbProject;
        this.webProject = webProject;
        sourceWSDLFile = wsdlFile;
        this.service = service;
        this.role = role;
        this.wsdlDependencies = wsdlDependencies;
        this.portType = portType;
        // Any configuration failure, such as a malformed URL or a resolve error, is logged and
        // rethrown unchecked, so construction either fully configures the tool or fails.
        try {
            setContainer("ejb"); //$NON-NLS-1$
            if ("client".equals(role)) { //$NON-NLS-1$
                setRole("develop-client"); //$NON-NLS-1$
                setGenJava("No"); //$NON-NLS-1$
            }
            else {
                setRole("develop-server"); //$NON-NLS-1$
                setGenJava("No"); //$NON-NLS-1$
            }
            setGenXML("IfNotExists"); //$NON-NLS-1$
            setTimeout(3600000L); //timeout set to 1 hour
            // Builds a platform resource URI for the ejbModule folder and resolves it to a local
            // URL; the same URL serves as both Java output and general output.
            URL javaOutput = Platform.resolve(new URL(URI.createPlatformResourceURI(ejbProject.getFolder(new Path("ejbModule")).getFullPath().toString()).toString())); //$NON-NLS-1$
            setJavaOutput(javaOutput.toString());
            setOutput(javaOutput.toString());
            setNoDataBinding(true);
        }
        catch (Exception e) {
            log.ffdc(e, this.getClass().getName(), "001"); //$NON-NLS-1$
            throw new WrappedException(e);
        }
    }
    
    public IFile getSourceWSDLFile() {
        return sourceWSDLFile;
    }
    
    /*
     * Overriding so that we can limit our generation to 1 service in the wsdl
     */
    protected Status preExecute(Environment env) {
        // The superclass step runs first and its status is returned unchanged; the service filter
        // is applied after it.
        Status status = super.preExecute(env);
        HashSet services = new HashSet();
        services.add(service);
        setServicesToWrite(services);
        // point the JDOM adapter factory at the EJB project, looked up reflectively
        try {
            Object factory;
            // The adapter factory is matched by class name and setJavaProject is called
            // reflectively; any failure here is only logged and does not alter the returned
            // status.
            List factories = emitter.getToolEnv().getJavaContext().getAdapterFactories();
            Iterator i = factories.iterator();
            while (i.hasNext()) {
                factory = i.next();
                if (factory.getClass().getName().equals("org.eclipse.jem.internal.adapters.jdom.JavaJDOMAdapterFactory")) //$NON-NLS-1$
                {
                    Method m = factory.getClass().getMethod("setJavaProject", new Class[] { IJavaProject.class }); //$NON-NLS-1$
                    m.invoke(factory, new Object[] { JavaCore.create(ejbProject) });
                }
            }
        }
        catch (Exception e) {
            Logger.write("[WSDL2JavaGenAdapter] Error configuring WSDL2Java emitter ", e); //$NON-NLS-1$
        }

        return status;
    }
    
    public Status _execute(Environment env) {
        Status status = null;
        try {
            status = super._execute(env);
        }
        finally {
            // Runs in finally, so the generated file list is rebuilt and the emitter released even
            // when the superclass throws; each run replaces the previous list.
            generatedFiles = new ArrayList();
            Iterator i = emitter.getGeneratedFileNames().iterator();
            while (i.hasNext()) {
                String path = (String) i.next();
                // Paths that do not map to a workspace file come back null and are dropped, along
                // with ejb-jar.xml and .xmi files.
                IFile file = ResourceUtil.INSTANCE.getFile(URI.createURI(path));
                if (file != null && !"ejb-jar.xml".equals(file.getName()) && !"xmi".equals(file.getFileExtension())) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    generatedFiles.add(file);
                }
            }
            // make sure to remove any references to the emitter!
            emitter = null;
            toolEnv = null;
        }
        return status;
    }
    
    public Status generate() {
        // remove the mapping file, in case...
        IFile mappingFile = ejbProject.getFile(new Path("ejbModule/META-INF/" + sourceWSDLFile.getProjectRelativePath().removeFileExtension().lastSegment() + "_mapping.xml")); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            // Failures, including the file not existing, are ignored.
            mappingFile.delete(true, new NullProgressMonitor());
        }
        catch (Exception e) {
        }

        // copy wsdl dependencies
        copyWSDLFiles(ejbProject.getFolder(new Path("ejbModule/META-INF/wsdl"))); //$NON-NLS-1$
        // Server roles also get the WSDL files under the web project's WebContent/META-INF/wsdl.
        if (!"client".equals(role)) { //$NON-NLS-1$
            copyWSDLFiles(webProject.getFolder(new Path("WebContent/META-INF/wsdl"))); //$NON-NLS-1$
        }

        // The tool reads the copy in the EJB project, at the same Java-relative path copyWSDLFiles
        // used, rather than the original file.
        IFile wsdl = ejbProject.getFile(new Path("ejbModule/META-INF/wsdl/" + ResourceUtil.INSTANCE.getJavaRelativePath(sourceWSDLFile))); //$NON-NLS-1$
        setUrl(ResourceUtil.INSTANCE.getURI(wsdl).toString());
        Environment env = new ConsoleEnvironment();
        // The handler package is taken out of the global EMF registry for the run and put back in
        // finally only if one was registered.
        Object handlerPackage = EPackage.Registry.INSTANCE.remove("http://www.ibm.com/websphere/appserver/schemas/6.0/handler.xmi");
        Status status;
        // Saved so finally can restore it after execute throws or after the early return.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
        	Thread.currentThread().setContextClassLoader(ProjectClassLoaderFactory.INSTANCE.createProjectClassLoader(ejbProject));
            status = execute(env);
            // A null status or any severity other than OK or WARNING is returned directly,
            // skipping the mapping rewrite and the refresh.
            if (status != null && (status.getSeverity() == Status.OK || status.getSeverity() == Status.WARNING)) {
                BufferedReader reader = null;
                try {
                	// Refreshed so the workspace sees the file the tool wrote to disk before
                	// getContents reads it.
                	mappingFile.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
                    // mapping has been generated, let's process it to use invoke() instead of real method
                    reader = new BufferedReader(new InputStreamReader(mappingFile.getContents(), "UTF-8")); //$NON-NLS-1$
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(bos, "UTF-8")); //$NON-NLS-1$
                    String line;
                    int beg, end;
                    // Lines are handled one at a time; if a start tag has no end tag on its line,
                    // indexOf gives -1, substring throws, and the catch abandons the rewrite.
                    while ((line = reader.readLine()) != null) {
                        // look for the java-method-name
                        beg = line.indexOf(METHOD_TAG_START);
                        if (beg != -1) {
                            // get the method name
                            end = line.indexOf(METHOD_TAG_END);
                            String methodName = line.substring(beg + METHOD_TAG_START.length(), end);
                            // E.g. <java-method-name>placeOrder</java-method-name> becomes invoke,
                            // or invokeOneway when placeOrder has no output and no faults; the new
                            // line drops the original indentation and any text around the tag.
                            String invokeOperationName = isOnewayMethod(methodName) ? "invokeOneway" : "invoke"; //$NON-NLS-1$ //$NON-NLS-2$

                            // write out the invoke name
                            writer.write(METHOD_TAG_START + invokeOperationName + METHOD_TAG_END);
                            writer.newLine();
                        }
                        else if (line.indexOf("<service-endpoint-interface>") != -1) {
                            // Any line containing this tag is replaced whole by one naming the
                            // fixed WebServiceRemote interface.
                            writer.write("<service-endpoint-interface>com.ibm.wsspi.sca.webservice.ejb.WebServiceRemote</service-endpoint-interface>");
                            writer.newLine();
                        }
                        else {
                            writer.write(line);
                            writer.newLine();
                        }
                    }
                    reader.close();
                    // Flushed before toByteArray so no buffered characters are lost from the new
                    // contents.
                    writer.flush();
                    // write to the contents of the file
                    mappingFile.setContents(new ByteArrayInputStream(bos.toByteArray()), true, true, new NullProgressMonitor());
                }
                catch (Exception e) {
                    // On error the mapping file keeps whatever the tool wrote, since setContents
                    // is the last step; generate still goes on to the refresh and returns null.
                    log.ffdc(e, this.getClass().getName(), "005"); //$NON-NLS-1$
                    try {
                        if (reader != null) reader.close();
                    }
                    catch (Exception closeFailure) {
                    }
                }
            }
            else {
                return status;
            }
        }
        finally {
            Thread.currentThread().setContextClassLoader(cl);
            if (handlerPackage != null) {
                EPackage.Registry.INSTANCE.put("http://www.ibm.com/websphere/appserver/schemas/6.0/handler.xmi", handlerPackage);
            }
        }

        // this ensures that we tell the workbench we may have
        // changed java files without corruption
        Iterator i = getGeneratedFiles().iterator();
        while (i.hasNext()) {
            IFile file = (IFile) i.next();
            try {
                // A refresh failure for one file is ignored so the remaining files are still
                // refreshed.
                file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
            }
            catch (Exception e) {
            }
        }

        // An OK or WARNING run thus reports null, while a failed run returns the tool's own status
        // from the early return.
        return null; // clear out the status;

    }
    
    private boolean isOnewayMethod(String methodName) {
        // Matches by name alone, with null input and output names; an unknown name counts as
        // two-way.
        Operation operation = portType.getOperation(methodName, null, null);
        if (operation != null) {
            // One-way means no output message and no faults, e.g. an operation with only an input.
            if (operation.getOutput() == null && operation.getFaults().isEmpty()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Copies the wsdl dependencies for this service into the workspace
     * 
     */
    private void copyWSDLFiles(IFolder folder) {
        // Errors outside the per-file handlers, such as a failed folder creation, a bad URL or a
        // non-URI element, are logged and rethrown unchecked; per-file copy errors are logged and
        // the loop goes on.
        try {
            if (wsdlDependencies != null) {
                if (!folder.exists()) {
                    folder.create(true, true, new NullProgressMonitor());
                }
                for (Iterator it = wsdlDependencies.iterator(); it.hasNext();) {
                    URI uri = (URI) it.next();
                    IFile file = ResourceUtil.INSTANCE.getFile(uri);
                    IFile targetFile = null;
                    if (file != null) {
                        IPath sourcePath = ResourceUtil.INSTANCE.getJavaRelativePath(file);
                        targetFile = folder.getFile(sourcePath);
                        try {
                            File sourceFile = file.getRawLocation().toFile();
                            File destFile = targetFile.getRawLocation().toFile();
                            // Skipped only when the target exists with equal byte length and
                            // timestamp; a source of the same length but a different timestamp is
                            // copied again.
                            if (destFile.exists() && sourceFile.length() == destFile.length() && sourceFile.lastModified() == destFile.lastModified()) {
                                continue;
                            }
                            ResourceUtil.INSTANCE.copyFile(file, targetFile);
                        }
                        catch (Throwable e) {
                            log.ffdc(e, this.getClass().getName(), "007"); //$NON-NLS-1$
                        }
                    }
                    else if (uri.scheme() != null && uri.scheme().equals("file")) //$NON-NLS-1$
                    {
                        // File URIs outside the workspace are copied flat into the folder by last
                        // segment, so any directory structure is lost.
                        IPath sourcePath = new Path(uri.lastSegment());
                        targetFile = folder.getFile(sourcePath);
                        // Opened outside the inner try, so a failure to open reaches the outer
                        // handler and ends the whole copy.
                        InputStream is = new FixedURLInputStream(new URL(uri.toString()));
                        try {
                            ResourceUtil.INSTANCE.copyFile(is, targetFile);
                        }
                        catch (Throwable e) {
                            log.ffdc(e, this.getClass().getName(), "007"); //$NON-NLS-1$
                        }
                        finally {
                            if (is != null)
                                is.close();
                        }
                    }

                }
            }
        }
        catch (Exception e) {
            log.ffdc(e, this.getClass().getName(), "008"); //$NON-NLS-1$
            throw new WrappedException(e);
            
        }
    }
    
    
	
    /**
     * Null before the first _execute; afterwards the list from the most recent run.
     */
    public List getGeneratedFiles() {
        return generatedFiles;
    }
    
}
