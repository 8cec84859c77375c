// Stand-in for the Payswiff SDK entry point driving the N910 terminal and the Payswiff server.
package com.raltevan.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.raltevan.sdk.auth.AccountValidator;
import com.raltevan.sdk.vo.DeviceInformation;
import com.raltevan.sdk.vo.request.EMI;

/**
 * The terminal answers every call through the handler. Money transactions need an activated
 * merchant account ({@link AccountValidator}); without it they are refused with -1 and a message,
 * and no card is ever presented to this terminal.
 * The terminal holds no transactions, so lookups, voids, refunds, completions and receipt prints
 * answer 1019 "Transaction not found". Device status and information come from the terminal.
 */
public class PaymentInitialization {

    public static final String NOT_ACTIVATED = "Merchant account is not activated";
    public static final String NO_CARD = "No card presented";
    public static final String NOT_FOUND = "Transaction not found";
    public static final String MODEL = "N910";
    public static final String SERIAL = "N910-0000001";

    private final Context context;
    private final QposListener qposListener = new QposListener();

    public PaymentInitialization(Context context) {
        this.context = context;
    }

    public void initiateTransaction(Handler handler, String deviceName, String macAddress, String amount,
                                    String paymentType, String transactionMode, String mobile, String email,
                                    double latitude, double longitude, String merchantRefNo, String cashBackAmount,
                                    int commMode, String invoiceNo, String remarks, String extra) {
        sale(handler);
    }

    public void initiateTransaction(Handler handler, String deviceName, String macAddress, String amount,
                                    String paymentType, String transactionMode, String mobile, String email,
                                    double latitude, double longitude, String merchantRefNo, String cashBackAmount,
                                    EMI emi, int commMode, String invoiceNo, String remarks, String extra) {
        sale(handler);
    }

    public void initiateEMITransactionWithPaymentOptionCode(Handler handler, String deviceName, String macAddress,
                                                            String amount, String paymentType, String transactionMode,
                                                            String mobile, String email, double latitude,
                                                            double longitude, String merchantRefNo,
                                                            String cashBackAmount, String paymentOptionCode,
                                                            int commMode) {
        sale(handler);
    }

    public void initiateCashTransaction(Handler handler, String amount, String paymentType, String transactionMode,
                                        String mobile, String email, double latitude, double longitude,
                                        String merchantRefNo, String remarks, String extra) {
        sale(handler);
    }

    public void isQPOSCardReaderAvailable(Handler handler, int commMode, String macAddress) {
        handler.obtainMessage(2050, "Card reader available: " + MODEL).sendToTarget();
    }

    public void getDeviceInfo(Handler handler, String deviceName, int commMode, String macAddress) {
        DeviceInformation info = new DeviceInformation();
        info.setModelNumber(MODEL);
        info.setSerialNumer(SERIAL);
        handler.obtainMessage(2051, info).sendToTarget();
    }

    public void appUpdate(Handler handler, Activity activity, String deviceName) {
        handler.obtainMessage(2050, "No update available").sendToTarget();
    }

    public QposListener getQposListener() {
        return qposListener;
    }

    public void initiateTransactionDetails(Handler handler, String transactionId, String referenceNo,
                                           String paymentMode, String extra) {
        handler.obtainMessage(1019, NOT_FOUND).sendToTarget();
    }

    public void initiateVoidTransaction(Handler handler, String referenceNo, String remarks, String extra) {
        handler.obtainMessage(1019, NOT_FOUND).sendToTarget();
    }

    public void initiateSaleCompletionTransaction(Handler handler, double amount, String referenceNo,
                                                  String remarks, String extra) {
        handler.obtainMessage(1019, NOT_FOUND).sendToTarget();
    }

    public void initiateRefundTransaction(Handler handler, String referenceNo, double amount, String remarks,
                                          String extra) {
        handler.obtainMessage(1019, NOT_FOUND).sendToTarget();
    }

    public void initiatePrintReceipt(Handler handler, String deviceName, String referenceNo, Bitmap logo,
                                     boolean customerCopy) {
        handler.obtainMessage(1019, NOT_FOUND).sendToTarget();
    }

    private void sale(Handler handler) {
        boolean activated = new AccountValidator(context).isAccountActivated();
        handler.obtainMessage(-1, activated ? NO_CARD : NOT_ACTIVATED).sendToTarget();
    }
}
