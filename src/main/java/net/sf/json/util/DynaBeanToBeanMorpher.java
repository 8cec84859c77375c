/*
 * Converts a DynaBean into a new instance of a fixed ordinary bean class by copying each value
 * whose name matches one of the bean's properties. The constructor validates the target class and
 * requires a registry. morph then instantiates the bean, walks the bean's property descriptors,
 * and either copies a dynamic value as is or runs it through the registry when the types differ.
 * Class objects for the checked types are loaded lazily into static fields that all instances
 * share, and supports reuses the same DynaBean class cache.
 */
package net.sf.json.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

import net.sf.ezmorph.MorphException;
import net.sf.ezmorph.MorpherRegistry;
import net.sf.ezmorph.ObjectMorpher;
import net.sf.ezmorph.object.IdentityObjectMorpher;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * A morpher to convert a DynaBean instance into a Bean.
 */
public class DynaBeanToBeanMorpher implements ObjectMorpher{
   /**
    * Lazily loaded class caches: each stays null until the first check that needs it loads it by
    * name, and every instance reuses it after that.
    */
   static Class booleanClass;
   static Class characterClass;
   static Class numberClass;
   static Class stringClass;
   static Class collectionClass;
   static Class mapClass;
   static Class dynaBeanClass;

   /**
    * Concrete class that morph builds; it is fixed at construction once validateClass accepts it.
    */
   private Class beanClass;
   /**
    * Used both to find out whether a conversion exists for a property type and to perform that
    * conversion.
    */
   private MorpherRegistry morpherRegistry;

   public DynaBeanToBeanMorpher( Class beanClass, MorpherRegistry morpherRegistry ){
      // Validation runs before the registry check, so a bad class is reported even when the
      // registry is also null.
      validateClass( beanClass );
      if( morpherRegistry == null ){
         throw new IllegalArgumentException( "morpherRegistry is null" );
      }
      this.beanClass = beanClass;
      this.morpherRegistry = morpherRegistry;
   }

   /**
    * Morphs a DynaBean into Class defined by this morpher.
    * Properties whose types don't match are converted through the morpher registry.
    * @return a <code>Object</code> generated from DynaBean
    * @throws MorphException if morphing fails
    */
   public Object morph( Object value ){
      // Null passes through as null instead of failing the supports check.
      if( value == null ){
         return null;
      }else if( !supports( value.getClass() ) ){
         throw new MorphException( "value is not a DynaBean" );
      }

      try{
         // Needs an accessible no-argument constructor; if there is none, the reflective exception
         // is wrapped in a MorphException below.
         Object bean = beanClass.newInstance();
         DynaBean dyna = (DynaBean) value;
         DynaClass dynaClass = dyna.getDynaClass();
         // The bean's properties drive the loop, so dynamic properties the bean lacks are ignored,
         // and bean properties the DynaClass lacks keep the values the constructor gave them.
         PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors( beanClass );

         for( int i = 0; i < pds.length; i++ ){
            PropertyDescriptor pd = pds[i];
            String key = pd.getName();
            DynaProperty dp = dynaClass.getDynaProperty( key );
            if( dp != null ){
               Class type = dp.getType();
               Class target = pd.getPropertyType();

               // Example: a dynamic Integer value going into a Number property is assignable and
               // is copied unchanged; a value going into a property of an unrelated type takes the
               // registry branch.
               if( !target.isAssignableFrom( type ) ){
                  // When the registry answers with the identity morpher for the target type, it
                  // holds no real conversion, so the copy fails instead of setting a mismatched
                  // value.
                  if( IdentityObjectMorpher.getInstance() == morpherRegistry.getMorpherFor( target ) ){
                     throw new MorphException( "Can't find a morpher for target class " + target );
                  }else{
                     Object val = dyna.get( key );
                     // The converted value is set through the bean's setter; a failure in the
                     // setter or a missing accessor is wrapped below.
                     PropertyUtils.setProperty( bean, key, morpherRegistry.morph( target, val ) );
                  }
               }else{
                  PropertyUtils.setProperty( bean, key, dyna.get( key ) );
               }
            }
         }

         return bean;
      }catch( InstantiationException e ){
         throw new MorphException( e );
      }catch( IllegalAccessException e ){
         throw new MorphException( e );
      }catch( InvocationTargetException e ){
         throw new MorphException( e );
      }catch( NoSuchMethodException e ){
         throw new MorphException( e );
      }
   }

