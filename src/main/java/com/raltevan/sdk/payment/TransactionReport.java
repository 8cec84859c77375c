/*
 * Fetches one page of the transaction report from the service and routes it by device type. On
 * status 200, run parses the body into a TransactionReportVO. On page 0 it also records the total
 * page count and resets the shared static lists. It then either hands the page to an OpenPrinter
 * on a new thread or posts it to the Handler as what 1018. Failures are posted as what -1: a 500
 * body is read as a status response, other codes get generic text, and a ServiceCallException
 * passes on its message.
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
import com.raltevan.sdk.vo.response.TransactionReportVO;
import com.raltevan.sdk.vo.response.TransactionStatusResponse;
import com.raltevan.sdk.vo.response.VoidTransactionReportVO;

import java.util.ArrayList;

import unnamed.ClassLogger;
import unnamed.Logger2;
import unnamed.ReportTask;
import unnamed.ServiceResponse;
import unnamed.TransactionServices;

public class TransactionReport implements Runnable, PaymentTransactionConstants,
        ReportTask {
    public Context context;
    public Handler handler;
    public String deviceType, serialNumber;
    public Bitmap receiptLogo;
    public SharedPreferenceDataUtil prefs;
    public Logger2 logger = new ClassLogger(TransactionReport.class);
    public ServiceResponse baseService;
    public int pageNumber = 0;

    /**
     * Static and set only when page 0 is fetched, so the total from the first page stays visible
     * to instances created for later pages.
     */
    public static int pageCount = 0;
    /**
     * These static lists outlive each instance. initObjects replaces all of them only on page 0,
     * so runs for later pages leave them as they are.
     */
    public static ArrayList<VoidTransactionReportVO> voidTrasactionReportVOList;
    public static ArrayList<VoidTransactionReportVO> upiQrTrasactionReportVOList;
    public static ArrayList<VoidTransactionReportVO> phonepeQrTrasactionReportVOList;
    public static ArrayList<VoidTransactionReportVO> creditPosVoList;
    public static ArrayList<VoidTransactionReportVO> debitQRVoList;
    public static ArrayList<VoidTransactionReportVO> netbankingPgVoList;
    public static ArrayList<VoidTransactionReportVO> upiPGVoList;
    public static ArrayList<VoidTransactionReportVO> walletPgVoList;
    public static ArrayList<VoidTransactionReportVO> walletPosVoList;
    public static ArrayList<VoidTransactionReportVO> debitPosVoList;
    public static ArrayList<VoidTransactionReportVO> saleList;

    public TransactionReport(Context context, String deviceType, String serialNumber, int pageNUmber, Bitmap receiptLogo,
                                Handler handler) {
        this.context = context;
        this.handler = handler;
        this.deviceType = deviceType;
        this.receiptLogo = receiptLogo;
        this.pageNumber=pageNUmber;
        this.serialNumber = serialNumber;
        prefs = new SharedPreferenceDataUtil(context);
    }

    /**
     * Allocates a fresh empty list for each static report list, discarding whatever earlier pages
     * left in them.
     */
    private void initObjects(){
        voidTrasactionReportVOList = new ArrayList<>();
        upiQrTrasactionReportVOList = new ArrayList<>();
        phonepeQrTrasactionReportVOList = new ArrayList<>();
        creditPosVoList = new ArrayList<>();
        debitQRVoList = new ArrayList<>();
        netbankingPgVoList = new ArrayList<>();
        upiPGVoList = new ArrayList<>();
        walletPgVoList = new ArrayList<>();
        walletPosVoList = new ArrayList<>();
        debitPosVoList = new ArrayList<>();
        saleList = new ArrayList<>();
    }

    /**
     * This method is for setting the printer details
     */

    public void initiatePrinter(TransactionReportVO reportVO,
                                   Bitmap receiptLogo, int pageCount) throws RuntimeException {
        // The page number from run arrives here as pageCount and is passed on unchanged. This path
        // passes 1 as the last argument, where the summary passes 2.
        OpenPrinter openPrinter = new OpenPrinter(context, handler, reportVO, serialNumber
                , receiptLogo, pageCount, 1);
        new Thread(openPrinter).start();
    }

    @Override
    public void run() {
        try {
            baseService = TransactionServices.fetchTransactionReport(context, serialNumber, pageNumber);
            byte[] responseJsonBytes = baseService.getBody();
            logger.log(Thread.currentThread().getStackTrace()[2], null, null, ISOUtil.dumpString(responseJsonBytes));

            if (baseService.getStatusCode() == 200) {

                // A null or zero-length body with status 200 is posted as the String "No record
                // found" under the same what 1018 as a parsed report, so receivers must check the
                // object's type.
                if (responseJsonBytes != null && responseJsonBytes.length>0) {

                    TransactionReportVO reportVO = (TransactionReportVO) ObjectMapperUtil
                            .convertJSONToObject(responseJsonBytes, new TransactionReportVO());

                    // Example: fetching page 0 whose body gives page count 3 sets pageCount to 3
                    // and clears the lists, while an instance for page 1 skips this block. If
                    // parsing returns null, no message is sent.
                    if (pageNumber == 0 && reportVO != null){
                        pageCount = (int) reportVO.getPageCount();
                        initObjects();
                    }

                    if (reportVO != null) {
                        // Compared ignoring case: N910 prints, N3 gets neither printing nor a
                        // message, and every other type receives the VO as what 1018.
                        if (deviceType.equalsIgnoreCase("N910")) {
                            initiatePrinter(reportVO, receiptLogo, pageNumber);

                        } else if (!deviceType.equalsIgnoreCase("N3")) {
                            handler.sendMessage(Message.obtain(handler, 1018, reportVO));

                        }
                    }

                } else
                    handler.sendMessage(Message.obtain(handler, 1018, "No record found"));

            } else if (baseService.getStatusCode() == 500) {
                // A 500 body is parsed for its message and code, so message "Declined" with code
                // "05" is posted as "Declined : 05".
                Response response = (TransactionStatusResponse) ObjectMapperUtil
                        .convertJSONToObject(responseJsonBytes, new TransactionStatusResponse());
                handler.sendMessage(Message.obtain(handler, -1,
                        response.getResponseMessage() + " : " + response.getResponseCode()));
                logger.log(Thread.currentThread().getStackTrace()[2], null,
                        "Transaction Details Failed ", "Transaction details");
                logger.log(Thread.currentThread().getStackTrace()[2], null,
                        response.getResponseMessage() + " : " + response.getResponseCode(),"Transaction Details");

            } else {
                // Any other status, such as 404, posts "404 : Oops! Something went wrong. Please
                // try again."
                handler.sendMessage(Message.obtain(handler, -1, "" + baseService
                        .getStatusCode() + " : " + "Oops! Something went wrong. Please try again."));
                logger.log(Thread.currentThread().getStackTrace()[2], null,
                        "Oops something went wrong", "Transaction details");

            }
        } catch (ServiceCallException e) {
            // Only ServiceCallException is handled, and its message is posted as what -1 and
            // logged.
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
            logger.log(Thread.currentThread().getStackTrace()[2], null, e.getMessage(),"Transaction details");

        }

    }

}
