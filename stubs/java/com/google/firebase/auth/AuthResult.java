// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth), which is not served.
package com.google.firebase.auth;

/**
 * Result of a successful sign-in.
 */
public interface AuthResult {
}