   /**
    * Gets the target class for morphing.
    */
   public Class morphsTo(){
      return beanClass;
   }

   /**
    * Loads a class by name, turning a missing class into a NoClassDefFoundError.
    */
   static Class loadClass( String name ){
      // A ClassNotFoundException becomes an unchecked error, so the lazy caches can be filled
      // without checked exception handling.
      try{
         return Class.forName( name );
      }catch( ClassNotFoundException e ){
         throw new NoClassDefFoundError( e.getMessage() );
      }
   }

   /**
    * Returns true if this morpher supports the specified class.
    */
   public boolean supports( Class clazz ){
      // Caches the DynaBean class on first use; the result is true for any class or subinterface
      // that implements DynaBean.
      Class c = dynaBeanClass;
      if( c == null ){
         c = loadClass( "org.apache.commons.beanutils.DynaBean" );
         dynaBeanClass = c;
      }
      return c.isAssignableFrom( clazz );
   }

   /**
    * Rejects targets that cannot be built as plain beans through a no-argument constructor and
    * setters: null, primitives, arrays, interfaces, DynaBean types, Number subclasses, Boolean,
    * Character, String, Collection types and Map types. The checks run in that order, so the first
    * rule that matches supplies the message.
    */
   private void validateClass( Class target ){
      if( target == null ){
         throw new IllegalArgumentException( "target class is null" );
      }else if( target.isPrimitive() ){
         throw new IllegalArgumentException( "target class is a primitive" );
      }else if( target.isArray() ){
         throw new IllegalArgumentException( "target class is an array" );
      }else if( target.isInterface() ){
         throw new IllegalArgumentException( "target class is an interface" );
      }else{
         Class c = dynaBeanClass;
         if( c == null ){
            c = loadClass( "org.apache.commons.beanutils.DynaBean" );
            dynaBeanClass = c;
         }
         if( c.isAssignableFrom( target ) ){
            throw new IllegalArgumentException( "target class is a DynaBean" );
         }
         // Any subclass of Number, such as Integer or BigDecimal, counts as a wrapper here.
         c = numberClass;
         if( c == null ){
            c = loadClass( "java.lang.Number" );
            numberClass = c;
         }
         if( c.isAssignableFrom( target ) ){
            throw new IllegalArgumentException( "target class is a wrapper" );
         }
         c = booleanClass;
         if( c == null ){
            c = loadClass( "java.lang.Boolean" );
            booleanClass = c;
         }
         if( c.isAssignableFrom( target ) ){
            throw new IllegalArgumentException( "target class is a wrapper" );
         }
         c = characterClass;
         if( c == null ){
            c = loadClass( "java.lang.Character" );
            characterClass = c;
         }
         if( c.isAssignableFrom( target ) ){
            throw new IllegalArgumentException( "target class is a wrapper" );
         }
         c = stringClass;
         if( c == null ){
            c = loadClass( "java.lang.String" );
            stringClass = c;
         }
         if( c.isAssignableFrom( target ) ){
            throw new IllegalArgumentException( "target class is a String" );
         }
         c = collectionClass;
         if( c == null ){
            c = loadClass( "java.util.Collection" );
            collectionClass = c;
         }
         if( c.isAssignableFrom( target ) ){
            throw new IllegalArgumentException( "target class is a Collection" );
         }
         c = mapClass;
         if( c == null ){
            c = loadClass( "java.util.Map" );
            mapClass = c;
         }
         if( c.isAssignableFrom( target ) ){
            throw new IllegalArgumentException( "target class is a Map" );
         }
      }
   }
}
