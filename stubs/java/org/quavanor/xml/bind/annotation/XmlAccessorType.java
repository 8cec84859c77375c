package org.quavanor.xml.bind.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for javax.xml.bind.annotation.XmlAccessorType (renamed JAX-WS/JAXB annotation; no JAX-WS runtime on Android). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface XmlAccessorType {
    XmlAccessType value();
}
