/*
 * Direction in which an annotated field is copied: packing, unpacking, or both.
 */
package com.message.packager.baseUtils;

public enum ISOFieldType {
	REQUEST,
	RESPONSE,
	BOTH,
}
