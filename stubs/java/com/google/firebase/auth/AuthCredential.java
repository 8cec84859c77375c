// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth), which is not served.
package com.google.firebase.auth;

/**
 * A credential handed to {@link FirebaseAuth#signInWithCredential}; holds the provider's ID token.
 */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
