/*
 * Serialises an arbitrary object graph to JSON text through recursive reflection. convert wraps
 * plain values (strings, characters, booleans, numbers, enums) in a one-key object such as
 * {"number":5}. Anything else goes through objectToJSON, which writes collections and arrays as
 * JSON arrays, maps as objects keyed by each key's toString, and other objects as objects built
 * from their public getters. The identity set path holds the beans currently being expanded, so a
 * bean reached again through its own properties is dropped instead of recursing forever. An
 * optional root element wraps the final result in one more object.
 */
package org.synovel.json;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.synovel.Converter;
import org.synovel.utils.ArraysUtils;
import org.synovel.utils.CollectionsUtils;
import org.synovel.utils.ReflexionUtils;

public class JsonConverter implements Converter {

    /**
     * Key of an outer wrapper object; null means the result is returned unwrapped.
     */
    private String rootElement = null;

    // Beans on the current conversion path, by identity, so a back-reference is not followed.
    private final Set<Object> path =
        Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public void setRootElement(String p_rootElement) {
        rootElement = p_rootElement;
    }
    

    /**
     * Example with root element "user": a bean whose getName returns "a" becomes
     * {"user":{"name":"a"}}. When objectToJSON returns null for an object with no getters, the
     * result is null without a root element, and with one it is the text null inside the wrapper.
     */
    @Override
    public String convert(Object pobject) {
        String result = null;
        if (pobject == null) {
          // a null object is never wrapped in the root element
          return createObject(keyValue("object", "null"));
        } else {
          Class<?> clazz = pobject.getClass();
          // Only interfaces the class declares directly are checked; String matches, but a class
          // that inherits CharSequence from a superclass falls through to the later branches.
          if (ReflexionUtils.implementsInterface(clazz, CharSequence.class)) {
            result = createObject(keyStringValue("string", pobject.toString()));
          } else if (ReflexionUtils.isPrimitive(clazz)) {
            if (clazz.equals(Character.class)) {
              result = createObject(keyStringValue("char", pobject.toString()));
            } else if (clazz.equals(Boolean.class)) {
              result = createObject(keyValue("boolean", pobject.toString()));
            } else {
              result = createObject(keyValue("number", pobject.toString()));
            }
          } else if (clazz.isEnum()) {
            // The key is the enum's simple class name, for example Color for a constant of an enum
            // named Color.
            result = createObject(keyValue(clazz.getSimpleName(), pobject.toString()));
          } else {
            result = objectToJSON(pobject);
          }
        }
        if (this.rootElement != null) {
          result = "{\"" + escape(this.rootElement) + "\":" + result + "}";
        }
        return result;
      }
    
    /**
     * Each element is written through objectToJSON, so nested collections, maps and beans recurse
     * to any depth; an empty array gives [].
     */
    private String arrayToJSON(Object[] array) {
        StringBuilder result = new StringBuilder();
        result.append("[");
        int length = array.length;
        if (length > 0) {
          List<String> list = new ArrayList<String>();
          for (Object object : array) {
            // A null element, an object with no getters or one already on the path gives null
            // here, which the join writes as the literal null.
            list.add(objectToJSON(object));
          }
          result.append(CollectionsUtils.join(list, ","));
        }

        result.append("]");
        return result.toString();
      }
    
    /**
     * Keys come from toString and are escaped by keyValue; entries appear in the map's own
     * iteration order.
     */
    private String mapToJSON(Map pMap) {
        StringBuilder result = new StringBuilder();
        result.append("{");
        Set set = pMap.entrySet();
        List<String> list = new ArrayList<String>();
        for (Object entry1 : set) {
          Map.Entry entry = (Map.Entry) entry1;
          list.add(keyValue(entry.getKey().toString(), objectToJSON(entry.getValue())));
        }
        result.append(CollectionsUtils.join(list, ","));
        result.append("}");
        return result.toString();
      }
    
