// Stand-in for the Payswiff SDK's constants interface; the app's screens use none of its members.
package com.raltevan.sdk.interfaces;

/** Marker implemented by the payment screens. */
public interface PaymentTransactionConstants {
}
