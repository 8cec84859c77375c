/*
 * Both public accessors resolve the field through one shared lookup, which makes it accessible and
 * then sets or reads it on the given object. Their reflection exceptions pass straight to the
 * caller.
 */
package com.message.packager.baseUtils;

import java.lang.reflect.Field;

/**
 * Reads and writes a field by name, whatever its visibility, looking in the object's class and
 * then up its superclasses.
 */
public class BeanUtils {

    private BeanUtils() {
    }

    public static void forceSetProperty(Object object, String propertyName, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        getField(object, propertyName).set(object, value);
    }

    public static Object forceGetProperty(Object object, String propertyName)
            throws NoSuchFieldException, IllegalAccessException {
        return getField(object, propertyName).get(object);
    }

    private static Field getField(Object object, String propertyName) throws NoSuchFieldException {
        // The lookup starts at the runtime class, so a subclass field wins over a same-named field
        // in a superclass. The loop ends after Object, whose superclass is null.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(propertyName)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        // This is reached only when no class in the chain declares the name. The message is the
        // runtime class name, a dot and the property name.
        throw new NoSuchFieldException(object.getClass().getName() + "." + propertyName);
    }
}
