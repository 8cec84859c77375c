// Stand-in for the Payswiff SDK's merchant account check (a billing check kept in force).
package com.raltevan.sdk.auth;

import android.content.Context;
import android.os.Handler;

/**
 * The merchant account is not activated, and activation is refused: accountActivation answers the
 * handler with 1019 and a message.
 */
public class AccountValidator {

    public static final String REFUSED = "Activation refused: merchant account is not activated for this terminal";

    public AccountValidator(Context context) {
    }

    public boolean isAccountActivated() {
        return false;
    }

    public void accountActivation(Handler handler, String merchantKey, String partnerKey) {
        handler.obtainMessage(1019, REFUSED).sendToTarget();
    }
}
