// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the result code of a server answer.
package com.rennetix.lib;

import org.json.JSONObject;

/** getResponseType maps a result code (SUCCESS, DA, CP, SI) to its constant; any other is FAILURE. */
public enum ResponseType {
    SUCCESS, DA, CP, SI, FAILURE;

    public static ResponseType getResponseType(String result) {
        for (ResponseType type : values()) {
            if (type.name().equalsIgnoreCase(result)) {
                return type;
            }
        }
        return FAILURE;
    }

    public JSONObject getJsonObject() {
        return new JSONObject();
    }

    public String getMessage() {
        return name();
    }

    public boolean isFailure() {
        return this == FAILURE;
    }
}
