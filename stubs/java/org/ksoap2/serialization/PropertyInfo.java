/*
 * Keeps only a name, a value and a type, whereas ksoap2's PropertyInfo also carries a namespace
 * for the parameter.
 */
package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's PropertyInfo: one named parameter of a SOAP request.
 */
public class PropertyInfo {

    private String name;
    private Object value;
    private Object type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
