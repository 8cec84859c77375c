// Stand-in for com.google.firebase.FirebaseException (firebase-common), which is not served.
package com.google.firebase;

/**
 * Failure reported by the Firebase stand-ins.
 */
public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
