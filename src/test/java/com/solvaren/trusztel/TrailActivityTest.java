/*
 * Robolectric tests of TrailActivity's trial sign-up: a Google sign-in result fills the email, the
 * mobile number is verified through PhoneAuthActivity, and the Activate button checks
 * connectivity, email and mobile in turn. setUp points "server_host" at a local BackOfficeServer
 * on a free port, marks the network online through the ConnectivityManager shadow, builds the
 * activity and keeps its email and mobile fields; tearDown stops the server. Sign-in and
 * verification results are delivered by calling onActivityResult or receiveResult with hand-built
 * intents. A verified phone leads to activation, which the server answers with an inactive tenant.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.PhoneAuthActivity;
import com.solvaren.trusztel.utils.ResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class TrailActivityTest {

    private BackOfficeServer server;
    private Application app;
    private TrailActivity trail;
    private EditText email, mobile;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackOfficeServer();
        int port = server.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_host", "http://127.0.0.1:" + port + "/").commit();
        ResourceLoader.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Set before the activity is built, so it starts with an active network.
        setOnline(true);
        trail = Robolectric.buildActivity(TrailActivity.class).setup().get();
        // Drains work the activity posted to the main looper during setup.
        idle();
        email = trail.findViewById(R.id.email);
        mobile = trail.findViewById(R.id.mobile);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void googleSignInFillsEmailThenMobileNeedsTenDigits() throws Exception {
        assertEquals(View.GONE, trail.findViewById(R.id.mobile_pane).getVisibility());
        signInWithGoogle("trial.user@example.com");
        assertEquals("trial.user@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        assertEquals(View.VISIBLE, trail.findViewById(R.id.mobile_pane).getVisibility());
        assertEquals(View.GONE, trail.findViewById(R.id.gmail_pane).getVisibility());

        mobile.setText("98765");
        trail.findViewById(R.id.verify_mobile).performClick();
        idle();
        assertEquals("Check Mobile Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trail).getNextStartedActivity());

        mobile.setText("9876543210");
        trail.findViewById(R.id.verify_mobile).performClick();
        Intent started = shadowOf(trail).getNextStartedActivity();
        assertEquals(PhoneAuthActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9876543210", started.getStringExtra("mobile"));
    }

    @Test
    public void activateNeedsInternetEmailAndPhone() {
        View activate = trail.findViewById(R.id.active);
        // A null active NetworkInfo reads as offline; see setOnline.
        setOnline(false);
        activate.performClick();
        assertEquals("PLEASE CONNECT TO INTERNET", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        activate.performClick();
        assertEquals("Please Validate Your Mail", ShadowToast.getTextOfLatestToast());

        email.setText("trial.user@example.com");
        activate.performClick();
        assertEquals("Please Validate Your Mobile Number", ShadowToast.getTextOfLatestToast());
        assertTrue(activate.isEnabled());
        assertEquals(View.INVISIBLE, trail.findViewById(R.id.device_status).getVisibility());
    }

    @Test
    public void verifiedPhoneActivatesTrialAndTheLicenceIsRefused() throws Exception {
        signInWithGoogle("trial.user@example.com");
        mobile.setText("9876543210");
        trail.findViewById(R.id.verify_mobile).performClick();
        Intent request = shadowOf(trail).getNextStartedActivity();

        Activity phoneAuth = Robolectric.buildActivity(PhoneAuthActivity.class, request).setup().get();
        idle();
        assertTrue(phoneAuth.isFinishing());
        Intent result = shadowOf(phoneAuth).getResultIntent();
        assertEquals("true", result.getStringExtra("STATUS"));
        assertEquals("9876543210", result.getStringExtra("MESSAGE"));

        // receiveResult delivers the result as the answer to the exact request intent
        // TrailActivity started.
        shadowOf(trail).receiveResult(request, shadowOf(phoneAuth).getResultCode(), result);
        assertEquals("Verified", ((TextView) trail.findViewById(R.id.verify_mobile)).getText().toString());
        // Waits specifically for a support AlertDialog, the type the activation message uses.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        TextView message = refusal.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Tenant is Not Active"));
        assertFalse(LoadContext.getPosTenantDao().getTenantDetails().isActive());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // An empty default means the key was never written with a value.
        assertEquals("", prefs.getString("pos_tenant", ""));
        assertEquals("", prefs.getString("is_trail", ""));
        assertFalse(subscriptionRecorded());
        assertNull(shadowOf(trail).getNextStartedActivity());
    }

    @Test
    public void failedSignInOrUnverifiedPhoneGoesNoFurther() throws Exception {
        trail.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals("Email Null", email.getText().toString());
        assertEquals(View.GONE, trail.findViewById(R.id.mobile_pane).getVisibility());

        Intent request = new Intent(app, PhoneAuthActivity.class).putExtra("mobile", "98765abcde");
        Activity phoneAuth = Robolectric.buildActivity(PhoneAuthActivity.class, request).setup().get();
        idle();
        Intent result = shadowOf(phoneAuth).getResultIntent();
        assertEquals("false", result.getStringExtra("STATUS"));
        trail.onActivityResult(1, Activity.RESULT_OK, result);
        idle();
        assertTrue(mobile.isEnabled());
        assertEquals("Verify", ((TextView) trail.findViewById(R.id.verify_mobile)).getText().toString());
        assertEquals(View.INVISIBLE, trail.findViewById(R.id.device_status).getVisibility());
    }

    /**
     * Builds an ID token of three dot-separated parts whose middle part is the base64url, unpadded
     * JSON claim {"email": address}. It is wrapped in an account with an expiration time far in
     * the future, clicks sign-in, then delivers the account under request code 9001 in the
     * "googleSignInAccount" extra.
     */
    private void signInWithGoogle(String address) throws Exception {
        String claims = "{\"email\":\"" + address + "\"}";
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        // The account Google sign-in hands back; built from its stored JSON form (zaa = fromJson in 16.0.1).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"" + idToken
                + "\",\"email\":\"" + address + "\",\"expirationTime\":\"" + Long.MAX_VALUE / 1000
                + "\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"x\"}");
        // The click first lets the activity start its sign-in request; its answer is then handed
        // in directly.
        trail.findViewById(R.id.sign_in_button).performClick();
        trail.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        idle();
    }

    /**
     * Reads the Subscription-Details node once; the listener writes into an AtomicReference
     * because the anonymous class can only capture effectively final locals, and idle lets the
     * callback run before the value is read.
     */
    private boolean subscriptionRecorded() {
        AtomicReference<Boolean> exists = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference("Subscription-Details").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                exists.set(dataSnapshot.exists());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return exists.get();
    }

    /**
     * Online installs a connected Wi-Fi NetworkInfo as the active network; offline sets it to
     * null.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same polling as in SyncTest: up to 300 rounds of 50 ms sleep and idle, then fails with
     * "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
