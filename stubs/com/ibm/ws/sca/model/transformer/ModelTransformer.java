// Stand-in for the SCA runtime's model transformer: walks a model's objects through a handler.
package com.ibm.ws.sca.model.transformer;

import java.util.Iterator;
import java.util.List;

public interface ModelTransformer {
    /** Switches each object of contents through the handler and returns the handler's contents. */
    List transform(Iterator contents, ModelContentHandler handler);
}
