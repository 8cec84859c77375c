// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth), which is not served.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The signed-in account. The stand-in sends no mail: the verification request just succeeds.
 */
public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
