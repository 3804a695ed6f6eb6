// Stand-in for the host IDE's EJB descriptor model: an enterprise bean (session, entity or
// message-driven element) of an ejb-jar.xml.
package com.ibm.etools.ejb;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EnterpriseBean {
    final Element element;

    EnterpriseBean(Element element) {
        this.element = element;
    }

    /** The bean's ejb-name. */
    public String getName() {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("ejb-name".equals(n.getLocalName()))
                return n.getTextContent().trim();
        }
        return null;
    }
}
