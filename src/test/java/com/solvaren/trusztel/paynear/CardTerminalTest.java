/*
 * Drives the card-terminal screens (PaymentTransactionActivity, ActivationActivity,
 * TransactionStatus) through Robolectric and checks what they show: alert dialogs, toasts, result
 * text and whether the activity finishes. PaymentTransactionActivity is chosen by the
 * "paymentType" extra, "Sale" or "deviceinfo" here. Expected texts come from the SDK's
 * PaymentInitialization and AccountValidator constants, so the tests follow whatever those return.
 * Each check is made after idle(), because the screens post their dialogs and toasts to the main
 * looper rather than showing them at once.
 */
package com.solvaren.trusztel.paynear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevan.sdk.auth.AccountValidator;
import com.raltevan.sdk.payment.PaymentInitialization;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardTerminalTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so DeviceUtil is bound to the new one
        // before every test.
        DeviceUtil.init(RuntimeEnvironment.getApplication());
        // Bluetooth starts enabled, so a sale goes straight to the terminal without the enable
        // prompt; the Bluetooth test turns it off again itself.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Runs every task queued on the main looper, so posted dialogs, toasts and finish() calls have
     * happened before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardSaleOpensTheTerminalScreenWhichRefusesTheUnactivatedAccount() {
        Intent sale = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("paymentType", "Sale").putExtra("amount", "120.0").putExtra("referanceno", "R-77");
        PaymentTransactionActivity activity = Robolectric.buildActivity(PaymentTransactionActivity.class, sale)
                .setup().get();
        idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(PaymentInitialization.NOT_ACTIVATED, shadowOf(alert).getMessage().toString());
        // While the refusal alert is still open, no result has been set for the caller.
        assertNull(shadowOf(activity).getResultIntent());
        // Only dismissing the alert with its positive button makes the activity finish.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardSaleStartsOnceBluetoothIsTurnedOnAtThePrompt() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Intent sale = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("paymentType", "Sale").putExtra("amount", "120.0").putExtra("referanceno", "R-77");
        ActivityController<PaymentTransactionActivity> controller =
                Robolectric.buildActivity(PaymentTransactionActivity.class, sale).setup();
        idle();
        // With Bluetooth off the sale waits for the prompt, so no terminal alert exists yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The prompt is an activity started for result, and the test answers it with RESULT_OK as
        // if the user had allowed Bluetooth.
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        // The pause and resume match what happens when the prompt closes; only after it does the
        // sale reach the terminal and its refusal alert.
        controller.pause().resume();
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(PaymentInitialization.NOT_ACTIVATED, shadowOf(alert).getMessage().toString());
    }

    @Test
    public void activationNeedsATwelveCharacterKeyAndIsRefused() {
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class).setup();
        ActivationActivity activity = controller.get();
        EditText merchantKey = (EditText) activity.findViewById(R.id.merchantKey);
        Button activate = (Button) activity.findViewById(R.id.activate);

        // "SHORTKEY" has 8 characters and is stopped by the length check before any account call.
        merchantKey.setText("SHORTKEY");
        activate.performClick();
        idle();
        assertEquals("Enter the 12 characters key", ShadowToast.getTextOfLatestToast());

        // "ABCDEFGHIJKL" has exactly 12 characters, so it passes the length check and the refusal
        // comes from AccountValidator instead; the activity stays open and the account stays
        // unactivated.
        merchantKey.setText("ABCDEFGHIJKL");
        ((EditText) activity.findViewById(R.id.partnerkey)).setText("partner");
        activate.performClick();
        idle();
        assertEquals(AccountValidator.REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(new AccountValidator(activity).isAccountActivated());
    }

    @Test
    public void terminalReportsItsDeviceInformation() {
        Intent info = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("paymentType", "deviceinfo");
        PaymentTransactionActivity activity = Robolectric.buildActivity(PaymentTransactionActivity.class, info)
                .setup().get();
        idle();
        assertEquals("Device Serail number: " + PaymentInitialization.SERIAL + "\nModel number:"
                + PaymentInitialization.MODEL, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transactionLookupAnswersFromTheTerminalWhichHoldsNoTransaction() {
        TransactionStatus activity = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        ((EditText) activity.findViewById(R.id.trxnid)).setText("12345");
        ((EditText) activity.findViewById(R.id.refno)).setText("R-77");
        activity.findViewById(R.id.status).performClick();
        idle();
        // The result field shows the terminal's not-found text with a single leading space.
        assertEquals(" " + PaymentInitialization.NOT_FOUND,
                ((TextView) activity.findViewById(R.id.result)).getText().toString());
    }
}
