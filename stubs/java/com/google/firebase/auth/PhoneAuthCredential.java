// Stand-in for com.google.firebase.auth.PhoneAuthCredential (firebase-auth), which is not served.
package com.google.firebase.auth;

/**
 * Proof that a phone number was verified.
 */
public class PhoneAuthCredential extends AuthCredential {

    PhoneAuthCredential() {
        super(null);
    }
}
