package org.quavanor.xml.namespace;

/** Stand-in for javax.xml.namespace.QName (renamed): a namespace URI and a local name. */
public class QName {

    private final String namespaceURI;
    private final String localPart;

    public QName(String namespaceURI, String localPart) {
        this.namespaceURI = namespaceURI;
        this.localPart = localPart;
    }
}
