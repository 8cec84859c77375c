// Stand-in for the Payswiff SDK's JSON mapper.
package com.raltevan.sdk.util;

/** Hands back the target object as given: no server answer ever reaches it here. */
public class ObjectMapperUtil {

    public static Object convertJSONToObject(byte[] json, Object target) {
        return target;
    }
}
