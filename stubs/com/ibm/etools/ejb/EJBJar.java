// Stand-in for the host IDE's EJB descriptor model: the ejb-jar.xml document and its beans.
package com.ibm.etools.ejb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EJBJar {
    private final Document document;
    private final List beans = new ArrayList();
    private final List saved = new ArrayList();

    public EJBJar(Document document) {
        this.document = document;
        NodeList lists = document.getElementsByTagNameNS("*", "enterprise-beans");
        for (int i = 0; i < lists.getLength(); i++) {
            for (Node n = lists.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element)
                    beans.add(new EnterpriseBean((Element) n));
            }
        }
        saved.addAll(beans);
    }

    /** The beans, in document order; removing one removes it from the document on save. */
    public List getEnterpriseBeans() {
        return beans;
    }

    /** Takes the removed beans out of the document: the document's new text, null when none was removed. */
    public byte[] update() throws Exception {
        boolean changed = false;
        for (int i = 0; i < saved.size(); i++) {
            EnterpriseBean bean = (EnterpriseBean) saved.get(i);
            if (!beans.contains(bean)) {
                bean.element.getParentNode().removeChild(bean.element);
                changed = true;
            }
        }
        saved.clear();
        saved.addAll(beans);
        if (!changed)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }
}
