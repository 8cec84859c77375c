/*
 * Prints a transaction summary slip from inside its constructor. The slip has a logo, a title, the
 * device serial row, a header row, one row per TransactionDetailsVO in the summary list, and an
 * end-of-report line. The logo is sent through Printer.print, while the text is built as a script
 * in a StringBuffer and sent with printByScript, encoded as GBK with a 60-second timeout. When
 * printing completes it calls printerResponse.onSuccess, which in OpenPrinter posts the success
 * message and disconnects. Encoding failures are rethrown as a plain Exception so that
 * OpenPrinter.run can report them.
 */
package com.raltevan.sdk.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.raltevan.sdk.R;
import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.raltevan.sdk.interfaces.ReceiptConst;
import com.raltevan.sdk.util.PrinterUtils;
import com.raltevan.sdk.vo.response.TransactionDetailsVO;
import com.raltevan.sdk.vo.response.TransactionSummaryVO;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class PrintSummary implements PaymentTransactionConstants,ReceiptConst {

    public PrintSummary(Context context, Printer printer, OpenPrinter.PrinterResponse printerResponse, TransactionSummaryVO transactionSummaryVO, String serialNumber, Bitmap printImage) throws Exception {
        try {
            StringBuffer sb = new StringBuffer();
            // Sets the word stock and font before anything is printed, so that both the logo and
            // the script use these settings.
            printer.setWordStock(WordStockType.PIX_24);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.NORMAL);
            // Without a caller-supplied image, the payswiff drawable resource is decoded and used
            // as the logo. Either image is resized by PrinterUtils before printing.
            if (printImage != null) {
                printer.print(0, PrinterUtils.getresizedimage(printImage), 60L, TimeUnit.SECONDS);
            } else {
                printer.print(0, PrinterUtils.getresizedimage(BitmapFactory.decodeResource(context.getResources(), R.drawable.payswiff)), 60L, TimeUnit.SECONDS);
            }
            // Adds the small-font setting at the top of the script so that every following text
            // line uses it.
            PrinterUtils.setSmallfont(sb);
            sb.append("*text c " + txn_summary + "\n");
            sb.append("*line\n");
            sb.append("*text c " + PrinterUtils.getfinalString(device_srl_no, serialNumber, PRINT_RECEIPT_MIDDIEM_SIZE) + "\n");
            sb.append("*line\n");
            // Header row: the three column labels laid out across a width of 42.
            sb.append("*text c " + PrinterUtils.getfinalString(txn_type, txn_count, amount, PRINT_RECEIPT_MIDDIEM_SIZE) + "\n");
            if (transactionSummaryVO.getList().size() > 0) {
                for (int i = 0; i < transactionSummaryVO.getList().size(); i++) {
                    // Each element is cast to TransactionDetailsVO. For example, type "SALE",
                    // count 3 and amount 150.5 give the cells "SALE", "3" and "INR 150.5", passed
                    // along with the header labels.
                    sb.append("*text c " + PrinterUtils.getfinalString(txn_type, txn_count, amount, ((TransactionDetailsVO) transactionSummaryVO.getList().get(i)).getTransactionType(), Long.toString(((TransactionDetailsVO) transactionSummaryVO.getList().get(i)).getTransactionCount()), getAmount(Double.toString(((TransactionDetailsVO) transactionSummaryVO.getList().get(i)).getAmount())), PRINT_RECEIPT_MIDDIEM_SIZE) + "\n");
                }
                sb.append("*line\n");
                printer.printByScript(PrintContext.defaultContext(), sb.toString().getBytes("GBK"), 60L, TimeUnit.SECONDS);
                // Uses a fresh buffer so that the second script repeats the small-font setting and
                // holds only the end-of-report line.
                sb = new StringBuffer();
                PrinterUtils.setSmallfont(sb);
                sb.append("*text c " + end_report + "\n");
                printer.printByScript(PrintContext.defaultContext(), sb.toString().getBytes("GBK"), 60L, TimeUnit.SECONDS);
                // Feeds the paper by two lines after the last text.
                printer.paperThrow(ThrowType.BY_LINE, 2);
                printerResponse.onSuccess("SUCCESS");
                return;
            }
            sb.append("*line\n");
            printer.printByScript(PrintContext.defaultContext(), sb.toString().getBytes("GBK"), 60L, TimeUnit.SECONDS);
            sb = new StringBuffer();
            PrinterUtils.setSmallfont(sb);
            sb.append("*text c " + end_report + "\n");
            printer.printByScript(PrintContext.defaultContext(), sb.toString().getBytes("GBK"), 60L, TimeUnit.SECONDS);
            printer.paperThrow(ThrowType.BY_LINE, 2);
            printerResponse.onSuccess("SUCCESS");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Rewrapped as a plain Exception so that the catch in OpenPrinter.run disconnects and
            // posts the message.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Only adds a prefix and does no rounding or formatting. For example, Double.toString gives
     * "1500.0", which becomes "INR 1500.0".
     */
    private String getAmount(String amount) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("INR").append(" ").append(amount);
        return stringBuffer.toString();
    }
}
