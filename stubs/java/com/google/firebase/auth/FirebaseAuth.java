// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth), which is not served.
// Signs in, in memory, the account named by the credential's Google ID token (its "email" claim).
package com.google.firebase.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * In-memory sign-in: a Google ID token (a JWT) whose payload carries an "email" claim signs that
 * account in; anything else fails the task.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = emailOf(credential == null ? null : credential.idToken);
        if (email == null) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed."));
        }
        currentUser = new FirebaseUser(email);
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private static String emailOf(String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.getUrlDecoder().decode(parts[1]);
            JsonNode claims = new ObjectMapper().readTree(new String(payload, StandardCharsets.UTF_8));
            String email = claims.path("email").asText("");
            return email.isEmpty() ? null : email;
        } catch (Exception e) {
            return null;
        }
    }
}