    /**
     * Returns null for a null input and for beans that cannot be expanded; the caller decides
     * whether that null drops a property or is written as a literal.
     */
    private String objectToJSON(Object pobject) {
        if (pobject == null) {
          return null;
        }
        StringBuilder result = new StringBuilder();
        Class<?> clazz = pobject.getClass();
        // Collections are tested before maps, so a class that is both a Collection and a Map is
        // written as an array.
        boolean isCollectionType = pobject instanceof Collection;
        if (isCollectionType || clazz.isArray()) {
          // Primitive arrays such as int[] cannot be cast to Object[], so toObjectArray boxes each
          // element through reflection.
          Object[] array = isCollectionType ? ((Collection) pobject).toArray() : toObjectArray(pobject);
          result.append(arrayToJSON(array));
        } else {
          if (pobject instanceof Map) {
            result.append(mapToJSON((Map) pobject));
          } else {
            if (clazz.isEnum()) {
              result.append("\"");
              result.append(escape(pobject.toString()));
              result.append("\"");
            } else if (ReflexionUtils.implementsInterface(clazz, CharSequence.class)) {
              result.append("\"");
              result.append(escape(pobject.toString()));
              result.append("\"");
            } else if (ReflexionUtils.isPrimitive(clazz)) {
              // Numbers and booleans are written bare through toString; a Character is quoted
              // like a string.
              if (clazz.equals(Character.class)) {
                result.append("\"");
                result.append(escape(pobject.toString()));
                result.append("\"");
              } else {
                result.append(pobject);
              }
            } else {
              // Getter order follows Class.getMethods, which returns methods in no particular
              // order, so property order in the output is not guaranteed.
              Method[] methodCall = ReflexionUtils.getGetMethods(clazz);
              // An object with no getters, or one already on the conversion path (a cycle), yields
              // null instead of an empty object, so the caller drops it as a property.
              if (methodCall.length == 0 || !path.add(pobject)) {
                return null;
              }
              result.append("{");
              List<String> list = new ArrayList<String>();
              for (int i = 0; i < methodCall.length; i++) {
                String nameMethod = ReflexionUtils.getPropertyName(methodCall[i]);
                String text = fieldToJson(pobject, methodCall[i]);
                // Properties whose getter returns null, throws or leads back onto the path are
                // omitted instead of being written as null.
                if (text != null) {
                  list.add(keyValue(nameMethod, text));
                }
              }
              result.append(CollectionsUtils.join(list, ","));
              result.append("}");
              // Removing the bean once its properties are written lets the same object appear
              // again elsewhere in the graph, for example two list entries pointing to one bean;
              // only true cycles are cut.
              path.remove(pobject);
            }
          }
        }
        return result.toString();
      }
    
    /**
     * Invokes the getter and converts what it returns; a null return or any exception gives null,
     * and the exception's stack trace is printed to standard error.
     */
    private String fieldToJson(Object pobject, Method nameMethod) {
        String result = null;
        if (nameMethod != null) {
          try {
            Object invoke = nameMethod.invoke(pobject);
            if (invoke != null) {
              result = objectToJSON(invoke);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        return result;
      }
    
    /**
     * Example: int[]{1,2} becomes an Object[] holding Integer 1 and Integer 2, boxed by Array.get.
     */
    private static Object[] toObjectArray(Object parray) {
        Object[] result = new Object[Array.getLength(parray)];
        for (int i = 0; i < result.length; i++) {
          result[i] = Array.get(parray, i);
        }
        return result;
      }

    /**
     * The value is inserted as is, so it must already be valid JSON text such as a number, a
     * quoted string or a nested object.
     */
    private static String keyValue(String pkey, String pvalue) {
        return "\"" + escape(pkey) + "\":" + pvalue;
      }

      /**
       * Both key and value are escaped and quoted, for values that are text.
       */
      private static String keyStringValue(String pkey, String pvalue) {
        return "\"" + escape(pkey) + "\":\"" + escape(pvalue) + "\"";
      }

      private static String escape(String ptext) {
        if (ptext == null) {
          return null;
        }
        StringBuilder builder = new StringBuilder(ptext.length());
        for (int i = 0; i < ptext.length(); i++) {
          char c = ptext.charAt(i);
          switch (c) {
            case '"':
              builder.append("\\\"");
              break;
            case '\\':
              builder.append("\\\\");
              break;
            case '\b':
              builder.append("\\b");
              break;
            case '\f':
              builder.append("\\f");
              break;
            case '\n':
              builder.append("\\n");
              break;
            case '\r':
              builder.append("\\r");
              break;
            case '\t':
              builder.append("\\t");
              break;
            default:
              if (c < 0x20) {
                builder.append(String.format("\\u%04x", (int) c));
              } else {
                builder.append(c);
              }
              break;
          }
        }
        return builder.toString();
      }

      /**
       * Joins already formatted key-value pairs with commas inside braces; a single pair yields
       * {"key":value}.
       */
      private static String createObject(String... pobjects) {
        return "{" + ArraysUtils.join(pobjects, ",") + "}";
      }
}
