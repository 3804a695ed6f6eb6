// Stand-in for the host IDE's EJB project runtime: hands out the edit model of an EJB project's
// descriptor, ejbModule/META-INF/ejb-jar.xml.
package com.ibm.etools.ejb.ejbproject;

import org.eclipse.core.resources.IProject;

public class EJBNatureRuntime {
    private final IProject project;

    private EJBNatureRuntime(IProject project) {
        this.project = project;
    }

    public static EJBNatureRuntime getRuntime(IProject project) {
        return new EJBNatureRuntime(project);
    }

    /** An edit model on the descriptor as it is now; the caller saves and releases it. */
    public EJBEditModel getEJBEditModelForWrite(Object accessor) {
        return new EJBEditModel(project.getFile("ejbModule/META-INF/ejb-jar.xml"));
    }
}
