/*
 * Reflection helpers that classify classes and find bean-style accessors among a class's public
 * methods. getGetMethods and getProperties apply the same rule: a no-argument getX other than
 * getClass, or a no-argument isX returning boolean or Boolean. getPropertyName turns one such
 * method back into its property name, so names line up with the methods the JSON converter
 * invokes.
 */
package org.synovel.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflexionUtils {
    
    private ReflexionUtils() {
        
    }
       
    /**
     * Only interfaces the class itself declares are compared; interfaces inherited from
     * superclasses, or extended by the declared interfaces, are not found.
     */
    public static boolean implementsInterface(Class<?> clazz, Class<?> pinterface) {
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> interfaceClass : interfaces) {
          if (interfaceClass.equals(pinterface)) {
            return true;
          }
        }
        return false;
      }
      
      /**
       * Compares against the direct superclass only, so a class two levels below pclass gives
       * false.
       */
      public static boolean extendsClass(Class<?> clazz, Class<?> pclass) {
          if ((pclass).equals(clazz.getSuperclass())) {
            return true;
          }
        return false;
      }

      /**
       * True for Boolean, Character and any class whose direct superclass is Number, such as
       * Integer, Long, Double or BigDecimal; primitive class objects like int.class give false
       * because they have no superclass.
       */
      public static boolean isPrimitive(Class<?> clazz) {
        return extendsClass(clazz, Number.class) || clazz.equals(Boolean.class) || clazz.equals(Character.class);
      }
      
      /**
       * Returns the first public method with the given name, inherited ones included; with
       * overloads, the one picked depends on getMethods order. Returns null if no method has that
       * name.
       */
      public static Method getMethod(Class<?> clazz, String pmethodName) {
          Method methods[] = clazz.getMethods();
          int length = methods.length;
          for (int i = 0; i < length; i++) {
            Method method = methods[i];
            if (method.getName().equals(pmethodName)) {
              return method;
            }
          }
          return null;
        }
      
      /**
       * A null object yields an empty array instead of an exception.
       */
      public static String[] getProperties(Object pobject) {
          if (pobject == null) {
            return new String[0];
          }
          return getProperties(pobject.getClass());
        }

        public static String[] getProperties(Class<?> clazz) {
          if (clazz == null) {
            return new String[0];
          }
          List<String> properties = new ArrayList<String>();
          Method[] methods;
          int i = (methods = clazz.getMethods()).length;
          for (int j = 0; j < i; ++j) {
            Method method = methods[j];
            String methodName = method.getName();
            // getX with no parameters becomes property "x", as does isX returning boolean or
            // Boolean; the bare names "get" and "is" and getClass are excluded.
            if ((method.getParameterTypes().length == 0) && (!methodName.equals("getClass")) && (methodName.length() > 3) && (methodName.startsWith("get"))) {
              properties.add(StringUtils.toLowerCaseFirstLetter(methodName.substring(3)));
            } else if (isBooleanIsMethod(method)) {
              properties.add(StringUtils.toLowerCaseFirstLetter(methodName.substring(2)));
            }
          }
          return properties.toArray(new String[0]);
        }

        public static Method[] getGetMethods(Object pobject) {
          if (pobject == null) {
            return new Method[0];
          }
          return getGetMethods(pobject.getClass());
        }

        /**
         * Returns the accessor methods themselves, in getMethods order, so a caller can invoke
         * them; a get method is kept whatever its return type, while an is method must return
         * boolean or Boolean.
         */
        public static Method[] getGetMethods(Class<?> clazz) {
          if (clazz == null) {
            return new Method[0];
          }
          List<Method> properties = new ArrayList<Method>();
          Method[] methods = clazz.getMethods();
          Method method;
          for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            String methodName = method.getName();
            // A method is skipped only when it fails both the get-accessor test and the boolean
            // is-accessor test.
            if ((method.getParameterTypes().length != 0 || methodName.equals("getClass") || methodName.length() <= 3 || !methodName.startsWith("get")) && !isBooleanIsMethod(method)) {
              continue;
            }
            properties.add(method);
          }
          return properties.toArray(new Method[0]);
        }

        /**
         * Example: getFirstName gives "firstName" and isActive gives "active", while any other
         * method, such as setName, gives null. getClass is not excluded here, so passing it in
         * gives "class".
         */
        public static String getPropertyName(Method pmethod) {
          String methodName = pmethod.getName();
          if ((pmethod.getParameterTypes().length == 0) && (methodName.length() > 3) && (methodName.startsWith("get"))) {
            return StringUtils.toLowerCaseFirstLetter(methodName.substring(3));
          }
          if (isBooleanIsMethod(pmethod)) {
            return StringUtils.toLowerCaseFirstLetter(methodName.substring(2));
          }
          return null;
        }

        // isX with no parameters returning boolean or Boolean, the accessor of a boolean property.
        private static boolean isBooleanIsMethod(Method pmethod) {
          String methodName = pmethod.getName();
          Class<?> returnType = pmethod.getReturnType();
          return (pmethod.getParameterTypes().length == 0) && (methodName.length() > 2) && (methodName.startsWith("is")) && (returnType == boolean.class || returnType == Boolean.class);
        }

}
