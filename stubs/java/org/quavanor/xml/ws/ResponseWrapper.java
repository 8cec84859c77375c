package org.quavanor.xml.ws;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for javax.xml.ws.ResponseWrapper (renamed JAX-WS/JAXB annotation; no JAX-WS runtime on Android). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ResponseWrapper {
    String localName() default "";
    String targetNamespace() default "";
    String className() default "";
}
