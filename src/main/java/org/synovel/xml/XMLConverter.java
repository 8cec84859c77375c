/*
 * Turns an object graph into an XML string by dispatching on each value's runtime type: null,
 * collections and arrays, maps, character sequences, primitives as ReflexionUtils reports them,
 * enums, and otherwise beans read through their getters. convert wraps a top-level value in a node
 * named after its type, while objectToXML emits bare content for nested property, element and map
 * values. The two recurse into each other through arrayToXML, mapToXML and fieldToXML. The
 * identity set path is instance state shared by all of these nested calls.
 */
package org.synovel.xml;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.synovel.Converter;
import org.synovel.utils.ReflexionUtils;

public class XMLConverter implements Converter {

	// Beans on the current conversion path, by identity, so a back-reference is not followed.
	private final Set<Object> path =
			Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	@Override
	public String convert(Object pValue) {
		if (pValue == null) {
			return createNode("Null");
		}
		String buffer = null;
		Class clazz = pValue.getClass();
		String className = clazz.getSimpleName();

		StringBuilder result = new StringBuilder();

		if (pValue instanceof Collection || pValue instanceof Object[]) {
			Object[] array = null;
			if (pValue instanceof Collection) {
				array = ((Collection<? extends Object>) pValue).toArray();
			} else {
				array = ((Object[]) pValue);
			}

			if (array.length > 0) {
				// the node is named after the plural of the first element's type
				className = array[0] != null ? array[0].getClass().getSimpleName() : "Object";
				// A name already ending in "s" is kept as is; "Dish" becomes "Dishes" and
				// "Integer" becomes "Integers".
				if (!className.endsWith("s")) {
					if (className.endsWith("ss") || className.endsWith("sh")) {
						className = className + "es";
					} else {
						className += "s";
					}
				}
				result.append(createNode(className, arrayToXML(array)));

			} else {
				// An empty collection or array yields "<Collection></Collection>", whatever its
				// element type.
				result.append(createNode("Collection", ""));
			}
		} else if (pValue instanceof Map) {
			buffer = mapToXML((Map<Object, Object>) pValue);
			result.append(createNode("Map", buffer));
		} else if (ReflexionUtils.implementsInterface(clazz, CharSequence.class)) {
			result.append(createNode(className, escapeText(pValue.toString())));
		} else if (ReflexionUtils.isPrimitive(clazz)) {
			result.append(createNode(className, pValue.toString()));
		} else if (clazz.isEnum()) {
			result.append(createNode(className, pValue.toString()));
		} else {
			result.append(objectToXML(pValue));
		}

		return result.toString();
	}

	private String arrayToXML(Object[] pArray) {
		int size = pArray.length;
		StringBuilder buffer = null;

		if (size > 0) {
			buffer = new StringBuilder();
			for (Object value : pArray) {
				// Each element goes through convert rather than objectToXML, so it gets its own
				// type-named node and null elements become "<Null />".
				String result = convert(value);
				if (result != null) {
					buffer.append(result);
				}
			}
		}

		// Callers can get null here only for an empty array, which convert never passes.
		return buffer != null
				? buffer.toString()
				: null;
	}

	private String mapToXML(Map<Object, Object> pMap) {

		StringBuilder buffer = null;

		Set<Map.Entry<Object, Object>> entries = pMap.entrySet();
		int size = entries.size();
		if (size > 0) {
			buffer = new StringBuilder();

			for (Map.Entry<Object, Object> entry : entries) {
				buffer.append(startTag("entry"));
				// Keys and values use objectToXML, so scalars appear bare. A null key or value
				// makes createNode emit "<Null />" in place of the whole key or value node.
				buffer.append(createNode("key", objectToXML(entry.getKey())));
				buffer.append(createNode("value", objectToXML(entry.getValue())));
				buffer.append(endTag("entry"));
			}
		}

		return buffer != null
				? buffer.toString()
				: null;
	}

	/**
	 * Unlike convert, this does not wrap scalars in a type node. It returns null for a null object
	 * and for a bean with no getters or already on the conversion path (a cycle).
	 */
	private String objectToXML(Object pObject) {

		if (pObject == null) {
			return null;
		}

		StringBuilder result = new StringBuilder();
		Class clazz = pObject.getClass();
		String className = clazz.getSimpleName();
		Method[] getMethods;
		String fieldValue;
		String fieldName;

		if (pObject instanceof Collection || pObject instanceof Object[]) {
			Object[] array = null;
			if (pObject instanceof Collection) {
				array = ((Collection<? extends Object>) pObject).toArray();
			} else {
				array = ((Object[]) pObject);
			}

			result.append(arrayToXML(array));

		} else if (pObject instanceof Map) {
			String map = mapToXML((Map<Object, Object>) pObject);

			result.append(map);

		} else if (ReflexionUtils.implementsInterface(clazz, CharSequence.class)) {
			result.append(escapeText(pObject.toString()));
		} else if (ReflexionUtils.isPrimitive(clazz)) {
			result.append(pObject);
		} else if (clazz.isEnum()) {
			result.append(pObject.toString());
		} else {
			getMethods = ReflexionUtils.getGetMethods(clazz);
			// Getters are checked before path.add, so a getter-less bean is never recorded. add
			// returns false when the same instance is already on the current path, which stops an
			// endless descent through a back-reference.
			if (getMethods.length == 0 || !path.add(pObject)) {
				return null;
			}
			result.append(startTag(className));

			for (int i = 0; i < getMethods.length; i++) {
				fieldName = ReflexionUtils.getPropertyName(getMethods[i]);
				fieldValue = fieldToXML(pObject, getMethods[i]);

				// A property is left out when its getter returns null, throws, or yields a
				// getter-less bean or one already on the path.
				if (fieldValue != null) {
					result.append(createNode(fieldName, fieldValue));
				}
			}
			result.append(endTag(className));
			// Removing the bean after its children means only ancestors block recursion, so a bean
			// shared by two sibling properties is written out both times.
			path.remove(pObject);
		}
		return result.toString();
	}

	private String fieldToXML(Object pParent, Method pMethod) {
		String result = null;
		if (pMethod != null) {

			try {
				Object fieldValue = pMethod.invoke(pParent);
				if (fieldValue != null) {
					result = objectToXML(fieldValue);
				}
			} catch (Exception ex) {
				// A failing getter is printed and swallowed; result stays null, so objectToXML
				// omits that property.
				ex.printStackTrace();
			}

		}
		return result;
	}

	private static String createNode(final String pClassName) {
		return "<" + pClassName + " />";
	}

	private static String createNode(final String pClassName, final String pValue) {

		// A null body loses the intended node name: createNode("key", null) gives "<Null />", not
		// an empty key node.
		if (pValue == null) {
			return createNode("Null");
		}

		return startTag(pClassName) + pValue + endTag(pClassName);

	}

	private static String startTag(final String pValue) {
		return "<" + pValue + ">";
	}

	private static String endTag(final String pValue) {
		return "</" + pValue + ">";
	}

	private static String escapeText(final String pValue) {
		// "&" is replaced first so that the entities added for "<" and ">" are not escaped again:
		// "a<b&c" becomes "a&lt;b&amp;c".
		return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
