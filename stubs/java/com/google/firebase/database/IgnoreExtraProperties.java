// Stand-in for com.google.firebase.database.IgnoreExtraProperties (firebase-database), which is not served.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose unknown stored properties are ignored when read (the stand-in ignores them
 * for every class).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
