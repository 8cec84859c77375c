// Stand-in for com.google.firebase.auth.GoogleAuthProvider (firebase-auth), which is not served.
package com.google.firebase.auth;

/**
 * Wraps the ID token of a Google sign-in into a credential.
 */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
