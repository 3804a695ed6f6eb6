// Stand-in for the SCA runtime's model transformer: hands the handler fresh collections, switches
// every object, then runs the linkers the handler queued.
package com.ibm.ws.sca.model.transformer.impl;

import com.ibm.ws.sca.model.transformer.ModelContentHandler;
import com.ibm.ws.sca.model.transformer.ModelTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class ModelTransformerImpl implements ModelTransformer {
    public List transform(Iterator contents, ModelContentHandler handler) {
        List linkers = new ArrayList();
        handler.setContents(new ArrayList());
        handler.setLinkers(linkers);
        handler.setTargets(new HashMap());
        handler.startModel();
        while (contents.hasNext()) {
            handler.doSwitch((EObject) contents.next());
        }
        handler.endModel();
        // A linker may queue further linkers; they run too.
        for (int i = 0; i < linkers.size(); i++) {
            ((Runnable) linkers.get(i)).run();
        }
        return handler.getContents();
    }
}
