/*
 * Exercises the device SDK and the payment encryption classes under Robolectric. The encryption
 * tests check that each factory variant round-trips a sample payload, that the variants read each
 * other's output, and that a wrong key fails. The printer, scanner and transaction-report tests
 * build the SDK object with a test Handler, run the main looper, and then check the Messages the
 * handler collected and the static N910Util.printed list.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltevan.sdk.interfaces.ReceiptConst;
import com.raltevan.sdk.n910.N910Util;
import com.raltevan.sdk.payment.CustomPrinter;
import com.raltevan.sdk.payment.ScannerProcess;
import com.raltevan.sdk.payment.TransactionReport;
import com.solvaren.trusztel.paytm.Encryption;
import com.solvaren.trusztel.paytm.EncryptionFactory;
import com.solvaren.trusztel.paytm.EncryptionGAE;
import com.solvaren.trusztel.paytm.EncryptionIBMJCE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

    /**
     * Both keys used here are 16 characters long, so the wrong-key test differs from KEY only in
     * its content, not its length.
     */
    private static final String KEY = "k3y-0f-16-bytes!";
    private static final String PAYLOAD = "MID=TRUSZTEL01|ORDER_ID=R100|TXN_AMOUNT=246.00";

    private Application app;
    /**
     * Filled by the handler on the main looper. It is read only after the looper has been idled.
     */
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // N910Util.printed and scans are static, so entries from earlier tests would stay without
        // these clears.
        N910Util.printed.clear();
        N910Util.scans.clear();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a Message once handleMessage returns, so a copy is kept
                // instead of the original.
                messages.add(Message.obtain(msg));
            }
        };
    }

    @Test
    public void paytmAesEncryptsAndDecryptsBackToTheSameText() throws Exception {
        Encryption aes = EncryptionFactory.getEncryptionInstance("ANDROID");

        String encrypted = aes.encrypt(PAYLOAD, KEY);

        assertNotEquals(PAYLOAD, encrypted);
        // A check that the merchant id does not appear in clear inside the encrypted text.
        assertFalse(encrypted.contains("TRUSZTEL01"));
        assertEquals(PAYLOAD, aes.decrypt(encrypted, KEY));
    }

    @Test
    public void gaeAndIbmJceVariantsRoundTripAndReadEachOthersText() throws Exception {
        EncryptionGAE gae = EncryptionFactory.getEncryptionInstanceGAE("GAE");
        EncryptionIBMJCE ibm = EncryptionFactory.getEncryptionInstanceIBMJCE("IBM");
        Encryption aes = EncryptionFactory.getEncryptionInstance("ANDROID");

        String byGae = gae.encryptGAE(PAYLOAD, KEY);
        String byIbm = ibm.encryptIBMJCE(PAYLOAD, KEY);

        assertFalse(byGae.contains("\n"));
        // Equal output from the two variants means they encrypt the same payload and key to the
        // same text, which lets each decrypt the other's output.
        assertEquals(byGae, byIbm);
        assertEquals(PAYLOAD, gae.decryptGAE(byGae, KEY));
        assertEquals(PAYLOAD, ibm.decryptIBMJCE(byGae, KEY));
        // Text encrypted by the ANDROID instance is read by the GAE variant, so all three share
        // one format.
        assertEquals(PAYLOAD, gae.decryptGAE(aes.encrypt(PAYLOAD, KEY), KEY));
    }

    @Test(expected = Exception.class)
    public void decryptingWithAnotherKeyFails() throws Exception {
        Encryption aes = EncryptionFactory.getEncryptionInstance("ANDROID");
        // The decrypt call with the second key must throw. Without a throw the test fails.
        aes.decrypt(aes.encrypt(PAYLOAD, KEY), "another-16-byte!");
    }

    @Test
    public void receiptScriptIsPrintedOnTheN910PrinterAndReportedAsSuccess() {
        StringBuffer receipt = new StringBuffer()
                .append("*text c TRUSZTEL CAFE\n")
                .append("*text l INVOICE No : R100\n")
                .append("*text l Coffee x2          120.00\n")
                .append("*text l Sandwich x1        120.00\n")
                .append("*text l Grandtotal         246.00\n");

        new CustomPrinter(app, handler, receipt);
        // Runs the messages posted to the main looper. Without this, messages stays empty and
        // printed may not be filled yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, N910Util.printed.size());
        assertEquals(receipt.toString(), N910Util.printed.get(0));
        assertEquals(1, messages.size());
        // The SDK reports a completed print with what = 1018 and the PRINT_SUCCESS constant as
        // obj.
        assertEquals(1018, messages.get(0).what);
        assertEquals(ReceiptConst.PRINT_SUCCESS, messages.get(0).obj);
        // After the job the printer is expected to no longer report itself alive.
        assertFalse(N910Util.getInstance(app).isDeviceAlive());
    }

    @Test
    public void logoWithoutImageIsRefusedWithoutPrinting() {
        // This overload takes an image and an alignment. A null image must be rejected with what =
        // -1 before anything reaches the printer.
        new CustomPrinter(app, handler, null, ReceiptConst.CENTER);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(N910Util.printed.isEmpty());
        assertEquals(-1, messages.get(0).what);
        assertEquals("Image could not be null", messages.get(0).obj);
    }

    @Test
    public void scannedBarcodeReachesTheHandlerAsMessageZero() {
        // The scan is queued before the ScannerProcess is built so that it is available when the
        // process starts.
        N910Util.scans.add("8901234567890");

        new ScannerProcess(app, handler, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, messages.get(0).what);
        assertEquals("8901234567890", messages.get(0).obj);
    }

    @Test
    public void transactionReportReportsAnUnreachableServerAsFailure() {
        // run() is called directly on the test thread. The test expects a single failure message
        // and no print output.
        new TransactionReport(app, "N910", "N910-0001", 0, null, handler).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(-1, messages.get(0).what);
        assertEquals("Payswiff server not reachable", messages.get(0).obj);
        assertTrue(N910Util.printed.isEmpty());
    }
}
