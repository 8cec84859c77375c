// Stand-in for the Payswiff SDK's receipt value object.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

/** Receipt data passed through an intent extra. */
public class POSReceipt implements Serializable {
}
