// Stand-in for the Payswiff SDK's transaction lookup value object.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

/** One transaction found by a lookup. */
public class TransactionStatusResponse extends Response implements Serializable {

    private String referenceNumber;

    public String getReferenceNumber() {
        return referenceNumber;
    }
}
