// Stand-in for the Payswiff SDK's EMI request value object.
package com.raltevan.sdk.vo.request;

import java.io.Serializable;

/** EMI plan passed through an intent extra. */
public class EMI implements Serializable {
}
