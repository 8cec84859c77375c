package org.quavanor.xml.bind.annotation;

/** Stand-in for javax.xml.bind.annotation.XmlAccessType (renamed JAXB enum). */
public enum XmlAccessType {
    FIELD
}
