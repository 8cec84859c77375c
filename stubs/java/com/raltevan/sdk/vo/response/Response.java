// Stand-in for the Payswiff SDK's base response value object.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

/** Response code and message of a terminal or server answer. */
public class Response implements Serializable {

    private String responseCode;
    private String responseMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
