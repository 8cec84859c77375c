// Stand-in for the Payswiff SDK's card reader listener.
package com.raltevan.sdk.payment;

/** Takes the EMV application picked from the list the terminal offered (message 2048). */
public class QposListener {

    public void executeSelectedEMVApplication(int position) {
    }
}
