/*
 * Runtime annotation giving a Java field's ISO field number, the direction it is copied in
 * (packing, unpacking or both), and its BigDecimal padding.
 */
package com.message.packager.baseUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ISOField {
	int fieldNum();
	ISOFieldType fieldType() default ISOFieldType.BOTH;
	int padding() default -1;
}
