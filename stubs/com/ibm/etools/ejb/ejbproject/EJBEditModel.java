// Stand-in for the host IDE's EJB edit model: ejb-jar.xml read into an EJBJar, written back on
// save when beans were removed.
package com.ibm.etools.ejb.ejbproject;

import com.ibm.etools.ejb.EJBJar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EJBEditModel {
    private final IFile file;
    private EJBJar ejbJar;

    EJBEditModel(IFile file) {
        this.file = file;
    }

    public EJBJar getEJBJar() throws CoreException {
        if (ejbJar == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                InputStream in = file.getContents(true);
                try {
                    ejbJar = new EJBJar(factory.newDocumentBuilder().parse(in));
                } finally {
                    in.close();
                }
            } catch (CoreException e) {
                throw e;
            } catch (Exception e) {
                throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.ejb", "Cannot read " + file, e));
            }
        }
        return ejbJar;
    }

    /**
     * The accessor is ignored here and in releaseAccess, so this stub keeps no count of users; the
     * host IDE's edit models register each accessor and are disposed only when the last one
     * releases.
     */
    public void save(Object accessor) throws CoreException {
        if (ejbJar == null)
            return;
        try {
            byte[] text = ejbJar.update();
            if (text != null)
                file.setContents(new ByteArrayInputStream(text), true, true, null);
        } catch (CoreException e) {
            throw e;
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.ejb", "Cannot write " + file, e));
        }
    }

    public void releaseAccess(Object accessor) {
        ejbJar = null;
    }
}
