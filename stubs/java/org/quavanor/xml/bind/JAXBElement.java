package org.quavanor.xml.bind;

import org.quavanor.xml.namespace.QName;

/** Stand-in for javax.xml.bind.JAXBElement (renamed): an element name with its declared type, scope and value. */
public class JAXBElement<T> {

    private final QName name;
    private final Class<T> declaredType;
    private final Class<?> scope;
    private final T value;

    public JAXBElement(QName name, Class<T> declaredType, Class<?> scope, T value) {
        this.name = name;
        this.declaredType = declaredType;
        this.scope = scope;
        this.value = value;
    }
}
