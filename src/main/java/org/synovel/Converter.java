package org.synovel;

/**
 * Turns an object into its text form (JSON or XML).
 */
public interface Converter {

    String convert(Object object);
}
