/*
 * Fetches the transaction summary for a serial number and routes it like the paged report, but
 * without paging. On status 200, run parses the body into a TransactionSummaryVO. For an N910
 * device it prints the summary through an OpenPrinter on a new thread; for any type other than N3
 * it posts the summary as what 1018. Failures are posted as what -1: a 500 body gives its message
 * and code, other statuses get generic text, and a ServiceCallException sends its message.
 */
package com.raltevan.sdk.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.raltevan.sdk.exception.ServiceCallException;
import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.raltevan.sdk.miura.emv.tlv.ISOUtil;
import com.raltevan.sdk.util.ObjectMapperUtil;
import com.raltevan.sdk.util.SharedPreferenceDataUtil;
import com.raltevan.sdk.vo.response.Response;
import com.raltevan.sdk.vo.response.TransactionStatusResponse;
import com.raltevan.sdk.vo.response.TransactionSummaryVO;

import unnamed.ClassLogger;
import unnamed.Logger2;
import unnamed.ReportTask;
import unnamed.ServiceResponse;
import unnamed.TransactionServices;

public class Transactionsummary implements Runnable, PaymentTransactionConstants,
        ReportTask {
    public Context context;
    public Handler handler;
    public String deviceType, serialNumber;
    public Bitmap receiptLogo;
    public int pageCount = 0;
    public SharedPreferenceDataUtil prefs;
    public Logger2 logger = new ClassLogger(PrintReceiptThread.class);
    public ServiceResponse baseService;


    public Transactionsummary(Context context, String deviceType, String serialNumber, Bitmap receiptLogo, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.deviceType = deviceType;
        this.receiptLogo = receiptLogo;
        this.serialNumber = serialNumber;
        prefs = new SharedPreferenceDataUtil(context);
    }

    /**
     * This method is for setting the printer details
     */

    public void initiatePrinter(TransactionSummaryVO reportVO, Bitmap receiptLogo) throws RuntimeException {
        // Passes 0 for the page argument and 2 as the last argument, where the report path passes
        // its page number and 1.
        OpenPrinter openPrinter = new OpenPrinter(context, handler, reportVO, serialNumber
                , receiptLogo, 0, 2);
        new Thread(openPrinter).start();
    }

    @Override
    public void run() {
        try {
            baseService = TransactionServices.fetchTransactionSummary(context, serialNumber);
            byte[] responseBytes = baseService.getBody();
            logger.log(Thread.currentThread().getStackTrace()[2], null, null, ISOUtil.dumpString(responseBytes));
            if (baseService.getStatusCode() == 200) {
                // Unlike the report, a zero-length body still goes to the parser, and a null body
                // with status 200 sends no message at all.
                if (responseBytes != null) {
                    TransactionSummaryVO reportVO = (TransactionSummaryVO) ObjectMapperUtil
                            .convertJSONToObject(responseBytes, new TransactionSummaryVO());

                    if (reportVO != null) {
                        // Compared ignoring case, and an N3 device gets neither printing nor a
                        // message.
                        if (deviceType.equalsIgnoreCase("N910")) {
                            initiatePrinter(reportVO, receiptLogo);
                        } else if (!deviceType.equalsIgnoreCase("N3")) {
                            handler.sendMessage(Message.obtain(handler, 1018, reportVO));
                        }
                    }
                }
            } else if (baseService.getStatusCode() == 500) {
                // A 500 body yields text such as "Declined : 05" from the response message and
                // code, which is both posted and logged.
                Response response = (TransactionStatusResponse) ObjectMapperUtil.convertJSONToObject(responseBytes,
                        new TransactionStatusResponse());
                handler.sendMessage(Message.obtain(handler,
                        -1,
                        response.getResponseMessage() + " : " + response.getResponseCode()));
                logger.log(Thread.currentThread().getStackTrace()[2], null, "Transaction Details Failed ", "Transaction details");
                logger.log(Thread.currentThread().getStackTrace()[2],null,response.getResponseMessage() + " : " + response.getResponseCode(),"Transaction Details");

            } else {
                // Other statuses, for example 401, post "401 : Oops! Something went wrong. Please
                // try again."
                handler.sendMessage(Message.obtain(handler, -1, "" + baseService
                        .getStatusCode() + " : " + "Oops! Something went wrong. Please try again."));
                logger.log(Thread.currentThread().getStackTrace()[2],null,"Oops something went wrong","Transaction details");

            }
        } catch (ServiceCallException e) {
            // Only ServiceCallException is handled here, and its message goes to the handler as
            // what -1 and to the log.
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
            logger.log(Thread.currentThread().getStackTrace()[2],null,e.getMessage(),"Transaction details");

        }

    }

}
