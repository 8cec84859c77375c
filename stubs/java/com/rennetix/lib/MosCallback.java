// Stand-in for the Rennetix mPOS library with its QPOS card reader and its server, kept in memory.
package com.rennetix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Login opens a session that lasts 3 hours; a sale outside a live session is refused. A sale needs
 * the fields set by initialiseFields (shared by all instances, as the library keeps them); the
 * reader reads {@link #cardHolderName}'s card and the sale is approved. Callbacks arrive on the
 * main looper. {@link #transactions} and {@link #smsSent} keep what was done.
 */
public class MosCallback implements TransactionCallback {

    public static final long SESSION_MILLIS = 10800000L;

    public static volatile String cardHolderName = "TEST CARDHOLDER";
    public static final List<JSONObject> transactions = new CopyOnWriteArrayList<JSONObject>();
    public static final List<String> smsSent = new CopyOnWriteArrayList<String>();

    private static final AtomicLong nextTransactionId = new AtomicLong(100001);
    private static volatile long loginTime;
    private static volatile String transactionType;
    private static volatile String mobile;
    private static volatile String merchantKey;
    private static volatile String merchantRef;
    private static volatile String businessDate;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TransactionResult result;

    public MosCallback(Context context) {
    }

    @Override
    public void initialise(String username, String password, TransactionResult result) {
        this.result = result;
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            loginTime = 0;
            answer(false, "RX001", "Login failed: username and password required", null, null, null);
            return;
        }
        loginTime = System.currentTimeMillis();
        command("Logged in");
    }

    public void initialiseFields(String type, String mobileNo, String key, boolean tipEnabled, String email,
                                 String reference, String remarks, String date, String invoiceFlag) {
        transactionType = type;
        mobile = mobileNo;
        merchantKey = key;
        merchantRef = reference;
        businessDate = date;
    }

    public void setSleepTime(int millis) {
    }

    @Override
    public void processTransaction(String orderId, double amount, double tip, String currencyCode) {
        if (result == null) {
            return;
        }
        if (loginTime == 0 || System.currentTimeMillis() - loginTime > SESSION_MILLIS) {
            answer(false, "RX002", "Session expired, login again", null, null, null);
            return;
        }
        if (!"sale".equals(transactionType) || merchantKey == null || merchantKey.isEmpty()) {
            answer(false, "RX003", "Merchant key not set", null, null, null);
            return;
        }
        if (amount <= 0) {
            answer(false, "RX004", "Invalid amount", null, null, null);
            return;
        }
        command("Insert / swipe card");
        long id = nextTransactionId.getAndIncrement();
        String rrn = String.format("%012d", id);
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
            data.put("amount", amount);
            data.put("tip", tip);
            data.put("currency", currencyCode);
            data.put("mobile", mobile);
            data.put("merchantRef", merchantRef);
            data.put("businessDate", businessDate);
            data.put("cardHolderName", cardHolderName);
            data.put("retrievalReferenceNumber", rrn);
            data.put("transactionId", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        transactions.add(data);
        answer(true, "00", "Transaction approved", String.valueOf(id), String.valueOf(amount), data.toString());
    }

    public void sendSMS(long transactionId, String mobileNo) {
        smsSent.add(transactionId + ":" + mobileNo);
    }

    private void command(final String status) {
        final TransactionResult target = result;
        if (target == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onCommand(status);
            }
        });
    }

    private void answer(boolean ok, String code, String reason, String id, String amount, String data) {
        final TransactionResult target = result;
        if (target == null) {
            return;
        }
        final ResultData rs = new ResultData();
        rs.setResult(ok);
        rs.setReasonCode(code);
        rs.setReason(reason);
        rs.setTransactionId(id);
        rs.setAmount(amount);
        rs.setTransactionData(data);
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onResult(rs);
            }
        });
    }
}
