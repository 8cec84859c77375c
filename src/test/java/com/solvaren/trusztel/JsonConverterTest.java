/*
 * Checks how JavaObjectsConverter.toJson names bean properties. An isX boolean getter is written
 * as "x" beside the getX values. A child whose getter leads back to the object being written drops
 * that property, so the cycle parent → child → parent ends with just the child's name.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;

import org.junit.Test;
import org.synovel.JavaObjectsConverter;

public class JsonConverterTest {

    @Test
    public void isPrefixedBooleanIsWrittenBesideGetProperties() {
        String json = JavaObjectsConverter.toJson(new Flagged());
        assertTrue(json, json.contains("\"active\":true"));
        assertTrue(json, json.contains("\"name\":\"Tea\""));
    }

    @Test
    public void backReferenceToParentIsOmittedInsteadOfRecursing() {
        Parent parent = new Parent();
        parent.child = new Child();
        parent.child.parent = parent;
        assertEquals("{\"child\":{\"name\":\"Leaf\"}}", JavaObjectsConverter.toJson(parent));
    }

    public static class Flagged {
        public boolean isActive() { return true; }
        public String getName() { return "Tea"; }
    }

    public static class Parent {
        Child child;
        public Child getChild() { return child; }
    }

    public static class Child {
        Parent parent;
        public Parent getParent() { return parent; }
        public String getName() { return "Leaf"; }
    }
}
