/*
 * Robolectric tests of the payment dialogs: NistDialog points redemption and void, TrupayDialog
 * collect request and status check, and RennetixDialog card sale over a bonded Bluetooth reader.
 * setUp starts NistAppServer and TrupayServer on free ports and writes their URLs and credentials
 * into the default preferences. It also initialises PosToast, LoadContext, CheckConnectivity and
 * DeviceUtil, and creates a plain host Activity and an unstarted PaymentActivity. Each test shows
 * a dialog against that host with a Sale and a PosSales for the same receipt. Outcomes are read
 * from server state, toasts and alert dialogs, the stored sale found by stored, and MosCallback's
 * static transaction and SMS lists.
 */
package com.solvaren.trusztel.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennetix.lib.MosCallback;
import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubs.nistapp.NistAppServer;
import stubs.trupay.TrupayServer;

@RunWith(RobolectricTestRunner.class)
public class CardDialogsTest {

    Context app;
    Activity screen;
    PaymentActivity payment;
    NistAppServer nist;
    TrupayServer trupay;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PosToast.init(app);
        LoadContext.init(app, "DEMO.sqlite");
        CheckConnectivity.context = app;
        nist = new NistAppServer("nist-token");
        nist.start(0);
        trupay = new TrupayServer("tp-token", "tp-salt", "tp-cid");
        trupay.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("nistappkey", "nist-token").putString("nistappUrl", nist.url())
                .putString("trupay_token", "tp-token").putString("trupay_salt", "tp-salt").putString("trupay_cid", "tp-cid")
                .putString("trupayUrl", trupay.url())
                .putString("rennetixUsername", "merchant").putString("rennetixPassword", "secret").putString("rennetixKey", "KEY1")
                .commit();
        DeviceUtil.getInstance().setDevice(app);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Built but not taken through its lifecycle; it only serves as the owner passed to the
        // dialogs.
        payment = Robolectric.buildActivity(PaymentActivity.class).get();
    }

    @After
    public void tearDown() {
        nist.stop();
        trupay.stop();
    }

    /**
     * 5 of COF01 at 100 each give 500, plus tax 25 gives the net 525 that payments collect;
     * posSales carries the same totals for the receipt.
     */
    private Sale sale(String receipt) {
        Sale sale = new Sale();
        sale.setReceiptNo(receipt);
        sale.setTotalAmount(500);
        sale.setTaxAmount(25);
        sale.setNetAmount(525);
        SaleItems item = new SaleItems();
        item.setItemCode("COF01");
        item.setItemName("Coffee");
        item.setQty(5);
        item.setUnitPrice(100);
        item.setAmount(500);
        List<SaleItems> items = new ArrayList<>();
        items.add(item);
        sale.setSaleItems(items);
        return sale;
    }

    private PosSales posSales(String receipt) {
        PosSales p = new PosSales();
        p.setReceiptNo(receipt);
        p.setAmount(500);
        p.setTaxAmount(25);
        p.setNetAmount(525);
        return p;
    }

    /**
     * Up to 200 rounds of idle and a 25 ms sleep, about 5 seconds, with a final idle so results
     * posted in the last sleep are delivered before the check.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    @Test
    public void nistAppPointsAreRedeemedSettledAndRolledBack() throws Exception {
        nist.setPoints("9876543210", 100);
        final NistDialog dialog = new NistDialog(screen);
        final Sale sale = sale("N1");
        PosSales pos = posSales("N1");
        EventBus.getDefault().postSticky(sale);
        // Set up while the Sale is posted sticky, so the activity's creation sees it; the sticky
        // is removed straight after so later tests do not receive it.
        payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        EventBus.getDefault().removeAllStickyEvents();
        dialog.showNistDialog(payment, pos, sale);
        AutoCompleteLike mobile = new AutoCompleteLike(dialog);

        mobile.set("98765");
        dialog.findViewById(R.id.btnPoints).performClick();
        assertEquals("Enter 10 Digit Mobile Number", mobile.view.getError().toString());

        mobile.set("9876543210");
        dialog.findViewById(R.id.btnPoints).performClick();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.points)).getText().length() > 0);
        assertEquals("Points to Redeem : 100.0", ((TextView) dialog.findViewById(R.id.points)).getText().toString());
        assertEquals(425, sale.getNetAmount(), 0.001);

        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> nist.getRedeemed("9876543210", "N1") != null);
        assertEquals(0, nist.getPoints("9876543210"), 0.001);
        waitFor(() -> {
            // idleFor also advances the looper clock by 100 ms each round, so posts scheduled with
            // a delay run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        View modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : new int[]{R.id.trupay, R.id.payswiff, R.id.rennetix}) {
            assertEquals("no listener in this popup", View.INVISIBLE, modes.findViewById(id).getVisibility());
        }

        dialog.doTransaction("CASH", "CASH", "");
        assertFalse(dialog.isShowing());
        assertTrue(payment.isFinishing());
        PosSales stored = stored("N1");
        assertEquals(100, stored.getDiscount(), 0.001);
        assertEquals(425, stored.getNetAmount(), 0.001);
        assertEquals("NistApp Reward 100.0$9876543210", stored.getCardNumber());

        dialog.sendJson4voidSale(stored);
        waitFor(() -> nist.getRedeemed("9876543210", "N1") == null);
        assertEquals(100, nist.getPoints("9876543210"), 0.001);
    }

    @Test
    public void trupayCollectIsRequestedCheckedAndSettled() throws Exception {
        final TrupayDialog dialog = new TrupayDialog(screen);
        dialog.showTrupayDialog(payment, posSales("T1"), sale("T1"));
        ((EditText) dialog.findViewById(R.id.mobile)).setText("9876543210");
        ((EditText) dialog.findViewById(R.id.vpa)).setText("cust@upi");
        dialog.findViewById(R.id.submit).performClick();
        waitFor(() -> dialog.findViewById(R.id.status).getVisibility() == View.VISIBLE);
        // The server is fresh for this test, so its only transaction is the one just requested.
        String txn = trupay.getTransactions().keySet().iterator().next();
        assertEquals("525.00", trupay.getTransaction(txn).get("TXN_AMOUNT").asText());

        trupay.customerPays(txn);
        dialog.findViewById(R.id.status).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog settle = ShadowAlertDialog.getLatestAlertDialog();
        settle.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PosSales stored = stored("T1");
        assertEquals("TRUPAY", stored.getCardType());
        assertEquals("9876543210$$$" + txn + "$BR" + txn, stored.getCardNumber());
    }

    @Test
    public void trupayPendingStatusOffersNoSettlementAndACheckAfterPaymentKeepsOneBankReference() throws Exception {
        final TrupayDialog dialog = new TrupayDialog(screen);
        dialog.showTrupayDialog(payment, posSales("T3"), sale("T3"));
        ((EditText) dialog.findViewById(R.id.mobile)).setText("9876543210");
        ((EditText) dialog.findViewById(R.id.vpa)).setText("cust@upi");
        dialog.findViewById(R.id.submit).performClick();
        waitFor(() -> dialog.findViewById(R.id.status).getVisibility() == View.VISIBLE);
        String txn = trupay.getTransactions().keySet().iterator().next();
        dialog.findViewById(R.id.status).performClick();
        waitFor(() -> "PENDING".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        trupay.customerPays(txn);
        dialog.findViewById(R.id.status).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9876543210$$$" + txn + "$BR" + txn, stored("T3").getCardNumber());
    }

    @Test
    public void rennetixCardSaleIsStoredAsASale() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(reader).setName("QPOS mini");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        MosCallback.transactions.clear();

        RennetixDialog dialog = new RennetixDialog(screen);
        dialog.showRennetixDialog(payment, sale("X1"), posSales("X1"));
        ((EditText) dialog.findViewById(R.id.mobile)).setText("9876543210");
        dialog.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, MosCallback.transactions.size());
        String rrn = MosCallback.transactions.get(0).getString("retrievalReferenceNumber");
        String id = MosCallback.transactions.get(0).getString("transactionId");
        PosSales stored = stored("X1");
        assertEquals("Rennetix", stored.getCardType());
        assertEquals(rrn + "$" + id, stored.getCardNumber());
        assertEquals("Rennetix  TEST CARDHOLDER", stored.getCustomerName());
        assertTrue(MosCallback.smsSent.contains(id + ":9876543210"));
    }

    @Test
    public void nistAppRefusesAnUnknownConsumerAndAVoidOfAnUnredeemedBill() throws Exception {
        NistDialog dialog = new NistDialog(screen);
        Sale sale = sale("N2");
        dialog.showNistDialog(payment, posSales("N2"), sale);
        ((EditText) dialog.findViewById(R.id.mobile)).setText("9000000000");
        dialog.findViewById(R.id.btnPoints).performClick();
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Consumer 9000000000 is not registered", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(525, sale.getNetAmount(), 0.001);

        PosSales voided = posSales("N2");
        voided.setMobile("9000000000");
        dialog.sendJson4voidSale(voided);
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Error , Sale Void not done", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trupayRefusesARequestWhoseSecureHashDoesNotMatch() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("trupay_salt", "wrong").commit();
        final TrupayDialog dialog = new TrupayDialog(screen);
        dialog.showTrupayDialog(payment, posSales("T2"), sale("T2"));
        ((EditText) dialog.findViewById(R.id.mobile)).setText("9876543210");
        ((EditText) dialog.findViewById(R.id.vpa)).setText("cust@upi");
        dialog.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Secure hash mismatch", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(trupay.getTransactions().isEmpty());
        assertNull(stored("T2"));
    }

    @Test
    public void rennetixWithoutLoginCredentialsStoresNoSale() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("rennetixPassword", "").commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(reader).setName("QPOS mini");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        MosCallback.transactions.clear();
        RennetixDialog dialog = new RennetixDialog(screen);
        dialog.showRennetixDialog(payment, sale("X2"), posSales("X2"));
        ((EditText) dialog.findViewById(R.id.mobile)).setText("9876543210");
        dialog.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MosCallback.transactions.isEmpty());
        assertNull(stored("X2"));
        assertTrue(dialog.isShowing());
    }

    /**
     * Scans every stored sale for the receipt and returns null when none matches, which the tests
     * use to assert nothing was stored.
     */
    private static PosSales stored(String receipt) throws Exception {
        for (PosSales p : LoadContext.getPosSalesDao().findAllSales()) {
            if (receipt.equals(p.getReceiptNo())) return p;
        }
        return null;
    }

    /**
     * Holds the dialog's mobile field as an EditText so the NistDialog test can set it in one
     * call.
     */
    static class AutoCompleteLike {
        final EditText view;
        AutoCompleteLike(NistDialog d) { view = (EditText) d.findViewById(R.id.mobile); }
        void set(String s) { view.setText(s); }
    }
}
