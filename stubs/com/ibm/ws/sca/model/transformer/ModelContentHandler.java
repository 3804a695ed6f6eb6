// Stand-in for the SCA runtime's model content handler: the callbacks a model walker makes on
// a handler (the handlers are EMF switches, so doSwitch is theirs).
package com.ibm.ws.sca.model.transformer;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public interface ModelContentHandler {
    /** The list the handler adds its (transformed) model parts to. */
    void setContents(List contents);

    /** The list the handler queues Runnables in, run once every object has been switched. */
    void setLinkers(List linkers);

    /** A map the handler may keep its transformed objects in, by source object. */
    void setTargets(Map targets);

    void startModel();

    void endModel();

    List getContents();

    Object doSwitch(EObject object);
}
