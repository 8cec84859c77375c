/*
 * Turns sales and daily figures into fixed-width text for receipt and kitchen printers, aligning
 * columns with center and padRight. convertSaleToString and convertSaleToStringForKot pick a
 * layout from the device name, the paper width and the item-level-tax setting. Each layout fills
 * its own StringBuilder and returns the text. Headers, footers, feed lengths, the cut command,
 * branch and cashier codes and tax maps come from the DeviceUtil singleton. Several layouts also
 * read stored sales, taxes, tax items or customers through LoadContext DAOs, and some store loaded
 * tax data back on the Sale passed in. The static df formatter is created by the first builder
 * that needs it, and the static sb buffer is reset and refilled with dining table names.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.WordStockType;
import com.raltevan.sdk.n910.N910Util;
import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.DaySaleItem;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.domain.TaxMap;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * All receipt and report builders are static. init, setFontSize and taxableAmountByHSN are the
 * only instance methods, and only the first two touch the instance fields.
 */
public class PrinterUtil {

    /**
     * Device handle obtained and connected in init; none of the static builders read it.
     */
    N910Util n910Util;
    Context context;
    /**
     * Starts null; setFontSize calls methods on it directly, so it must hold a printer before any
     * font change.
     */
    Printer printer = null;
    /**
     * Shared two-decimal formatter, built on first use by whichever builder runs first, e.g. 12.5
     * formats as "12.50" and 3 as "3.00". Every builder that formats amounts through it checks for
     * null first, so call order between builders does not matter.
     */
    static DecimalFormat df;
    /**
     * Shared buffer, separate from the local StringBuilders of the same name inside the builders.
     * The 80 and 70 column receipts reset it and fill it with dining table names, and the
     * messaging receipt only resets it; its contents never reach the returned text.
     */
    static StringBuilder sb = new StringBuilder();
    static boolean open_flg = false;
    /**
     * Created eagerly, unlike df. The tax-slab receipts use it for the per-line quantity, price,
     * discount and value columns.
     */
    public static DecimalFormat dff = new DecimalFormat("0.00");

    /**
     * Keeps the context, gets the N910Util instance for it and connects the device. A connection
     * failure propagates to the caller through the declared exception, and the context is already
     * stored by then.
     */
    public void init(Context context) throws Exception {
        this.context = context;
        n910Util = N910Util.getInstance(context);
        n910Util.connectDevice();
    }

    /**
     * Returns s in exactly size columns. Longer text is cut at size, text of that length is
     * returned unchanged, and shorter text gets half the free space on the left with the odd extra
     * space on the right. E.g. "AB" in 7 columns gives 2 spaces, "AB", then 3 spaces. A null s
     * throws.
     */
    private static String center(String s, int size) {

        if (s.length() > size) {
            return s.substring(0, size);
        } else if (s.length() == size) {
            return s;
        } else {
            int numberSpace = (size - s.length()) / 2;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < numberSpace; i++) {
                sb.append(" ");
            }
            // The right padding takes whatever the integer division left over, so left plus text
            // plus right always adds up to size.
            int remaining = size - s.length() - numberSpace;
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < remaining; i++) {
                sb2.append(" ");
            }
            return sb.toString() + s + sb2.toString();
        }
    }

    /**
     * Left-justifies s in a field of at least n columns through the %-ns format. Longer text is
     * kept whole, never cut, and a null s prints as "null". n must be at least 1: a width of 0 or
     * less makes an invalid format string and String.format throws. This matters for the many
     * callers that pass a width such as 30 minus a value's length.
     */
    private static String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }

    /**
     * Builds the 30-column receipt used on the handheld device and for the "50" paper width. It
     * prints the invoice number, header lines, store, cashier and date, then one row per item with
     * its sub-items, customizations and notes. After that come subtotal, discount, one tax line,
     * grand total, payment mode, card references for card sales, a thank-you line and the feed
     * lines.
     */
    private static String convertSaletoString_58(Sale sale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        // "INVOICE No :  " takes 14 of the 30 columns, so a receipt number longer than 16
        // characters is cut off by center.
        sb.append(center("INVOICE No :  " + sale.getReceiptNo(), 30));
        sb.append("\n");
        // The receipt header text is split on \n or \r\n and each line is centered. split never
        // returns null, and an empty header still gives one element, which prints as a blank
        // 30-column line.
        String receiptFooter = DeviceUtil.getInstance().getReceiptHeader();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 30));
                sb.append("\n");
            }
        }

        sb.append("\n");
        // Store and cashier come from the device configuration, not from the sale, so a reprint
        // shows the cashier currently signed in.
        sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
        sb.append("\n");
        sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        sb.append("\n");
        sb.append("DATE : " + sale.getDateCreated());
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");
        sb.append("QTY     ITEM             PRICE");
        sb.append("");
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");

        // Each row is a space and the quantity padded to column 5, then the name, then the line
        // total right-aligned to end at column 30. E.g. "Tea" with total "20.00" is padded to 25
        // columns before "20.00" is appended. The total is qty times unit price, formatted by df.
        for (SaleItems si : sale.getSaleItems()) {
            String total = df.format(si.getQty() * si.getUnitPrice());
            // Names longer than 8 characters are cut to their first 7, and a 9-character name also
            // becomes 7. A non-empty unit of measure is added in brackets after the cut, so it can
            // push the row past column 30.
            String subtotal = (si.getItemName().length() > 8) ? si.getItemName().substring(0, 7) : si.getItemName();
            subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
            sb.append(padRight(padRight(padRight("", 1) + si.getQty(), 5) + subtotal,
                    30 - total.length()) + total);
            sb.append("\n");
            if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                // Sub-items are indented to column 5 and shown as (qty) followed by the name, cut
                // by the same 8/7 rule. Their own qty times price is right-aligned at column 30.
                for (SaleSubItems ssi : si.getSubItems()) {
                    String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                    sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                            + (ssi.getItemName().length() > 8 ? ssi.getItemName().substring(0, 7) : ssi.getItemName())
                            , 30 - t.length()) + t);
                    sb.append("\n");
                }
            }
            // Customizations print through the collection's toString. Since padRight only sets a
            // minimum width of 5, long lists run on without being cut.
            if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                sb.append(padRight(si.getCustomizations().toString(), 5));
                sb.append("\n");
            }
            if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                sb.append(padRight(si.getNotes(), 5));
                sb.append("\n");
            }

        }
        sb.append("________________________________");
        sb.append("\n");
        System.out.println("Total Amt:::" + sale.getTotalAmount() + "   tax amnt:::" + sale.getTaxAmount());
        // Subtotal here is total amount minus discount, right-aligned at column 30. E.g. total 120
        // and discount 20 pad "Subtotal" to 24 columns and then append "100.00".
        sb.append(padRight(padRight("Subtotal", 30 - df.format(sale.getTotalAmount() - sale.getDiscount()).length()) + df.format(sale.getTotalAmount() - sale.getDiscount()), 30));
        sb.append("\n");
        sb.append(padRight(padRight("Discount", 30 - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()), 30));
        sb.append("\n");
        // At most one tax line prints. The loop keeps the type of the last tax whose id resolves
        // in the device tax map, and the line then shows that type with the sale's whole tax
        // amount. A tax id missing from the map throws inside the try, so its trace is printed and
        // the previous type is kept. With an empty or null map, no tax line prints.
        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes());
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            String taxtype = "";
            if (txMap != null && txMap.size() > 0) {
                for (PosSaleTax ps : sale.getPosSaleTaxes()) {
                    try {
                        System.out.println(txMap.get(ps.getTaxId()).getTaxType() + "(" + txMap.get(ps.getTaxId()).getTaxValue() + "%");
                        taxtype = txMap.get(ps.getTaxId()).getTaxType();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If no tax id resolves, taxtype stays empty and the line shows only the
                // right-aligned tax amount.
                sb.append(padRight(padRight(taxtype, 30 - df.format(sale.getTaxAmount()).length()) + df.format(sale.getTaxAmount()), 30));
                sb.append("\n");
            }
        }
        sb.append("________________________________");
        sb.append("\n");
        sb.append(padRight(padRight("Grandtotal", 30 - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()), 30));
        sb.append("\n");
        // The payment mode is read without a null check, so a sale with a null payment mode throws
        // here, before the card section below.
        sb.append(padRight(padRight("Payment mode ", 30 - sale.getPaymentMode().length()) + sale.getPaymentMode(), 30));
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");
        // Card references print only for a sale that is not parked, paid by card in any letter
        // case, and whose voucher code is non-empty and contains '@'.
        if (!sale.isParkOrder() && sale.getPaymentMode() != null && sale.getPaymentMode().equalsIgnoreCase("card") && (sale.getVoucherCode() != null && !sale.getVoucherCode().isEmpty() && sale.getVoucherCode().contains("@"))) {

            String pydets[] = sale.getVoucherCode().split("@");
            // The card type is compared without a null check, so a card sale that reaches this
            // point needs one. For a cancelled sale the card number stands in as the void
            // reference instead of a voucher field.
            if (sale.getCardType().equalsIgnoreCase("PAYSWIFF")) {
                if (sale.isCancelled()) {
                    sb.append(padRight(padRight("VOID RRN ", 30 - sale.getCardNo().length()) + sale.getCardNo(), 30));
                    sb.append("\n");
                } else if (pydets.length > 2) {
                    // The RRN is the third '@'-separated voucher field, e.g. "P1@T9@R5" prints
                    // "R5". The check above only requires one '@', and a code with fewer than
                    // three fields prints no RRN line.
                    sb.append(padRight(padRight("RRN ", 30 - pydets[2].length()) + pydets[2], 30));
                    sb.append("\n");
                }
                sb.append("________________________________");
                sb.append("\n");
            }
        }
        sb.append(center("Thank you. Visit again", 30));
        sb.append("\n");
        // Appends one newline per unit of the configured paper feed length. A length of zero or
        // less adds none.
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }


        return sb.toString();
    }


    /**
     * Entry point for customer receipts. It first asks the shared printer to open; a failure only
     * prints its trace, and the text is still built. A device name containing the vendor string
     * tested below gets the 30-column layouts, with the tax-slab version when item-level taxes are
     * on.
     */
    public static String convertSaleToString(Sale sale) {
        try {
            DeviceUtil.posPrinter.openPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The device name is matched with contains and is case-sensitive.
        if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
            if (DeviceUtil.getInstance().isItem_level_taxes()) {
                return convertSaleTaxSlabs_58(sale);
            }
            return convertSaletoString_58(sale);
        }
        System.err.println(sale.getSaleItems().size() + "                 DeviceUtil.getInstance().getPaperWidth()  " + DeviceUtil.getInstance().getPaperWidth());
        System.err.println(sale.getSaleItems().size() + "             DeviceUtil.getInstance().getPaperFeedLength()" + DeviceUtil.getInstance().getPaperFeedLength());
        // Paper width strings are tested with contains, in the order "80", "70", "50", with the
        // 80-column layout without HSN columns as fallback. E.g. a width of "58" matches none of
        // the three and gets that fallback layout, while "80mm" takes the first branch.
        if (DeviceUtil.getInstance().getPaperWidth().contains("80")) {
            if (DeviceUtil.getInstance().isItem_level_taxes()) {
                return convertSaleTaxSlabs(sale);
            }
            return convertSaleandHsnCode(sale);
        } else if (DeviceUtil.getInstance().getPaperWidth().contains("70")) {
            return convertSaletoString_70(sale);
        } else if (DeviceUtil.getInstance().getPaperWidth().contains("50")) {
            return convertSaletoString_58(sale);
        }
        return convertSaletoString_80(sale);
    }

    /**
     * Builds only the top part of the 57-column HSN receipt: header lines, date, cashier, customer
     * name and phone, the copy label and the invoice number, then the feed lines and the cut
     * command. It prints no items or totals. The getTaxesByHSNCodes call still loads missing tax
     * maps onto the sale items.
     */
    private static String convertSaleandHsnCode1(Sale sale) {
        getTaxesByHSNCodes(sale);

        if (df == null)
            df = new DecimalFormat("0.00");

        String receiptFooter = DeviceUtil.getInstance().getReceiptHeader();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        StringBuilder sb = new StringBuilder();
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            sb.append("\n");
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 57));
                sb.append("\n");
            }
        }

        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append("Date : " + sale.getDateCreated());
        sb.append("\n");
        String cashier = "Cashier:" + sale.getCashierCode();
        // Right-aligns the cashier label so it ends at column 56. E.g. "Cashier:C01" has 11
        // characters and gets 45 leading spaces. A label of 56 or more characters leaves a width
        // of 0 or less, which padRight rejects.
        sb.append(padRight("", 56 - cashier.length()) + cashier);
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");
        // Unlike the later HSN layouts, both lines always print, so a missing name or number shows
        // as "null".
        sb.append("Customer Name  : " + sale.getCustomer());
        sb.append("\n");
        sb.append("Customer Phone : " + sale.getMobileNo());
        sb.append("\n");
        sb.append("---------------------------------------------------------");
        sb.append("\n");
        // The leading spaces inside the literal add to center's own padding, so the label sits
        // right of the 50-column center.
        sb.append(center("      ORIGINAL FOR CUSTOMER", 50));
        sb.append("\n");
        sb.append("---------------------------------------------------------");
        sb.append("\n");
        sb.append(center("    INVOICE NO:" + sale.getReceiptNo(), 50));
        sb.append("\n");

        sale.getReceiptNo();

        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append("\n");
        sb.append("\n");
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }
        // The configured cut command is appended after the feed lines as the last text.
        sb.append(DeviceUtil.getInstance().getPaperCutCommand());
        return sb.toString();
    }

    /**
     * Picks the kitchen ticket layout from the KOT paper width, tested with contains for "80",
     * then "70", then "58", with the 80 layout as fallback. n is the number of copies put into one
     * string, and cancel reaches only the 80 layout.
     */
    public static String convertSaleToStringForKot(Sale sale, int n, boolean cancel) {
        System.err.println("DeviceUtil.getInstance().getKotPaperWidth()  " + DeviceUtil.getInstance().getKotPaperWidth());

        if (DeviceUtil.getInstance().getKotPaperWidth().contains("80")) {
            return convertSaletoString_80_For_Kot(sale, n, cancel);
        } else if (DeviceUtil.getInstance().getKotPaperWidth().contains("70")) {
            return convertSaletoString_70_For_Kot(sale, n);
        } else if (DeviceUtil.getInstance().getKotPaperWidth().contains("58")) {
            return convertSaletoString_58_For_Kot(sale, n);
        }
        return convertSaletoString_80_For_Kot(sale, n, cancel);
    }


    /**
     * Builds n identical 32-column kitchen tickets, one after another, in a single string. Each
     * has profit center, a KOT title, invoice number, store, cashier, date and item rows without
     * prices, followed by the KOT feed lines and the cut command. An n of zero or less returns an
     * empty string.
     */
    private static String convertSaletoString_58_For_Kot(Sale sale, int n) {
        if (df == null)
            df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {

            sb.append(center(sale.getProfitCenter(), 32));
            sb.append("\n");
            // When token printing is on, the token follows "KOT" in the title, and the title is
            // still cut at 32 columns by center.
            if (DeviceUtil.getInstance().isPrintToken()) {
                sb.append(center("KOT  " + sale.getToken(), 32));
                sb.append("\n");
            } else {
                sb.append(center("KOT", 32));
                sb.append("\n");
            }
            sb.append(center("INVOICE No :  " + sale.getReceiptNo(), 32));
            sb.append("\n");
            sb.append("\n");
            sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
            sb.append("\n");
            sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
            sb.append("\n");
            sb.append("DATE : " + sale.getDateCreated());
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            sb.append("QTY                   ITEM");
            sb.append("");
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");

            for (SaleItems si : sale.getSaleItems()) {
                String total = df.format(si.getQty() * si.getUnitPrice());
                // Names longer than 32 characters are cut to 31. The row is padded to 32 columns,
                // but a name with a unit of measure can run longer because padRight never
                // truncates.
                String subtotal = (si.getItemName().length() > 32) ? si.getItemName().substring(0, 31) : si.getItemName();
                subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
                sb.append(padRight(padRight(padRight("", 1) + si.getQty(), 5) + subtotal,
                        32));
                sb.append("\n");

                if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                    for (SaleSubItems ssi : si.getSubItems()) {
                        String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                        // Sub-items are indented to column 5 as (qty) and name, with names over 17
                        // characters cut to 16.
                        sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                                + (ssi.getItemName().length() > 17 ? ssi.getItemName().substring(0, 16) : ssi.getItemName())
                                , 32));
                        sb.append("\n");
                    }
                }
                if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                    sb.append(padRight(si.getCustomizations().toString(), 5));
                    sb.append("\n");
                }

                if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                    sb.append(padRight(si.getNotes(), 5));
                    sb.append("\n");
                }

            }

            sb.append("_______________________________________________");
            sb.append("\n");

            // Uses the KOT feed length, not the receipt feed length, so kitchen and customer
            // tickets can be fed differently.
            for (int i1 = 0; i1 < DeviceUtil.getInstance().getKotPaperFeedLength(); i1++) {
                sb.append("\n");
            }
            // The cut command follows each copy, so every copy ends with its own cut.
            sb.append(DeviceUtil.getInstance().getPaperCutCommand());
        }
        return sb.toString();
    }

    /**
     * Same ticket as the 32-column version, but titles are centered and rows padded to 35 columns.
     * Item and sub-item name cuts stay at 31 and 16 characters.
     */
    private static String convertSaletoString_70_For_Kot(Sale sale, int n) {
        if (df == null)
            df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {

            // A null profit center throws in center, since its length is read.
            sb.append(center(sale.getProfitCenter(), 35));
            sb.append("\n");
            if (DeviceUtil.getInstance().isPrintToken()) {
                sb.append(center("KOT  " + sale.getToken(), 35));
                sb.append("\n");
            } else {
                sb.append(center("KOT", 35));
                sb.append("\n");
            }
            sb.append(center("INVOICE No :  " + sale.getReceiptNo(), 35));
            sb.append("\n");
            sb.append("\n");
            sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
            sb.append("\n");
            sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
            sb.append("\n");
            sb.append("DATE : " + sale.getDateCreated());
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            sb.append("QTY                   ITEM");
            sb.append("");
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");

            for (SaleItems si : sale.getSaleItems()) {
                String total = df.format(si.getQty() * si.getUnitPrice());
                String subtotal = (si.getItemName().length() > 32) ? si.getItemName().substring(0, 31) : si.getItemName();
                subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
                sb.append(padRight(padRight(padRight("", 1) + si.getQty(), 5) + subtotal,
                        35));
                sb.append("\n");

                if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                    for (SaleSubItems ssi : si.getSubItems()) {
                        String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                        sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                                + (ssi.getItemName().length() > 17 ? ssi.getItemName().substring(0, 16) : ssi.getItemName())
                                , 35));
                        sb.append("\n");
                    }
                }
                if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                    sb.append(padRight(si.getCustomizations().toString(), 5));
                    sb.append("\n");
                }

                if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                    sb.append(padRight(si.getNotes(), 5));
                    sb.append("\n");
                }

            }

            sb.append("_______________________________________________");
            sb.append("\n");

            for (int i1 = 0; i1 < DeviceUtil.getInstance().getKotPaperFeedLength(); i1++) {
                sb.append("\n");
            }
            sb.append(DeviceUtil.getInstance().getPaperCutCommand());
        }
        return sb.toString();
    }

    /**
     * Builds n ticket copies for 45 columns. The profit center line is printed once above all
     * copies, not per copy, and no cut command is added. When cancelsale is true, each copy
     * carries a CANCELLED banner and every item row is marked.
     */
    private static String convertSaletoString_80_For_Kot(Sale sale, int n, boolean cancelsale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();

        sb.append(center(sale.getProfitCenter(), 45));
        sb.append("\n");

        // Everything from the KOT title to the KOT feed lines repeats for each copy.
        for (int i = 0; i < n; i++) {
            if (DeviceUtil.getInstance().isPrintToken()) {
                sb.append(center("KOT   - " + sale.getToken(), 45));
                sb.append("\n");
            } else {
                sb.append(center("KOT", 45));
                sb.append("\n");
            }
            // The banner goes between the title and the invoice number so it heads each copy.
            if (cancelsale) {
                sb.append("\n");
                sb.append(center("******** CANCELLED ********", 45));
                sb.append("\n");
            }
            sb.append(center("INVOICE No :  " + sale.getReceiptNo(), 45));
            // The seat id shown is the sale's foreign currency value. It is appended straight
            // after the invoice line, with no newline between them, when seat selection is on.
            if (DeviceUtil.getInstance().isSeatselection())
                sb.append(center("SEAT ID :  " + sale.getForeignCurrency(), 45));
            sb.append("\n");
            sb.append("\n");
            sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
            sb.append("\n");
            sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
            sb.append("\n");
            sb.append("DATE : " + sale.getDateCreated());
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            sb.append("QTY               ITEM");
            sb.append("");
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");

            for (SaleItems si : sale.getSaleItems()) {
                String total = df.format(si.getQty() * si.getUnitPrice());
                String subtotal = (si.getItemName().length() > 32) ? si.getItemName().substring(0, 31) : si.getItemName();
                subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
                // Rows put the quantity after five spaces, pad to column 10 and add the name, cut
                // to 31 characters when over 32, then pad to 35 columns.
                String itm = padRight(padRight(padRight("", 5) + si.getQty(), 10) + subtotal,
                        35);
                // Rows are at least 35 columns after padding, so every cancelled row is cut to 27
                // characters before " -- CANCELLED" (13 characters) is added, ending at column 40.
                if (cancelsale){
                    if (itm.length() >= 28) {
                        itm = itm.substring(0, 27);
                    }
                    itm = itm + " -- CANCELLED";
                }

                sb.append(itm);
                sb.append("\n");

                if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                    for (SaleSubItems ssi : si.getSubItems()) {
                        String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                        // Sub-items keep the indentation of the narrower tickets but are padded to
                        // 45 columns.
                        sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                                + (ssi.getItemName().length() > 17 ? ssi.getItemName().substring(0, 16) : ssi.getItemName())
                                , 45));
                        sb.append("\n");
                    }
                }
                if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                    sb.append(padRight(si.getCustomizations().toString(), 5));
                    sb.append("\n");
                }

                if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                    sb.append(padRight(si.getNotes(), 5));
                    sb.append("\n");
                }

            }

            sb.append("_______________________________________________");
            sb.append("\n");

            // Feed lines are added per copy; the logging line after them writes only to the error
            // stream.
            for (int i1 = 0; i1 < DeviceUtil.getInstance().getKotPaperFeedLength(); i1++) {
                sb.append("\n");
            }
            System.err.println(DeviceUtil.getInstance().getKotPaperFeedLength() + "        DeviceUtil.getInstance().getPaperCutCommand()   " + DeviceUtil.getInstance().getPaperCutCommand());
        }
        return sb.toString();
    }


    /**
     * Builds the 50 to 57 column receipt without tax slabs. It prints header lines, a seat block
     * or the profit center, the invoice number, card transaction ids, customer details, store,
     * cashier and date, and a void banner. Item rows with HSN codes follow, then subtotal,
     * discount, one line per sale tax, grand total, payment mode, change, footer lines and feed.
     */
    private static String convertSaletoString_80(Sale sale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        String receiptHeader = DeviceUtil.getInstance().getReceiptHeader();
        // The header is split on \n or \r\n and each line is centered in 50 columns. An empty
        // header still prints one blank centered line after the leading newline.
        String receiptHeaderArray[] = receiptHeader.split("\\r?\\n");
        StringBuilder sb = new StringBuilder();
        if (receiptHeaderArray != null && receiptHeaderArray.length > 0) {
            sb.append("\n");
            for (String sd : receiptHeaderArray) {
                sb.append(center(sd, 50));
                sb.append("\n");
            }
        }
        sb.append("\n");
        // With seat selection the title block shows a tax invoice heading, the token and the seat
        // id (the foreign currency value); otherwise only the profit center is centered.
        if (DeviceUtil.getInstance().isSeatselection()) {
            sb.append(center("TAX INVOICE", 50));
            sb.append("\n");
            sb.append(center("TOKEN No:  " + sale.getToken(), 50));
            sb.append("\n");
            sb.append(center("SEAT ID :  " + sale.getForeignCurrency(), 50));
        } else
            sb.append(center(sale.getProfitCenter(), 50));
        sb.append("\n");
        sb.append(center("INVOICE No :  " + sale.getReceiptNo(), 50));
        sb.append("\n");
        System.err.println(sale.getProfitCenter() + "  sale.getProfitCenter()");
        if (sale.getCardType() != null && sale.getCardType().equalsIgnoreCase("Rennetix")) {
            // A Rennetix card number holds RRN and transaction id separated by '$', e.g.
            // "123456$TX9" prints RRN 123456 and Txn ID TX9. A value without '$' throws at
            // txdets[1].
            String txdets[] = sale.getCardNo().split("\\$");
            sb.append(center("RRN : " + txdets[0], 50));
            sb.append("\n");
            sb.append(center("Txn ID : " + txdets[1], 50));
            sb.append("\n");
        }
        // entry point to print the customer details //
        if (DeviceUtil.isCustomer4all()) {
            // With the customer-for-all flag on, details print for any sale with a customer code.
            // The else branch below prints them only for the DELIVERY and PICK UP profit centers.
            if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
                sb.append("\n");
                sb.append(center("-------------------------------------------", 50));
                sb.append("\n");
                sb.append(center("CUSTOMER DETAILS", 50));
                sb.append("\n");
                sb.append("Name   : " + sale.getCustomer());
                sb.append("\n");
                sb.append("Mobile : " + sale.getMobileNo());
                sb.append("\n");
                // An address over 50 characters prints as its first 40 characters after the label
                // and the rest on the next line. E.g. 60 characters give 40 and then 20. An
                // address of 41 to 50 characters stays on one line. A null address throws.
                if (sale.getAddress().length() > 50) {
                    sb.append("Address : " + sale.getAddress().substring(0, 40));
                    sb.append("\n");
                    sb.append(sale.getAddress().substring(40, sale.getAddress().length()));
                    sb.append("\n");
                } else {
                    sb.append("Address : " + sale.getAddress());
                    sb.append("\n");
                }
                // The customer is looked up again by mobile number only to add anniversary and
                // birth dates. A failed lookup or a missing customer throws inside the try and is
                // printed. The city line after it still prints.
                try {
                    Customer cust = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());
                    if (cust.getDateOfAnniversary() != null && !cust.getDateOfAnniversary().isEmpty()) {
                        sb.append("Anniversary : " + cust.getDateOfAnniversary());
                        sb.append("\n");
                    }
                    if (cust.getDateOfBirth() != null && !cust.getDateOfBirth().isEmpty()) {
                        sb.append("Date of Birth : " + cust.getDateOfBirth());
                        sb.append("\n");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("City : " + sale.getCity());
                sb.append("\n");
                sb.append(center("-------------------------------------------", 50));
                sb.append("\n");
                System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
            }
        } else {
            // The profit center is compared without a null check, so a sale with a customer code
            // and a null profit center throws here.
            if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty() && (sale.getProfitCenter().equalsIgnoreCase("DELIVERY") || sale.getProfitCenter().equalsIgnoreCase("PICK UP"))) {
                sb.append("\n");
                sb.append(center("-------------------------------------------", 50));
                sb.append("\n");
                sb.append(center("CUSTOMER DETAILS", 50));
                sb.append("\n");
                sb.append("Name   : " + sale.getCustomer());
                sb.append("\n");
                sb.append("Mobile : " + sale.getMobileNo());
                sb.append("\n");
                if (sale.getAddress().length() > 50) {
                    sb.append("Address : " + sale.getAddress().substring(0, 40));
                    sb.append("\n");
                    sb.append(sale.getAddress().substring(40, sale.getAddress().length()));
                    sb.append("\n");
                } else {
                    sb.append("Address : " + sale.getAddress());
                    sb.append("\n");
                }
                try {
                    Customer cust = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());
                    if (cust.getDateOfAnniversary() != null && !cust.getDateOfAnniversary().isEmpty()) {
                        sb.append("Anniversary : " + cust.getDateOfAnniversary());
                        sb.append("\n");
                    }
                    if (cust.getDateOfBirth() != null && !cust.getDateOfBirth().isEmpty()) {
                        sb.append("Date of Birth : " + cust.getDateOfBirth());
                        sb.append("\n");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("City    : " + sale.getCity());
                sb.append("\n");
                System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
                sb.append(center("-------------------------------------------", 50));
                sb.append("\n");
            }
        }
        // dining table names are collected in the shared buffer, not in the receipt
        PrinterUtil.sb.setLength(0);
        Collection<DiningTable> diningTables = sale.getDiningTables();
        if (diningTables != null && diningTables.size() != 0) {
            PrinterUtil.sb.append("");
            for (DiningTable d : diningTables) {
                // A table name is skipped only when it equals, ignoring case, everything collected
                // so far. E.g. tables T1, T1, T2 collect "T1T2", while T1, T2, T1 collect
                // "T1T2T1".
                if (d.getTableName().equalsIgnoreCase(PrinterUtil.sb.toString()))
                    continue;
                PrinterUtil.sb.append(d.getTableName());
            }
        }

        // Store and cashier come from the device configuration, and the void line below also names
        // the current device cashier.
        sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
        sb.append("\n");
        sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        sb.append("\n");
        sb.append("DATE : " + sale.getDateCreated());
        sb.append("\n");
        if (sale.isCancelled()) {
            sb.append("\n");
            sb.append(center("***********   VOID SALE    **********", 50));
            sb.append("\n");
            sb.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), 50));
            sb.append("\n");
        }
        // Column starts are QTY at 0, ITEM at 6, HSNCODE at 34 and PRICE at 47, and the item rows
        // below use the same stops.
        String invHeader = padRight(padRight(padRight("QTY", 6) + "ITEM", 34) + "HSNCODE", 47) + "PRICE";
        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append(invHeader);
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");

        System.err.println("sale.getSaleItems().size()  " + sale.getSaleItems().size());
        for (SaleItems si : sale.getSaleItems()) {
            String total = df.format(si.getQty() * si.getUnitPrice());
            String subtotal = (si.getItemName().length() > 22) ? si.getItemName().substring(0, 21) : si.getItemName();
            subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
            // The quantity is padded to 6 and the name, cut to 21 characters when over 22, to
            // column 34. The HSN code sits between " (  " and "  ) " from there, and the line
            // total starts at column 47. A long HSN code pushes the total right because padRight
            // never cuts.
            sb.append(padRight(padRight(padRight("" + si.getQty(), 6) + subtotal,
                    34) + " (  " + si.getHsnCode() + "  ) ", 47) + total);
            sb.append("\n");

            if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                for (SaleSubItems ssi : si.getSubItems()) {
                    String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                    // Sub-item totals are right-aligned at column 50, not at the item rows' column
                    // 47.
                    sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                            + (ssi.getItemName().length() > 17 ? ssi.getItemName().substring(0, 16) : ssi.getItemName())
                            , 50 - t.length()) + t);
                    sb.append("\n");
                }
            }
            if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                sb.append(padRight(si.getCustomizations().toString(), 5));
                sb.append("\n");
            }

            if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                sb.append(padRight(si.getNotes(), 5));
                sb.append("\n");
            }

        }

        sb.append("_________________________________________________________");
        sb.append("\n");
        // Unlike the 30-column layout, the subtotal here is the total amount before discount,
        // right-aligned at column 55.
        sb.append(padRight(padRight("Subtotal", 55 - df.format(sale.getTotalAmount())
                .length()) + df.format(sale.getTotalAmount()), 55));
        sb.append("\n");

        // The discount line is left out when the discount is exactly zero.
        if (sale.getDiscount() != 0) {
            sb.append(padRight(padRight("Discount", 55 - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()), 55));
            sb.append("\n");
        }

        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes());

            // The DAO queries in this try only feed the log lines. A failure there is printed, and
            // the tax lines are still built.
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            try {
                System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() " + txMap.size());
                System.err.println("LoadContext.getTaxDao().getTaxMap()  " + LoadContext.getTaxDao().getTaxMap().size());

                List<?> taxMaps = LoadContext.getHelper().getTaxDao().queryForAll();
                System.err.println(taxMaps.size() + "     taxsize");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (txMap != null && txMap.size() > 0) {
                for (PosSaleTax ps : sale.getPosSaleTaxes()) {
                    try {
                        System.out.println(txMap.get(ps.getTaxId()).getTaxType() + "(" + txMap.get(ps.getTaxId()).getTaxValue() + "%");
                        // Each sale tax prints as type(rate%) with its own amount, right-aligned
                        // at column 53. The outer width of 43 is shorter than the line, so
                        // padRight leaves it unchanged. A tax id missing from the map throws
                        // inside the try, and only that line is skipped.
                        sb.append(padRight(padRight(txMap.get(ps.getTaxId()).getTaxType() + "(" + txMap.get(ps.getTaxId()).getTaxValue()
                                + "%)"
                                , 53 - df.format(ps.getTaxAmount()).length()) + df.format(ps.getTaxAmount()), 43));
                        sb.append("\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append(padRight(padRight("Grandtotal",
                55 - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()), 55));
        sb.append("\n");
        // A non-null card type is printed as the payment mode. Only a parked order without one
        // gets the Parked Order line; any other sale without a card type prints neither.
        if (sale.getCardType() != null) {
            sb.append(padRight(padRight("Payment Mode", 55 - sale.getCardType().length()) + sale.getCardType(), 55));
            sb.append("\n");
        } else if (sale.isParkOrder()) {
            sb.append(center("Parked Order", 55));
            sb.append("\n");
        }
        // Change is printed with df in the same two-decimal format as the other amounts. A null
        // payment mode throws here when seat selection is on.
        if (DeviceUtil.getInstance().isSeatselection()) {
            if (sale.getPaymentMode().equalsIgnoreCase("CASH")) {
                sb.append(padRight(padRight("Change  ", 55 - df.format(sale.getChange()).length()) + df.format(sale.getChange()), 55));
                sb.append("\n");
            }
        }

        sb.append("_________________________________________________________");
        sb.append("\n");

        sb.append("\n");
        // The footer is split and centered like the header, in 55 columns.
        String receiptFooter = DeviceUtil.getInstance().getReceiptFooter();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 55));
                sb.append("\n");
            }
        }
        sb.append("\n");
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Builds the 57-column receipt used for the "80" width when item-level taxes are off. Each
     * item takes two lines: code, HSN, qty, unit price and total, then category, name and taxable
     * amount. Then come a subtotal with the summed quantity, the item count, the net bill and a
     * payment summary. taxRateByItemCode gives each item's summed rate for backing the tax out of
     * the price.
     */
    private static String convertSaleandHsnCode(Sale sale) {
        List<String> hsnCodes = new ArrayList<>();
        // Besides building the HSN map, this call loads missing tax maps onto the items, so
        // taxRateByItemCode below finds them already set.
        TreeMap<String, TreeMap<Long, TaxItem>> taxitemMap = getTaxesByHSNCodes(sale);

        if (df == null)
            df = new DecimalFormat("0.00");

        String receiptFooter = DeviceUtil.getInstance().getReceiptHeader();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        StringBuilder sb = new StringBuilder();
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            sb.append("\n");
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 57));
                sb.append("\n");
            }
        }

        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append("Date : " + sale.getDateCreated());
        sb.append("\n");
        String cashier = "Cashier:" + sale.getCashierCode();
        // Same right alignment as the short HSN variant: "Cashier:" plus the sale's cashier code
        // ends at column 56.
        sb.append(padRight("", 56 - cashier.length()) + cashier);
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");
        // Only one contact line prints: the name when present, otherwise the phone, otherwise
        // neither.
        if (sale.getCustomer() != null && !sale.getCustomer().isEmpty()) {
            sb.append("Customer Name  : " + sale.getCustomer());
            sb.append("\n");
        } else if (sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
            sb.append("Customer Phone : " + sale.getMobileNo());
            sb.append("\n");
        }
        sb.append("---------------------------------------------------------");
        sb.append("\n");
        sb.append(center("      ORIGINAL FOR CUSTOMER", 50));
        sb.append("\n");
        sb.append("---------------------------------------------------------");
        sb.append("\n");
        sb.append(center("    INVOICE NO:" + sale.getReceiptNo(), 50));
        sb.append("\n");

        sale.getReceiptNo();

        sb.append("_________________________________________________________");
        sb.append("\n");
        // The two header lines share column stops at 0, 16, 29, 34 and 45 with the two lines
        // printed per item.
        sb.append(padRight(padRight(padRight(padRight("Item Code", 16) + "HSN", 29) + "QTY", 34) + "UnitPrice", 45) + "TotalAmt");
        sb.append("\n");

        sb.append(padRight(padRight(padRight(padRight("Category", 16) + "Item Name", 29) + "   ", 34) + "          ", 45) + "TaxbleAmt");
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");

        double total_qty = 0;
        hsnCodes.clear();
        // Built from the same sale items, so every item code looked up in the loop has an entry.
        Map<String, Double> taxRates = taxRateByItemCode(sale);
        Map<String, Double> hsnTaxableAmounts = new HashMap<>();
        int i = 0;
        for (SaleItems si : sale.getSaleItems()) {
            i++;
            hsnCodes.add(si.getHsnCode());

            String total = df.format(si.getQty() * si.getUnitPrice());
            String subtotal = (si.getItemName().length() > 22) ? si.getItemName().substring(0, 21) : si.getItemName();
            subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
            String hsnCode = si.getHsnCode();
            // Unit price and unit price times qty are joined by string concatenation rather than
            // through df. Their printed form is therefore the raw number's text, not two fixed
            // decimals.
            String toPrint = padRight(padRight(padRight(padRight(si.getItemCode(), 16) + hsnCode, 29) + si.getQty(), 34) + si.getUnitPrice(), 45) + si.getUnitPrice() * si.getQty();
            // The second line cuts the name at 26 characters, while the variable subtotal above,
            // cut at 21, is not printed in this layout.
            String subCategory = (si.getItemName().length() > 26) ? si.getItemName().substring(0, 26) : si.getItemName();
            // Takes the tax out of a tax-inclusive price: gross * 100 / (100 + summed rate). E.g.
            // qty 2 at 59 with rates 9+9 gives 118 * 100 / 118 = 100.00. Every item code is
            // present in taxRates because it was built from these same items.
            Double hsnTaxableAmt = si.getUnitPrice() * si.getQty() / (100 + taxRates.get(si.getItemCode())) * 100;
            String tamt = df.format(hsnTaxableAmt);
            // Taxable amounts add up per HSN code. E.g. two items under one code with 100.00 and
            // 50.00 leave 150.00 in the map.
            if (hsnTaxableAmounts.containsKey(si.getHsnCode())) {
                hsnTaxableAmounts.put(si.getHsnCode(), hsnTaxableAmt + hsnTaxableAmounts.get(si.getHsnCode()));
            } else {
                hsnTaxableAmounts.put(si.getHsnCode(), hsnTaxableAmt);
            }
            // Category padded to 16, the name to column 45, then the taxable amount formatted by
            // df. A null category prints as "null".
            String category = padRight(padRight(si.getCategory(), 16) + subCategory, 45) + tamt;
            sb.append(toPrint);
            sb.append("\n");
            sb.append(category);
            sb.append("\n");
            // The dotted separator goes between items only, never after the last. An item's
            // sub-items, customizations and notes print after its separator, so they appear above
            // the next item's lines.
            if (i < sale.getSaleItems().size()) {
                sb.append(".........................................................");
                sb.append("\n");
            }
            if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                for (SaleSubItems ssi : si.getSubItems()) {
                    String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                    sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                            + (ssi.getItemName().length() > 17 ? ssi.getItemName().substring(0, 16) : ssi.getItemName())
                            , 45 - t.length()) + t);
                    sb.append("\n");
                }
            }
            if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                sb.append(padRight(si.getCustomizations().toString(), 5));
                sb.append("\n");
            }

            if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                sb.append(padRight(si.getNotes(), 5));
                sb.append("\n");
            }
            // Only main item quantities are summed; sub-item quantities are not counted.
            total_qty += si.getQty();
        }
        sb.append("_________________________________________________________");
        sb.append("\n");
        // total_qty is a double, so it prints in Java's double text form, e.g. "4.0".
        sb.append(padRight(padRight("Subtotal", 29) + total_qty, 45) + df.format(sale.getTotalAmount()));
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append("\n");
        sb.append("\n");
        sb.append("          ** PRICES INCLUSIVE OF ALL TAXES **");
        sb.append("\n");

        sb.append("_________________________________________________________");
        sb.append("\n");
        // The count is the number of sale item rows and the quantity is the sum. E.g. two items
        // with qty 3 and 1 print "2/4.0".
        sb.append(padRight(padRight("Total No.of Items/Qty", 34) + ":", 36) + sale.getSaleItems().size() + "/" + total_qty);
        sb.append("\n");
        sb.append("\n");
        sb.append(padRight(padRight("Net Bill Amount", 34) + ":", 36) + sale.getTotalAmount());
        sb.append("\n");

        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append("                 ** PAYMENT SUMMARY **");
        sb.append("\n");
        // Labels are padded to 22 and then ": " is added, so the outer width of 20 changes
        // nothing. The total line and the card-type line both show the total amount.
        sb.append(padRight(padRight("Total", 22) + ": ", 20) + sale.getTotalAmount());
        sb.append("\n");
        sb.append(padRight(padRight(sale.getCardType(), 22) + ": ", 20) + sale.getTotalAmount());
        sb.append("\n");
        System.out.println("CardType>>>>>>>>>>>>>>" + sale.getChange());
        // The change is printed as the raw value from the sale, not through df.
        sb.append(padRight(padRight("Re Paid", 22) + ": ", 20) + sale.getChange());
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append("\n");
        // The footer lines are centered in 57 columns, the same width as the header.
        String receiptFooter1 = DeviceUtil.getInstance().getReceiptFooter();
        String receiptFooterArray1[] = receiptFooter1.split("\\r?\\n");
        if (receiptFooterArray1 != null && receiptFooterArray1.length > 0) {
            for (String sd : receiptFooterArray1) {
                sb.append(center(sd, 57));
                sb.append("\n");
            }
        }
        sb.append("\n");
        sb.append("\n");
        for (int i1 = 0; i1 < DeviceUtil.getInstance().getPaperFeedLength(); i1++) {
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Builds the 57-column receipt for item-level taxes. After the header and contact line it
     * groups the stored sale's line items by tax slab, closing each slab with a CGST/SGST line,
     * then prints subtotals, savings, payment summary, RRN and footer. Everything after the column
     * header needs the stored sale found by receipt number. If none is found the text stops after
     * the column header; if a step throws, it stops where the failure happened.
     */
    private static String convertSaleTaxSlabs(Sale sale) {
        List<String> hsnCodes = new ArrayList<>();
        TreeMap<String, TreeMap<Long, TaxItem>> taxitemMap = getTaxesByHSNCodes(sale);
        if (df == null)
            df = new DecimalFormat("0.00");

        String receiptFooter = DeviceUtil.getInstance().getReceiptHeader();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        StringBuilder sb = new StringBuilder();
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            sb.append("\n");
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 57));
                sb.append("\n");
            }
        }

        sb.append("_________________________________________________________");
        sb.append("\n");
        sb.append("Date : " + sale.getDateCreated());
        sb.append("\n");
        String cashier = "Cashier:" + sale.getCashierCode();
        sb.append(padRight("", 56 - cashier.length()) + cashier);
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");

        // As in the other HSN layouts, the name wins over the phone and only one of them prints.
        if (sale.getCustomer() != null && !sale.getCustomer().isEmpty()) {
            sb.append("Customer Name  : " + sale.getCustomer());
            sb.append("\n");
        } else if (sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
            sb.append("Customer Phone : " + sale.getMobileNo());
            sb.append("\n");
        }
        // The void banner is centered in 30 columns inside this 57-column layout. The dash line
        // before it has no newline, so banner and dashes share a line.
        if (sale.isCancelled()) {
            sb.append("--------------------------------");
            sb.append(center("VOID SALE", 30));
            sb.append("\n");
            sb.append(center("VOID BY " + sale.getCashierCode(), 30));
            sb.append("\n");
            sb.append("--------------------------------");
        } else {
            sb.append("---------------------------------------------------------");
            sb.append("\n");
            sb.append(center("ORIGINAL FOR CUSTOMER", 50));
            sb.append("\n");
            sb.append("---------------------------------------------------------");
        }
        sb.append("\n");
        sb.append(center("    INVOICE NO:" + sale.getReceiptNo(), 50));
        sb.append("\n");

        sale.getReceiptNo();

        sb.append("_________________________________________________________");
        sb.append("\n");
        // Column stops are 0, 20, 31, 40 and 48 for particulars, qty, MRP, discount and value. The
        // item lines below use slightly different stops (23, 29, 38, 48).
        sb.append(padRight(padRight(padRight(padRight("Particulars ", 20) + "Qty/Kg ", 31) + "MRP ", 40) + "Discount ", 48) + "Value");
        sb.append("\n");
        sb.append("_________________________________________________________");
        sb.append("\n");

        double total_qty = 0, totalmrp = 0, discount = 0, totalvalue = 0;
        hsnCodes.clear();
        Double taxTotalAmount;
        try {
            // Only live sales are looked up here; the 30-column version below also tries cancelled
            // sales.
            PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
            if (posSales != null) {
                // Slabs come out in HashMap order, not sorted by rate.
                Map<Double, List<PosItems>> mapTaxSlabs = getTaxSlab(posSales.getLineItems());
                for (Double d : mapTaxSlabs.keySet()) {
                    taxTotalAmount = 0.0;
                    // Each stored line item is matched to a sale item by code only to take its
                    // display name. A line item with no match prints nothing and adds nothing to
                    // the totals or to the slab tax.
                    for (PosItems items : mapTaxSlabs.get(d)) {
                        for (SaleItems si : sale.getSaleItems()) {
                            // A slab line prints once, for the first sale item whose code
                            // matches case-insensitively.
                            if (items.getMenuItemCode().equalsIgnoreCase(si.getItemCode())) {
                                if (items.getTaxItems() != null && items.getTaxItems().size() > 0) {

                                    for (TaxItem txItm : items.getTaxItems()) {
                                        // taxTotalAmount collects every tax amount of the matched
                                        // line items in this slab and is reset at the start of
                                        // each slab.
                                        taxTotalAmount += txItm.getTaxAmount();
                                    }
                                }
                                // Names longer than 30 characters are cut to 30, which is wider
                                // than the 23-column field, so long names push the later columns
                                // right.
                                String subItemname = si.getItemName().length() > 30 ? si.getItemName().substring(0, 30) :
                                        si.getItemName();

                                String qty = dff.format(items.getQuantity());
                                String amt = dff.format(items.getUnitPrice());
                                String discountamt = dff.format(items.getDiscountAmount());
                                String ttamt = dff.format(items.getQuantity() * items.getUnitPrice() - items.getDiscountAmount());
                                // The value is qty times unit price minus the line discount. E.g.
                                // qty 2, price 50 and discount 10 print "2.00", "50.00", "10.00"
                                // and "90.00" at the column stops.
                                String sub = padRight(padRight(padRight(padRight(subItemname, 23) + qty + " ", 29) + amt + " ", 38) + discountamt + " ", 48) + ttamt;
                                sb.append(sub);
                                sb.append("\n");

                                total_qty += items.getQuantity();
                                totalvalue += items.getQuantity() * items.getUnitPrice() - items.getDiscountAmount();
                                // totalmrp adds each line's unit price once, whatever its
                                // quantity, so two units at 50 add 50 to it while totalvalue gains
                                // 100 less the discount.
                                totalmrp += items.getUnitPrice();
                                discount += items.getDiscountAmount();
                                break;

                            }
                        }
                    }
                    sb.append("- - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
                    sb.append("\n");
                    // The slab rate and its tax total are split in half for CGST and SGST. E.g.
                    // slab 18 with tax 36 prints "CGST (9.00%) Rs.18.00 | SGST (9.00%) Rs.18.00",
                    // centered in 57 columns.
                    String slabd = df.format(d / 2.0) + "%) Rs." + df.format(taxTotalAmount / 2.0) + " | SGST";
                    slabd += " (" + df.format(d / 2.0) + "%) Rs." + df.format(taxTotalAmount / 2.0);
                    sb.append(center("CGST" + " (" + slabd, 57));
                    sb.append("\n");
                    sb.append("- - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
                    sb.append("\n");
                }
                // The item count is the number of sale item rows, not the number of line items
                // printed above.
                sb.append(padRight(padRight(padRight(padRight("Subtotal  : " + sale.getSaleItems().size() + " Items ", 23) + df.format(total_qty), 29) + df.format(totalmrp), 38) + df.format(discount), 48) + df.format(totalvalue));
                sb.append("\n");
                sb.append("_________________________________________________________");
                sb.append("\n");
                // Savings come from the summed line discounts when any exist, otherwise from the
                // sale-level discount. Neither prints when both are zero.
                if (discount > 0) {
                    sb.append(center("**   Saved Rs. " + df.format(discount) + "/- on MRP   **", 57));
                    sb.append("\n");
                } else if (sale.getDiscount() > 0) {
                    sb.append(center("**   Saved Rs. " + df.format(sale.getDiscount()) + "/- on MRP   **", 57));
                    sb.append("\n");
                }
                sb.append("_________________________________________________________");
                sb.append("\n");
                sb.append(center(" ** PAYMENT SUMMARY **", 57));
                sb.append("\n");

                // Net amount, discount and card type are joined as raw values, not through df, and
                // a null card type prints as "null".
                sb.append(padRight(padRight("Net Amount", 55 - ("" + sale.getNetAmount()).length()) + sale.getNetAmount(), 55));
                sb.append("\n");
                if (sale.getDiscount() > 0) {
                    sb.append(padRight(padRight("Discount Amount", 55 - ("" + sale.getDiscount()).length()) + sale.getDiscount(), 55));
                    sb.append("\n");
                }
                sb.append(padRight(padRight("Payment Mode", 55 - ("" + sale.getCardType()).length()) + sale.getCardType(), 55));
                sb.append("\n");

                // A null card type is treated as an ordinary payment here.
                if (sale.getCardType() != null && sale.getCardType().equalsIgnoreCase("PAYSWIFF") && sale.isCancelled()) {
                    String pydets[] = sale.getVoucherCode().split("@");
                    // For a cancelled sale of this card type, the card number is printed as the
                    // void RRN. A null voucher code or card number throws here, and the catch
                    // below ends the text at this point.
                    sb.append(padRight(padRight("VOID RRN ", 55 - sale.getCardNo().length()) + sale.getCardNo(), 55));
                    sb.append("\n");
                } else if (sale.getVoucherCode() != null && sale.getVoucherCode().split("@").length > 2) {
                    // The RRN is the third '@'-separated field of the voucher code, e.g.
                    // "P1@T9@R5" gives "R5".
                    String pydets[] = sale.getVoucherCode().split("@");
                    sb.append(padRight(padRight("RRN ", 55 - pydets[2].length()) + pydets[2], 55));
                    sb.append("\n");
                }
                sb.append("_________________________________________________________");
                sb.append("\n");
                sb.append("\n");
                // Footer lines print only inside the stored-sale branch, so a receipt without a
                // stored sale has no footer.
                String receiptFooter1 = DeviceUtil.getInstance().getReceiptFooter();
                String receiptFooterArray1[] = receiptFooter1.split("\\r?\\n");
                if (receiptFooterArray1 != null && receiptFooterArray1.length > 0) {
                    for (String sd : receiptFooterArray1) {
                        sb.append(center(sd, 57));
                        sb.append("\n");
                    }
                }
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The 30-column counterpart of convertSaleTaxSlabs for the handheld device. It falls back to
     * the cancelled-sales lookup, prints CGST and SGST on separate lines and leaves out the
     * discount column. The copy label prints only for cancelled sales, as the void banner.
     */
    private static String convertSaleTaxSlabs_58(Sale sale) {
        List<String> hsnCodes = new ArrayList<>();
        TreeMap<String, TreeMap<Long, TaxItem>> taxitemMap = getTaxesByHSNCodes(sale);
        if (df == null)
            df = new DecimalFormat("0.00");
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String receiptFooter = DeviceUtil.getInstance().getReceiptHeader();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        StringBuilder sb = new StringBuilder();
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            sb.append("\n");
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 30));
                sb.append("\n");
            }
        }

        sb.append("________________________________");
        sb.append("\n");
        sb.append("Date : " + sale.getDateCreated());
        sb.append("\n");
        String cashier = "Cashier:" + sale.getCashierCode();
        sb.append(cashier);
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");

        if (sale.getCustomer() != null && !sale.getCustomer().isEmpty()) {
            sb.append("Customer Name  : " + sale.getCustomer());
            sb.append("\n");
        } else if (sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
            sb.append("Customer Phone : " + sale.getMobileNo());
            sb.append("\n");
        }
        if (sale.isCancelled()) {
            sb.append("--------------------------------");
            sb.append(center("VOID SALE", 30));
            sb.append("\n");
            sb.append(center("VOID BY " + sale.getCashierCode(), 30));
            sb.append("\n");
            sb.append("--------------------------------");
        }
        sb.append("\n");
        sb.append(center("    INVOICE NO:" + sale.getReceiptNo(), 30));
        sb.append("\n");

        sale.getReceiptNo();

        sb.append("________________________________");
        sb.append("\n");
        sb.append("Particulars  Qty/Kg  MRP  Value ");
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");

        double total_qty = 0, totalmrp = 0, discount = 0, totalvalue = 0;
        hsnCodes.clear();
        Double taxTotalAmount;
        try {
            PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
            // A cancelled receipt is not among live sales, so the cancelled-sales lookup lets void
            // reprints still list their items.
            if (posSales == null)
                posSales = LoadContext.getPosSalesDao().getCancelledSalesByReceiptNo(sale.getReceiptNo());
            if (posSales != null) {
                Map<Double, List<PosItems>> mapTaxSlabs = getTaxSlab(posSales.getLineItems());
                for (Double d : mapTaxSlabs.keySet()) {
                    taxTotalAmount = 0.0;
                    for (PosItems items : mapTaxSlabs.get(d)) {
                        for (SaleItems si : sale.getSaleItems()) {
                            if (items.getMenuItemCode().equalsIgnoreCase(si.getItemCode())) {
                                if (items.getTaxItems() != null && items.getTaxItems().size() > 0) {

                                    for (TaxItem txItm : items.getTaxItems()) {
                                        taxTotalAmount += txItm.getTaxAmount();
                                    }
                                }
                                // Names longer than 14 characters are cut to 13.
                                String subItemname = si.getItemName().length() > 14 ? si.getItemName().substring(0, 13) : si.getItemName();

                                String qty = dff.format(items.getQuantity());
                                String amt = dff.format(items.getUnitPrice());
                                String discountamt = dff.format(items.getDiscountAmount());
                                String ttamt = dff.format(items.getQuantity() * items.getUnitPrice() - items.getDiscountAmount());
                                // Name plus a space is padded to 11, then qty and a space, padded
                                // to 17, price and a space, padded to 23, then the value. E.g.
                                // "Tea", qty 2 and price 50 give a 29-character line ending in
                                // "100.00". A 13-character name already passes column 11 and
                                // shifts the rest right.
                                String sub = padRight(subItemname + " ", 11) + qty + " ";
                                sub = padRight(sub, 17) + amt + " ";
                                sub = padRight(sub, 23) + ttamt;
                                sb.append(sub);
                                sb.append("\n");

                                total_qty += items.getQuantity();
                                totalvalue += items.getQuantity() * items.getUnitPrice() - items.getDiscountAmount();
                                totalmrp += items.getUnitPrice();
                                discount += items.getDiscountAmount();
                                break;

                            }
                        }
                    }
                    sb.append("--------------------------------");
                    sb.append("\n");
                    // Both halves are built from the same slab rate and tax total, so the CGST and
                    // SGST lines always carry the same numbers.
                    String cgst = (df.format(d / 2.0) + "%) Rs." + df.format(taxTotalAmount / 2.0));
                    String sgst = (df.format(d / 2.0) + "%) Rs." + df.format(taxTotalAmount / 2.0));
                    sb.append(center("CGST" + " (" + cgst, 30));
                    sb.append("\n");
                    sb.append(center("SGST" + " (" + sgst, 30));
                    sb.append("\n");
                    sb.append("--------------------------------");
                    sb.append("\n");
                }
                // These totals are joined as raw doubles, so they print like "3.0" and "150.0"
                // instead of through df.
                sb.append(padRight(padRight(padRight("Sub:" + sale.getSaleItems().size() + " Items ", 11) + total_qty + " ", 17) + totalmrp + " ", 23) + totalvalue);
                sb.append("\n");
                sb.append("________________________________");
                sb.append("\n");
                if (discount > 0) {
                    sb.append(center("**   Saved Rs. " + df.format(discount) + "/- on MRP   **", 30));
                    sb.append("\n");
                    sb.append("________________________________");
                    sb.append("\n");
                } else if (sale.getDiscount() > 0) {
                    sb.append(center("**   Saved Rs. " + df.format(sale.getDiscount()) + "/- on MRP   **", 30));
                    sb.append("\n");
                    sb.append("________________________________");
                    sb.append("\n");
                }
                sb.append(center(" ** PAYMENT SUMMARY **", 30));
                sb.append("\n");

                // Amounts right-align at column 30 using the length of their raw text, e.g.
                // "250.0" takes 5 columns after a 25-column label.
                sb.append(padRight(padRight("Net Amount", 30 - ("" + sale.getNetAmount()).length()) + sale.getNetAmount(), 30));
                sb.append("\n");
                if (sale.getDiscount() > 0) {
                    sb.append(padRight(padRight("Discount Amount", 30 - ("" + sale.getDiscount()).length()) + sale.getDiscount(), 30));
                    sb.append("\n");
                }
                sb.append(padRight(padRight("Payment Mode", 30 - ("" + sale.getCardType()).length()) + sale.getCardType(), 30));
                sb.append("\n");

                // The void and RRN rules match the 57-column version, with values right-aligned at
                // 30.
                if (sale.getCardType() != null && sale.getCardType().equalsIgnoreCase("PAYSWIFF") && sale.isCancelled()) {
                    String pydets[] = sale.getVoucherCode().split("@");
                    sb.append(padRight(padRight("VOID RRN ", 30 - sale.getCardNo().length()) + sale.getCardNo(), 30));
                    sb.append("\n");
                } else if (sale.getVoucherCode() != null && sale.getVoucherCode().split("@").length > 2) {
                    String pydets[] = sale.getVoucherCode().split("@");
                    sb.append(padRight(padRight("RRN ", 30 - pydets[2].length()) + pydets[2], 30));
                    sb.append("\n");
                }
                sb.append("________________________________");
                sb.append("\n");
                sb.append("\n");
                String receiptFooter1 = DeviceUtil.getInstance().getReceiptFooter();
                String receiptFooterArray1[] = receiptFooter1.split("\\r?\\n");
                if (receiptFooterArray1 != null && receiptFooterArray1.length > 0) {
                    for (String sd : receiptFooterArray1) {
                        sb.append(center(sd, 30));
                        sb.append("\n");
                    }
                }
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Builds the 40-column receipt for the "70" width. The title (seat block or profit center) and
     * invoice number come before the header lines, unlike the 80 layout. Then come card
     * transaction ids, a delivery address for DELIVERY or PICK UP sales, store, cashier, date, a
     * void banner, item rows, subtotal, discount, per-tax lines, grand total, payment mode, footer
     * and feed.
     */
    private static String convertSaletoString_70(Sale sale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        // The seat id is the sale's foreign currency value, as in the 80 layout, and no newline
        // follows it before the shared one below.
        if (DeviceUtil.getInstance().isSeatselection()) {
            sb.append(center("TAX INVOICE", 40));
            sb.append("\n");
            sb.append(center("TOKEN No:  " + sale.getToken(), 40));
            sb.append("\n");
            sb.append(center("SEAT ID :  " + sale.getForeignCurrency(), 40));
        } else
            sb.append(center(sale.getProfitCenter(), 40));
        sb.append("\n");
        sb.append("\n");
        sb.append(center("INVOICE No :  " + sale.getReceiptNo(), 40));
        sb.append("\n");
        // Header lines are centered in 40 columns; an empty header still gives one blank line.
        String receiptHeader = DeviceUtil.getInstance().getReceiptHeader();
        String receiptHeaderArray[] = receiptHeader.split("\\r?\\n");
        if (receiptHeaderArray != null && receiptHeaderArray.length > 0) {
            for (String sd : receiptHeaderArray) {
                sb.append(center(sd, 40));
                sb.append("\n");
            }
        }
        sb.append("\n");
        System.err.println(sale.getProfitCenter() + "  sale.getProfitCenter()");
        if (sale.getCardType() != null && sale.getCardType().equalsIgnoreCase("Rennetix")) {
            // Same card number layout as the 80-column receipt: RRN before '$', transaction id
            // after it.
            String txdets[] = sale.getCardNo().split("\\$");
            sb.append(center("RRN : " + txdets[0], 40));
            sb.append("\n");
            sb.append(center("Txn ID : " + txdets[1], 40));
            sb.append("\n");
        }
        // The address block prints only for DELIVERY or PICK UP sales with a customer code, and
        // without the birthday lookup of the 80 layout.
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty() && (sale.getProfitCenter().equalsIgnoreCase("DELIVERY") || sale.getProfitCenter().equalsIgnoreCase("PICK UP"))){
            sb.append("\n");
            sb.append(center("DELIVERY ADDRESS ", 40));
            sb.append("\n");
            sb.append(center("______________________", 40));
            sb.append("\n");
            sb.append("Name   : " + sale.getCustomer());
            sb.append("\n");
            sb.append("Mobile : " + sale.getMobileNo());
            sb.append("\n");
            // Addresses over 40 characters split at 40, e.g. 55 characters print 40 after the
            // label and 15 on the next line.
            if (sale.getAddress().length() > 40) {
                sb.append("Address : " + sale.getAddress().substring(0, 40));
                sb.append("\n");
                sb.append(sale.getAddress().substring(40, sale.getAddress().length()));
                sb.append("\n");
            } else {
                sb.append("Address : " + sale.getAddress());
                sb.append("\n");
            }
            sb.append("City    : " + sale.getCity());
            sb.append("\n");
            System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
        }
        // dining table names are collected in the shared buffer, not in the receipt
        PrinterUtil.sb.setLength(0);
        Collection<DiningTable> diningTables = sale.getDiningTables();
        if (diningTables != null && diningTables.size() != 0) {
            PrinterUtil.sb.append("");
            for (DiningTable d : diningTables) {
                if (d.getTableName().equalsIgnoreCase(PrinterUtil.sb.toString()))
                    continue;
                PrinterUtil.sb.append(d.getTableName());
            }
        }

        sb.append("\n");
        sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
        sb.append("\n");
        sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        sb.append("\n");
        sb.append("DATE : " + sale.getDateCreated());
        sb.append("\n");
        if (sale.isCancelled()) {
            sb.append("\n");
            sb.append(center("***********   VOID SALE    **********", 45));
            sb.append("\n");
            sb.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), 45));
            sb.append("\n");
        }
        sb.append("________________________________________");
        sb.append("\n");
        sb.append("QTY     ITEM                    PRICE");
        sb.append("");
        sb.append("\n");
        sb.append("_______________________________________");
        sb.append("\n");
        System.err.println("sale.getSaleItems().size()  " + sale.getSaleItems().size());
        for (SaleItems si : sale.getSaleItems()) {
            String total = df.format(si.getQty() * si.getUnitPrice());
            String subtotal = (si.getItemName().length() > 22) ? si.getItemName().substring(0, 21) : si.getItemName();
            subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
            // Quantity after one space, name from column 5 (cut to 21 when over 22) and the line
            // total right-aligned at column 40.
            sb.append(padRight(padRight(padRight("", 1) + si.getQty(), 5) + subtotal,
                    40 - total.length()) + total);
            sb.append("\n");

            if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                for (SaleSubItems ssi : si.getSubItems()) {
                    String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                    sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                            + (ssi.getItemName().length() > 17 ? ssi.getItemName().substring(0, 16) : ssi.getItemName())
                            , 40 - t.length()) + t);
                    sb.append("\n");
                }
            }
            if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                sb.append(padRight(si.getCustomizations().toString(), 5));
                sb.append("\n");
            }
            if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                sb.append(padRight(si.getNotes(), 5));
                sb.append("\n");
            }
        }
        sb.append("_______________________________________");
        sb.append("\n");
        sb.append(padRight(padRight("Subtotal",
                40 - df.format(sale.getTotalAmount()).length()) + df.format(sale.getTotalAmount()), 40));
        sb.append("\n");
        // The discount line is left out when the discount is exactly zero.
        if (sale.getDiscount() != 0) {
            sb.append(padRight(padRight("Discount", 40 - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()), 40));
            sb.append("\n");
        }

        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes());
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            if (txMap != null && txMap.size() > 0) {
                for (PosSaleTax ps : sale.getPosSaleTaxes()) {
                    try {
                        System.out.println(txMap.get(ps.getTaxId()).getTaxType() + "(" + txMap.get(ps.getTaxId()).getTaxValue() + "%");
                        // Tax lines are right-aligned at column 38, two columns short of the other
                        // amounts. A tax id missing from the map only skips that line.
                        sb.append(padRight(padRight(txMap.get(ps.getTaxId()).getTaxType() + "(" + txMap.get(ps.getTaxId()).getTaxValue()
                                + "%)", 38 - df.format(ps.getTaxAmount()).length()) + df.format(ps.getTaxAmount()), 38));
                        sb.append("\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        sb.append("______________________________________");
        sb.append("\n");
        sb.append(padRight(padRight("Grandtotal", 40 - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()), 40));
        sb.append("\n");
        // As in the 80 layout, parked orders without a card type get a Parked Order line instead
        // of a payment mode.
        if (sale.getCardType() != null) {
            sb.append(padRight(padRight("Payment Mode", 40 - sale.getCardType().length()) + sale.getCardType(), 40));
            sb.append("\n");
        } else if (sale.isParkOrder()) {
            sb.append(center("Parked Order", 40));
            sb.append("\n");
        }
        sb.append("_________________________________________");
        sb.append("\n");
        sb.append("\n");
        String receiptFooter = DeviceUtil.getInstance().getReceiptFooter();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 40));
                sb.append("\n");
            }
        }
        sb.append("\n");
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Builds a slip with the invoice number and each item's quantity and full name, plus its
     * sub-items, customizations and notes, without prices. The feed lines and cut command follow.
     * Names are neither cut nor padded, so long names run past the 45-column title width.
     */
    public static String convert_sale_to_token_58(Sale sale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        sb.append(center("INVOICE No :  " + sale.getReceiptNo(), 45));
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        sb.append("QTY     ITEM                ");
        sb.append("");
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");

        for (SaleItems si : sale.getSaleItems()) {
            String total = df.format(si.getQty() * si.getUnitPrice());
            String rate = df.format(si.getUnitPrice());
            String subtotal = si.getItemName();
            subtotal += (si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "";
            // Quantity after one space, padded to column 5, with the name straight after it.
            sb.append(padRight(padRight("", 1) + si.getQty(), 5) + subtotal);
            sb.append("\n");
            if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                for (SaleSubItems ssi : si.getSubItems()) {
                    sb.append(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                            + (ssi.getItemName())
                    );
                    sb.append("\n");
                }
            }
            if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                sb.append(padRight(si.getCustomizations().toString(), 5));
                sb.append("\n");
            }

            if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                sb.append(padRight(si.getNotes(), 5));
                sb.append("\n");
            }
        }
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }
        sb.append(DeviceUtil.getInstance().getPaperCutCommand());
        return sb.toString();
    }

    /**
     * Builds the 45-column sales summary for one business day. Items are grouped by category with
     * quantity and net amount, followed by the cash tendered. When payment-mode printing is on, it
     * adds per-payment-type totals from that day's sales, then discount, tax and net from the
     * DaySale and a printed-on time. With it off, the text ends after the cash line with no extra
     * feed.
     */
    public static String convert_daysale_to_string(DaySale daySale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        Double cashAmount = 0D;
        Double cardAmount = 0D;
        Double zomato = 0D;
        Double paytm = 0D;
        Double Foodpanda = 0D;
        Double swiggy = 0D;
        Double ubereats = 0D;
        Double other = 0D;
        Double sodexo = 0D;
        Double disAmt = 0D;
        Double taxAmt = 0D;
        Double totalAmt = 0D;

        StringBuilder sb = new StringBuilder();

        // ArrayListMultimap keeps a category's items in input order, while the categories
        // themselves come out in the multimap's hash order.
        Multimap<String, DaySaleItem> ctgrMap = ArrayListMultimap.create();
        for (DaySaleItem si : daySale.getDaySaleItems()) {
            ctgrMap.put(si.getCategory(), si);
        }
        ctgrMap.keySet();
        sb.append(center("SALES SUMMARY", 45));
        sb.append("\n");
        sb.append("BusinessDay : " + daySale.getFromDate());
        sb.append("\n");
        sb.append("Terminal : " + DeviceUtil.getInstance().getTerminal());
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        sb.append("Category                QTY         AMOUNT");
        sb.append("");
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        for (String ctgr : ctgrMap.keySet()) {
            Collection<DaySaleItem> col = ctgrMap.get(ctgr);
            sb.append(ctgr);
            sb.append("\n");
            for (DaySaleItem si : col) {
                // The name follows one space, cut to 19 when over 20. The quantity is
                // right-aligned at column 30 and the net amount at column 40, both as raw values.
                // A quantity or amount too long for its gap makes the width reach 0 and padRight
                // throws.
                sb.append(padRight(padRight(padRight("" + padRight("", 1), 1) + (si.getItemName().length() > 20 ? si.getItemName().substring(0, 19) : si.getItemName()), 30 - String.valueOf(si.getQty()).length()) + si.getQty(), 40 - String.valueOf(si.getNetAmount()).length()) + si.getNetAmount());
                sb.append("\n");
            }
        }

        // The day's sales are queried by the business date. A failed query is printed, and every
        // bucket stays zero.
        if (DeviceUtil.getInstance().isPayment_mode_print()) {
            try {
                List<Sale> sales = LoadContext.getSaleDao().findSalesByBusinessDate(daySale.getFromDate());
                for (Sale sale : sales) {
                    // Sales with no card type are skipped, even in the total, discount and tax
                    // sums. Card type names are matched exactly, case included. A type matching
                    // none of them still adds to those sums but to no printed bucket.
                    if (sale.getCardType() != null) {
                        if (sale.getCardType().equals("CASH")) {
                            cashAmount = cashAmount + sale.getNetAmount();
                        } else if (sale.getCardType().equals("CARD")) {
                            cardAmount = cardAmount + sale.getNetAmount();
                        } else if (sale.getCardType().equals("PAYTM")) {
                            paytm = paytm + sale.getNetAmount();
                        } else if (sale.getCardType().equals("SWIGGY")) {
                            swiggy = swiggy + sale.getNetAmount();
                        } else if (sale.getCardType().equals("ZOMATO")) {
                            zomato = zomato + sale.getNetAmount();
                        } else if (sale.getCardType().equals("F PANDA")) {
                            Foodpanda = Foodpanda + sale.getNetAmount();
                        } else if (sale.getCardType().equals("U-EATS")) {
                            ubereats = ubereats + sale.getNetAmount();
                        } else if (sale.getCardType().equals("SODEXO")) {
                            sodexo = sodexo + sale.getNetAmount();
                        } else if (sale.getCardType().equals("OTHER")) {
                            other = other + sale.getNetAmount();
                        }
                        totalAmt = totalAmt + sale.getTotalAmount();
                        disAmt = disAmt + sale.getDiscount();
                        taxAmt = taxAmt + sale.getTaxAmount();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");

        // The cash line uses the DaySale's tendered cash, not the cash bucket summed from the
        // sales above. It is right-aligned at column 40.
        sb.append(padRight(padRight("Cash Amount :", 1), 40 - df.format(daySale.getCashTendered()).length()) + df.format(daySale.getCashTendered()));
        sb.append("\n");
        if (DeviceUtil.getInstance().isPayment_mode_print()) {
            // Each bucket prints only when nonzero. E.g. card sales of 200 and 150 print "Card
            // Amount :" followed by "350.00" ending at column 40.
            if (cardAmount != 0) {
                sb.append(padRight(padRight("Card Amount :", 1), 40 - df.format(cardAmount).length()) + df.format(cardAmount));
                sb.append("\n");
            }
            if (paytm != 0) {
                sb.append(padRight(padRight("Paytm Amount :", 1), 40 - df.format(paytm).length()) + df.format(paytm));
                sb.append("\n");
            }
            if (other != 0) {
                sb.append(padRight(padRight("Other Amount :", 1), 40 - df.format(other).length()) + df.format(other));
                sb.append("\n");
            }
            if (sodexo != 0) {
                sb.append(padRight(padRight("Sodexo Amount :", 1), 40 - df.format(sodexo).length()) + df.format(sodexo));
                sb.append("\n");
            }
            if (zomato != 0) {
                sb.append(padRight(padRight("Zomato Amount :", 1), 40 - df.format(zomato).length()) + df.format(zomato));
                sb.append("\n");
            }
            if (swiggy != 0) {
                sb.append(padRight(padRight("Swiggy Amount :", 1), 40 - df.format(swiggy).length()) + df.format(swiggy));
                sb.append("\n");
            }
            if (Foodpanda != 0) {
                sb.append(padRight(padRight("Food Panda Amount :", 1), 40 - df.format(Foodpanda).length()) + df.format(Foodpanda));
                sb.append("\n");
            }
            if (ubereats != 0) {
                sb.append(padRight(padRight("Uber Eats Amount :", 1), 40 - df.format(ubereats).length()) + df.format(ubereats));
                sb.append("\n");
            }

            // Discount, tax and net come from the DaySale record, not from the sums collected over
            // the individual sales.
            sb.append(padRight(padRight("Discount Amount :", 1), 40 - df.format(daySale.getDiscount()).length()) + df.format(daySale.getDiscount()));
            sb.append("\n");
            sb.append(padRight(padRight("Tax Amount :", 1), 40 - df.format(daySale.getTaxAmount()).length()) + df.format(daySale.getTaxAmount()));
            sb.append("\n");
            sb.append(padRight(padRight("Net Amount :", 1), 40 - df.format(daySale.getNetAmount()).length()) + df.format(daySale.getNetAmount()));
            sb.append("\n\n");
            // The time is the moment of printing, formatted by the shared US date-time formatter.
            sb.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));
            sb.append("\n\n\n\n\n\n\n");
        }
        return sb.toString();
    }

    /**
     * Same category layout as the sales summary, followed by discount, tax, cash, card and net
     * taken only from the DaySale record, with no per-sale query. It ends with a printed-on time
     * and seven newlines.
     */
    public static String convert_daysale_to_profitcenter_report(DaySale daySale) {
        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder sb = new StringBuilder();
        Multimap<String, DaySaleItem> ctgrMap = ArrayListMultimap.create();
        for (DaySaleItem si : daySale.getDaySaleItems()) {
            ctgrMap.put(si.getCategory(), si);
        }
        ctgrMap.keySet();
        sb.append(center("PROFIT CENTER WISE SALE SUMMARY", 45));
        sb.append("\n");
        sb.append("BusinessDay : " + daySale.getFromDate());
        sb.append("\n");
        sb.append("Terminal : " + DeviceUtil.getInstance().getTerminal());
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        sb.append("Category                QTY         AMOUNT");
        sb.append("");
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        for (String ctgr : ctgrMap.keySet()) {
            Collection<DaySaleItem> col = ctgrMap.get(ctgr);
            sb.append(ctgr);
            sb.append("\n");
            for (DaySaleItem si : col) {
                sb.append(padRight(padRight(padRight("" + padRight("", 1), 1) + (si.getItemName().length() > 20 ? si.getItemName().substring(0, 19) : si.getItemName()), 30 - String.valueOf(si.getQty()).length()) + si.getQty(), 40 - String.valueOf(si.getNetAmount()).length()) + si.getNetAmount());
                sb.append("\n");
            }

        }
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");

        sb.append(padRight(padRight("Discount Amount :", 1), 40 - df.format(daySale.getDiscount()).length()) + df.format(daySale.getDiscount()));
        sb.append("\n");
        sb.append(padRight(padRight("Tax Amount :", 1), 40 - df.format(daySale.getTaxAmount()).length()) + df.format(daySale.getTaxAmount()));
        sb.append("\n");


        // Cash and card both come from the tendered totals on the DaySale.
        sb.append(padRight(padRight("Cash Amount :", 1), 40 - df.format(daySale.getCashTendered()).length()) + df.format(daySale.getCashTendered()));
        sb.append("\n");
        sb.append(padRight(padRight("Card Amount :", 1), 40 - df.format(daySale.getCardTendered()).length()) + df.format(daySale.getCardTendered()));
        sb.append("\n");
        sb.append(padRight(padRight("Net Amount :", 1), 40 - df.format(daySale.getNetAmount()).length()) + df.format(daySale.getNetAmount()));
        sb.append("\n\n");
        sb.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));
        sb.append("\n\n\n\n\n\n\n");
        return sb.toString();
    }

    /**
     * Prints one block per cashier and then one per profit center. Each block sums gross,
     * discount, tax and net over its rows. Keys are sorted through a TreeSet, so a null cashier
     * code or profit center throws there.
     */
    public static String cashier_sale_report_80mm(List<CashierWiseDaySale> daySaleList) {

        Map<String, List<CashierWiseDaySale>> ccwisesales = new HashMap<>();

        if (df == null)
            df = new DecimalFormat("0.00");

        // Rows are grouped by cashier code, each group keeping the input order.
        ccwisesales = getmapListByCC(daySaleList);

        StringBuilder sb = new StringBuilder();
        sb.append(center("CASHIER WISE SALE SUMMARY", 45));
        sb.append("\n");
        sb.append("Branch : " + DeviceUtil.getInstance().getBranchCode());
        sb.append("\n");
        sb.append("Terminal : " + DeviceUtil.getInstance().getTerminal());
        sb.append("\n");

        for (String cc : new TreeSet<String>(ccwisesales.keySet())) {
            double grosssales = 0.0, discountsl = 0.0, netsl = 0.0, txslsmslt = 0.0;
            List<CashierWiseDaySale> salesList = ccwisesales.get(cc);
            sb.append("\n");
            sb.append("_________________________________________");
            sb.append("\n");
            sb.append(center("Cashier : " + cc, 45));
            sb.append("\n");
            for (CashierWiseDaySale sl : salesList) {
                discountsl += sl.getDiscountAmount();
                netsl += sl.getNetAmount();
                grosssales += sl.getGrossAmount();
                txslsmslt += sl.getTaxAmount();
            }
            // A sign sits between label and amount: three spaces for gross and net, " - " for
            // discount and " + " for tax. Every amount therefore ends at column 43.
            sb.append(padRight(padRight("Gross Amount :", 1), 40 - df.format(grosssales).length()) + "   " + df.format(grosssales));
            sb.append("\n");
            sb.append(padRight(padRight("Discount Amount :", 1), 40 - df.format(discountsl).length()) + " - " + df.format(discountsl));
            sb.append("\n");
            sb.append(padRight(padRight("Tax Amount :", 1), 40 - df.format(txslsmslt).length()) + " + " + df.format(txslsmslt));
            sb.append("\n");
            sb.append(padRight(padRight("Net Amount :", 1), 40 - df.format(netsl).length()) + "   " + df.format(netsl));
            sb.append("\n");
        }
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        sb.append(center("PROFIT CENTER WISE SALE SUMMARY", 45));
        sb.append("\n");

        Map<String, List<CashierWiseDaySale>> pcwisesales = new HashMap<>();
        ccwisesales.clear();
        pcwisesales = getmapListByPC(daySaleList);
        // The same rows are grouped a second time by profit center, so each sale counts once in
        // the cashier blocks and once in the profit center blocks.
        for (String pc : new TreeSet<String>(pcwisesales.keySet())) {
            double grosssales = 0.0, discountsl = 0.0, netsl = 0.0, txslsmslt = 0.0;
            List<CashierWiseDaySale> salesList = pcwisesales.get(pc);
            sb.append("_________________________________________");
            sb.append("\n");
            sb.append(center("Profit Center : " + pc, 45));
            sb.append("\n");
            for (CashierWiseDaySale sl : salesList) {
                discountsl += sl.getDiscountAmount();
                netsl += sl.getNetAmount();
                grosssales += sl.getGrossAmount();
                txslsmslt += sl.getTaxAmount();
            }
            sb.append(padRight(padRight("Gross Amount :", 1), 40 - df.format(grosssales).length()) + "   " + df.format(grosssales));
            sb.append("\n");
            sb.append(padRight(padRight("Discount Amount :", 1), 40 - df.format(discountsl).length()) + " - " + df.format(discountsl));
            sb.append("\n");
            sb.append(padRight(padRight("Tax Amount :", 1), 40 - df.format(txslsmslt).length()) + " + " + df.format(txslsmslt));
            sb.append("\n");
            sb.append(padRight(padRight("Net Amount :", 1), 40 - df.format(netsl).length()) + "   " + df.format(netsl));
            sb.append("\n");
        }
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        sb.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));
        sb.append("\n\n\n\n\n\n\n");
        return sb.toString();
    }

    /**
     * Groups expenses by category in sorted order. For each expense it lists amount, creator,
     * payment mode, paid-to and either the petty cash flag or the vendor id, then a category
     * total, and finally a grand total. A null category throws in the TreeSet.
     */
    public static String expenses_report_80mm(List<ProcessExpense> processExpenses, String currentbusinessDate) {

        Map<String, List<ProcessExpense>> expensesListByCC = new HashMap<>();

        if (df == null)
            df = new DecimalFormat("0.00");
        expensesListByCC = getExpensemapList(processExpenses);

        StringBuilder sb = new StringBuilder();
        sb.append(center("EXPENSES SUMMARY", 45));
        sb.append("\n");
        sb.append("Branch : " + DeviceUtil.getInstance().getBranchCode());
        sb.append("\n");
        sb.append("Terminal : " + DeviceUtil.getInstance().getTerminal());
        sb.append("\n");
        sb.append("Date : " + currentbusinessDate);
        sb.append("\n");
        double totalexpenses = 0.0;
        for (String ec : new TreeSet<String>(expensesListByCC.keySet())) {
            double exptot = 0.0;
            List<ProcessExpense> processExpenses1 = expensesListByCC.get(ec);
            sb.append("\n");
            sb.append("_________________________________________");
            sb.append("\n");
            sb.append(center("Expense Category : " + ec, 45));
            sb.append("\n");
            // exptot restarts for each category while totalexpenses runs across all of them. E.g.
            // 100 and 50 under one category and 30 under another print totals 150.00 and 30.00 and
            // a grand total of 180.00.
            for (ProcessExpense ex : processExpenses1) {
                totalexpenses += ex.getAmount();
                exptot += ex.getAmount();
                sb.append(padRight(padRight("Amount :", 1), 40 - df.format(ex.getAmount()).length()) + df.format(ex.getAmount()));
                sb.append("\n");
                // Creator, payment mode and paid-to have their lengths read for right-alignment,
                // so a null in any of them throws.
                sb.append(padRight(padRight("Created By  :", 1), 40 - ex.getCreatedBy().length()) + ex.getCreatedBy());
                sb.append("\n");
                sb.append(padRight(padRight("Payment Mode :", 1), 40 - ex.getPaymentMode().length()) + ex.getPaymentMode());
                sb.append("\n");
                sb.append(padRight(padRight("Paid To :", 1), 40 - ex.getPaidTo().length()) + ex.getPaidTo());
                sb.append("\n");
                // Petty cash expenses show the flag ("true") instead of a vendor id.
                if (ex.isPettyCash()) {
                    sb.append(padRight(padRight("Is Petty Cash :", 1), 40 - ("" + ex.isPettyCash()).length()) + ex.isPettyCash());
                    sb.append("\n");
                } else {
                    sb.append(padRight(padRight("Vendor ID :", 1), 40 - ("" + ex.getVendorId()).length()) + ex.getVendorId());
                    sb.append("\n");
                }
                sb.append("\n");
            }
            sb.append("\n");
            sb.append(padRight(padRight("Total Amount :", 1), 40 - df.format(exptot).length()) + df.format(exptot));
            sb.append("\n");
        }

        sb.append("_________________________________________");
        sb.append("\n");
        sb.append(padRight(padRight("Total Expenses  :", 1), 40 - df.format(totalexpenses).length()) + df.format(totalexpenses));
        sb.append("\n");
        sb.append("_________________________________________");
        sb.append("\n");
        sb.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));
        sb.append("\n\n\n\n\n\n\n");
        return sb.toString();
    }


    /**
     * Builds the 30-column sales summary, with categories and items as in the 45-column version
     * but narrower. It ends with delivery charges, discount, tax, cash, card, credit, voucher and
     * net amounts, all from the DaySale record.
     */
    public static String convert_daysale_to_string_58(DaySale daySale) {
        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder sb = new StringBuilder();
        Multimap<String, DaySaleItem> ctgrMap = ArrayListMultimap.create();
        for (DaySaleItem si : daySale.getDaySaleItems()) {
            ctgrMap.put(si.getCategory(), si);
        }
        ctgrMap.keySet();
        sb.append(center("SALES SUMMARY", 25));
        sb.append("\n");
        sb.append("BusinessDay : " + daySale.getFromDate());
        sb.append("\n");
        sb.append("Terminal : " + DeviceUtil.getInstance().getTerminal());
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");
        sb.append("Category         QTY     AMOUNT");
        sb.append("");
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");
        for (String ctgr : ctgrMap.keySet()) {
            Collection<DaySaleItem> col = ctgrMap.get(ctgr);
            sb.append(ctgr);
            sb.append("\n");
            for (DaySaleItem si : col) {
                // Names longer than 10 characters are cut to 9. The unit of measure is always
                // added in brackets, so a missing one prints as "(null)".
                String item = (si.getItemName().length() > 10) ? si.getItemName().substring(0, 9) : si.getItemName();
                item += "(" + si.getUom() + ")";
                // The quantity is right-aligned at column 20 and the net amount at column 30.
                sb.append(padRight(padRight(padRight("" + padRight("", 1), 1) + item, 20 - String.valueOf(si.getQty()).length()) + si.getQty(), 30 - String.valueOf(si.getNetAmount()).length()) + si.getNetAmount());
                sb.append("\n");
            }
        }
        sb.append("\n");
        sb.append("________________________________");
        sb.append("\n");

        // Every amount line is right-aligned at column 30 through df.
        sb.append(padRight(padRight("Delivery Charges :", 1), 30 - df.format(daySale.getDeliveryCharges()).length()) + df.format(daySale.getDeliveryCharges()));
        sb.append("\n");
        sb.append(padRight(padRight("Discount Amount :", 1), 30 - df.format(daySale.getDiscount()).length()) + df.format(daySale.getDiscount()));
        sb.append("\n");
        sb.append(padRight(padRight("Tax Amount :", 1), 30 - df.format(daySale.getTaxAmount()).length()) + df.format(daySale.getTaxAmount()));
        sb.append("\n");
        sb.append(padRight(padRight("Cash Amount :", 1), 30 - df.format(daySale.getCashTendered()).length()) + df.format(daySale.getCashTendered()));
        sb.append("\n");
        sb.append(padRight(padRight("Card Amount :", 1), 30 - df.format(daySale.getCardTendered()).length()) + df.format(daySale.getCardTendered()));
        sb.append("\n");
        sb.append(padRight(padRight("Credit Amount :", 1), 30 - df.format(daySale.getCreditAmount()).length()) + df.format(daySale.getCreditAmount()));
        sb.append("\n");
        sb.append(padRight(padRight("Voucher Amount :", 1), 30 - df.format(daySale.getVouchers()).length()) + df.format(daySale.getVouchers()));
        sb.append("\n");
        sb.append(padRight(padRight("Net Amount :", 1), 30 - df.format(daySale.getNetAmount()).length()) + df.format(daySale.getNetAmount()));
        sb.append("\n\n");
        sb.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));
        sb.append("\n\n\n\n");
        return sb.toString();
    }

    /**
     * Groups rows by cashier code into lists that keep input order. The HashMap also lets a null
     * code form its own group.
     */
    public static Map<String, List<CashierWiseDaySale>> getmapListByCC(List<CashierWiseDaySale> ct) {
        Map<String, List<CashierWiseDaySale>> bkrMap = new HashMap<>();
        System.err.println(" list size " + ct.size());
        for (CashierWiseDaySale o : ct) {
            if (bkrMap.containsKey(o.getCashierCode())) {
                List<CashierWiseDaySale> list = bkrMap.get(o.getCashierCode());
                list.add(o);
                bkrMap.put(o.getCashierCode(), list);
            } else {
                List<CashierWiseDaySale> list = new ArrayList<>();
                list.add(o);
                bkrMap.put(o.getCashierCode(), list);
            }
        }
        System.err.println(" ** " + bkrMap.size());
        return bkrMap;
    }


    /**
     * Same grouping as getmapListByCC, keyed by profit center.
     */
    public static Map<String, List<CashierWiseDaySale>> getmapListByPC(List<CashierWiseDaySale> ct) {
        Map<String, List<CashierWiseDaySale>> bkrMap = new HashMap<>();
        System.err.println(" list size " + ct.size());
        for (CashierWiseDaySale o : ct) {
            if (bkrMap.containsKey(o.getProfitCenter())) {
                List<CashierWiseDaySale> list = bkrMap.get(o.getProfitCenter());
                list.add(o);
                bkrMap.put(o.getProfitCenter(), list);
            } else {
                List<CashierWiseDaySale> list = new ArrayList<>();
                list.add(o);
                bkrMap.put(o.getProfitCenter(), list);
            }
        }
        System.err.println(" ** " + bkrMap.size());
        return bkrMap;
    }

    /**
     * Builds a 40-column receipt for messaging, with asterisks around the invoice number, item
     * names and payment mode. The subtotal is summed from the items rather than taken from the
     * sale. If the sale carries no taxes, they are loaded from storage into it first. Card sales
     * with an '@' voucher code show card number, payment id, transaction id and RRN, then a
     * thank-you line.
     */
    public static String convertSaletoString_whatsApp(Sale sale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        sb.append(center(" Hi Patron!!", 40));
        sb.append("\n");

        // The asterisks count toward the 40 columns that center fits the text into.
        sb.append(center("INVOICE No :  *" + sale.getReceiptNo()+"*", 40));
        sb.append("\n");
        String receiptFooter = DeviceUtil.getInstance().getReceiptHeader();
        String receiptFooterArray[] = receiptFooter.split("\\r?\\n");
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            sb.append("\n");

            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 40));
                sb.append("\n");
            }

        }
        if (sale.isCancelled()) {
            sb.append("\n");
            sb.append(center("***  VOID SALE  ***", 40));
            sb.append("\n");
            sb.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), 40));
            sb.append("\n");
        }
        // Only clears the shared buffer; this method collects nothing into it.
        PrinterUtil.sb.setLength(0);
        sb.append("\n");
        sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        sb.append("\n");
        sb.append("DATE : " + sale.getDateCreated());
        sb.append("\n");
        sb.append("________________________________________");
        sb.append("\n");
        sb.append("QTY          ITEM               PRICE");
        sb.append("");
        sb.append("\n");
        sb.append("________________________________________");
        sb.append("\n");
        double totalperSale = 0.0;
        for (SaleItems si : sale.getSaleItems()) {
            String total = df.format(si.getQty() * si.getUnitPrice());
            // The subtotal is the sum of qty times unit price over the main items, e.g. 2 at 50
            // and 1 at 30 give 130.00. Sub-item prices are not added.
            totalperSale += si.getUnitPrice() * si.getQty();
            String subtotal = (si.getItemName().length() > 17) ? si.getItemName().substring(0, 17) : si.getItemName();
            // Quantity after one space, padded to 4, then a space and the name (cut to 17) between
            // asterisks, with the total right-aligned at column 40.
            sb.append(padRight(padRight(padRight("", 1) + si.getQty(), 4) + " " + "*" + subtotal+"*", 40 - total.length()) + total);
            sb.append("\n");
            if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                for (SaleSubItems ssi : si.getSubItems()) {
                    String t = df.format(ssi.getQty() * ssi.getUnitPrice());
                    sb.append(padRight(padRight("" + padRight("", 1), 5) + "(" + ssi.getQty() + ")"
                            + (ssi.getItemName().length() > 15 ? ssi.getItemName().substring(0, 15) : ssi.getItemName())
                            , 40 - t.length()) + t);
                    sb.append("\n");
                }
            }
            if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                sb.append(padRight(si.getCustomizations().toString(), 5));
                sb.append("\n");
            }

            if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                sb.append(padRight(si.getNotes(), 5));
                sb.append("\n");
            }

        }
        sb.append("________________________________________");
        sb.append("\n");
        sb.append(padRight(padRight("Subtotal",
                40 - df.format(totalperSale).length()) + df.format(totalperSale), 40));
        sb.append("\n");
        // The discount line prints only for a positive discount, not for a negative one.
        if (sale.getDiscount() > 0) {
            sb.append(padRight(padRight("Discount", 40 - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()), 40));
            sb.append("\n");
        }
        // When the sale carries no taxes, they are reloaded from the stored sale and copied into
        // the sale's own tax collection, or set as it when there is none. This changes the sale
        // passed in, and a failed lookup is only printed.
        if (sale.getPosSaleTaxes() == null || sale.getPosSaleTaxes().size() == 0) {
            System.err.println("IM FOR NULL TAX  ");
            try {
                PosSales posSale = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
                List<PosSaleTax> posSaleTaxes = LoadContext.getPosSaleTaxDao().getSaleTaxById(posSale.getId());
                if (posSaleTaxes != null && posSaleTaxes.size() > 0) {
                    if (sale.getPosSaleTaxes() == null) {
                        sale.setPosSaleTaxes(posSaleTaxes);
                    } else {
                        sale.getPosSaleTaxes().clear();
                        sale.getPosSaleTaxes().addAll(posSaleTaxes);
                    }
                } else {
                    System.err.println("TAX NOT FOUND IN DB " + posSale.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            try {
                HashMap<Integer, TaxMap> catetaxMap = DeviceUtil.getInstance().getCategoryTaxHashMap();
                // putAll writes the category taxes into whatever map getTaxHashMap returned. If
                // that map is null and category taxes exist, the NullPointerException is caught
                // here and the check below skips the tax lines.
                if (catetaxMap != null)
                    txMap.putAll(catetaxMap);

                LoadContext.getHelper().getTaxDao().queryForAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (txMap != null && txMap.size() > 0) {
                // Copying into a LinkedHashSet drops taxes that are equal under PosSaleTax's
                // equals while keeping their order.
                Set<PosSaleTax> posSaleTaxes = new LinkedHashSet<>(sale.getPosSaleTaxes());
                for (PosSaleTax ps : posSaleTaxes) {
                    try {
                      // Unlike the printed receipts, the rate is shown without a percent sign. A
                      // tax id missing from the map only skips its line.
                      sb.append(padRight(padRight(txMap.get(ps.getTaxId()).getTaxType() + "(" + txMap.get(ps.getTaxId()).getTaxValue()
                              + ")"
                              , 40 - df.format(ps.getTaxAmount()).length()) + df.format(ps.getTaxAmount()), 40));
                      sb.append("\n");
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                }

            }
        } else {
            System.out.println(sale.getPosSaleTaxes() == null ? "sale.getPosSaleTaxes() is null" : "sale.getPosSaleTaxes() is zero");
        }
        sb.append("________________________________________");
        sb.append("\n");
        sb.append(padRight(padRight("Grandtotal",
                40 - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()), 40));
        sb.append("\n");
        // Parked orders show Payment Awaited instead of a payment mode.
        if (sale.isParkOrder()) {
            sb.append(center("Payment Awaited", 40));
            sb.append("\n");
        } else {
            sb.append(center("Payment mode *" + sale.getPaymentMode()+"*", 40));
            sb.append("\n");
        }
        sb.append("________________________________________");
        sb.append("\n");
        if(!sale.isParkOrder() && sale.getPaymentMode()!=null && sale.getPaymentMode().equalsIgnoreCase("card") && (sale.getVoucherCode()!=null && !sale.getVoucherCode().isEmpty() && sale.getVoucherCode().contains("@"))){
            // Voucher code layout is payment id @ transaction id @ RRN, e.g. "P1@T9@R5". The RRN
            // line is printed only when a third field is present.
            String pydets[] =  sale.getVoucherCode().split("@");
            if (sale.getCardNo() != null && !sale.getCardNo().isEmpty()) {
                sb.append(padRight(padRight("Card Number", 40 - sale.getCardNo().length()) + sale.getCardNo(), 40));
                sb.append("\n");
            }
            // The payment id is the first '@' field and the transaction id the second. A code such
            // as "P1@" splits into one element, since split drops trailing empty strings, and
            // throws at pydets[1].
            sb.append(padRight(padRight("Payment Id", 40 - pydets[0].length()) + pydets[0], 40));
            sb.append("\n");
            sb.append(padRight(padRight("Transaction Id", 40 - pydets[1].length()) + pydets[1], 40));
            sb.append("\n");
            if (pydets.length > 2) {
                sb.append(padRight(padRight("RRN No", 40 - pydets[2].length()) + pydets[2], 40));
                sb.append("\n");
            }
            sb.append("________________________________________");
            sb.append("\n");

            // The thank-you line prints only in this card branch; other sales go straight to the
            // footer.
            sb.append(center("Thank you. Visit again", 40));
            sb.append("\n");
        }
        // Footer lines are centered in 40 columns and reuse the header variables.
        receiptFooter = DeviceUtil.getInstance().getReceiptFooter();
        receiptFooterArray = receiptFooter.split("\\r?\\n");
        if (receiptFooterArray != null && receiptFooterArray.length > 0) {
            for (String sd : receiptFooterArray) {
                sb.append(center(sd, 40));
                sb.append("\n");
            }
        }
        sb.append("\n");

        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Same grouping as getmapListByCC, keyed by expense category.
     */
    public static Map<String, List<ProcessExpense>> getExpensemapList(List<ProcessExpense> ct) {
        Map<String, List<ProcessExpense>> bkrMap = new HashMap<>();
        System.err.println(" list size " + ct.size());
        for (ProcessExpense o : ct) {
            if (bkrMap.containsKey(o.getExpenseCategory())) {
                List<ProcessExpense> list = bkrMap.get(o.getExpenseCategory());
                list.add(o);
                bkrMap.put(o.getExpenseCategory(), list);
            } else {
                List<ProcessExpense> list = new ArrayList<>();
                list.add(o);
                bkrMap.put(o.getExpenseCategory(), list);
            }
        }
        System.err.println(" ** " + bkrMap.size());
        return bkrMap;
    }

    /**
     * Groups line items by their first tax percentage into LinkedLists that keep input order. Two
     * rates fall in one slab only when their Double values are equal, and a null rate forms its
     * own group.
     */
    public static Map<Double, List<PosItems>> getTaxSlab(Collection<PosItems> posLineItems) {
        Map<Double, List<PosItems>> bkrMap = new HashMap<>();
        for (PosItems ls : posLineItems) {
            if (!bkrMap.containsKey(ls.getTaxPct1())) {
                List<PosItems> k = new LinkedList<PosItems>();
                k.add(ls);
                bkrMap.put(ls.getTaxPct1(), k);
            } else {
                List<PosItems> k = bkrMap.get(ls.getTaxPct1());
                k.add(ls);
                bkrMap.put(ls.getTaxPct1(), k);

            }

        }
        return bkrMap;
    }

    /**
     * The value per item code is the sum of the item's tax rates, e.g. rates 9
     * and 9 give 18. An item with no tax items maps to 0.0. A repeated item code keeps the value
     * of its last occurrence. Missing tax maps are loaded and stored back on the item.
     */
    public static Map<String, Double> taxRateByItemCode(Sale sale) {
        Map<String, Double> taxRateMap = new HashMap<>();
        for (SaleItems si : sale.getSaleItems()) {
            if (si.getTaxItemsMap() == null || si.getTaxItemsMap().size() == 0) {
                System.out.println("TaxItemMap is null Now ");
                // getTaxItems returns null when it finds nothing or the query fails. That case
                // falls to the 0.0 branch below.
                si.setTaxItemsMap(getTaxItems(si.getId()));
            }
            System.err.println(si.getItemCode() + " item code");
            Double taxRate = 0.0;
            if (si.getTaxItemsMap() != null && si.getTaxItemsMap().size() > 0) {
                for (TaxItem tx : si.getTaxItemsMap().values()) {
                    taxRate += tx.getTaxRate();
                }

                taxRateMap.put(si.getItemCode(), taxRate);
            } else {
                taxRateMap.put(si.getItemCode(), 0.0);
            }
        }
        return taxRateMap;
    }

    /**
     * Builds, for each HSN code in sorted order, a map from tax id to a TaxItem whose taxable and
     * tax amounts are summed over the sale's items. Items without tax data or without an HSN code
     * are left out. A sale with no items returns null, so callers must check before use.
     */
    public static TreeMap<String, TreeMap<Long, TaxItem>> getTaxesByHSNCodes(Sale sale) {
        for (SaleItems si : sale.getSaleItems()) {
            System.err.println("SALE "+si.getId()+ "   "+si.getItemName());
        }

        // The stored sale and its items are read only to log their ids. A failed lookup is printed
        // and does not stop the grouping.
        try {
            Sale posSale = LoadContext.getSaleDao().getSaleByReceipt(sale.getReceiptNo());
            List<SaleItems> posSaleItems = LoadContext.getSaleItemsDao().getSaleItemsBySale(posSale);
                if(posSaleItems!=null){
                    for (SaleItems si : posSaleItems) {
                        System.err.println("DB "+si.getId()+ "   "+si.getItemName());
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {
            TreeMap<String, TreeMap<Long, TaxItem>> taxMap = new TreeMap<>();
            for (SaleItems si : sale.getSaleItems()) {
                // Missing tax maps are loaded and stored on the sale item, so a later call on the
                // same sale does not query them again.
                if (si.getTaxItemsMap() == null || si.getTaxItemsMap().size() == 0) {
                    System.out.println("TaxItemMap is null Now ");
                    si.setTaxItemsMap(getTaxItems(si.getId()));
                }

                // Items still without tax data after loading are skipped by the continue.
                if (si.getTaxItemsMap() != null && si.getTaxItemsMap().size() > 0) {

                } else
                    continue;
                if (si.getTaxItemsMap() != null && si.getTaxItemsMap().size() > 0 && si.getHsnCode() != null) {
                    for (TaxItem t : si.getTaxItemsMap().values()) {

                        if (taxMap.containsKey(si.getHsnCode())) {
                            TreeMap<Long, TaxItem> hsnTax = taxMap.get(si.getHsnCode());
                            if (hsnTax.containsKey(t.getTaxId())) {
                                double tamt = 0.0, txmt = 0.0;
                                TaxItem stored = hsnTax.get(t.getTaxId());
                                // The sum goes into a new TaxItem, so no sale item's own tax
                                // object takes another item's amounts.
                                TaxItem taxItem = new TaxItem();
                                // The new entry keeps the stored entry's id, name, rate and
                                // inclusive flag; only the two amounts become sums.
                                taxItem.setTaxId(stored.getTaxId());
                                taxItem.setTaxName(stored.getTaxName());
                                taxItem.setTaxRate(stored.getTaxRate());
                                taxItem.setTaxInclusive(stored.getTaxInclusive());
                                // E.g. a stored entry of taxable 150 and tax 13.5 plus an item
                                // with 20 and 1.8 becomes 170 and 15.3.
                                tamt += stored.getTaxableAmount();
                                tamt += t.getTaxableAmount();
                                taxItem.setTaxableAmount(tamt);
                                txmt += stored.getTaxAmount();
                                txmt += t.getTaxAmount();
                                taxItem.setTaxAmount(txmt);
                                hsnTax.put(t.getTaxId(), taxItem);
                            } else {
                                // The TaxItem stored here is the sale item's own object until a
                                // later item with the same HSN and tax id replaces it with the
                                // sum. E.g. two items under HSN "1905" with tax id 5, taxable 100
                                // and 50 and tax 9 and 4.5, give an entry of 150 and 13.5 while
                                // each item keeps its own amounts.
                                hsnTax.put(t.getTaxId(), t);
                            }
                            taxMap.put(si.getHsnCode(), hsnTax);
                        } else {
                            TreeMap<Long, TaxItem> hsnTax = new TreeMap<>();
                            hsnTax.put(t.getTaxId(), t);
                            taxMap.put(si.getHsnCode(), hsnTax);
                        }
                    }
                }

            }
            return taxMap;
        } else
            return null;
    }

    /**
     * Loads the tax items of one sale item id and keys them by tax id, so a later item with the
     * same tax id replaces an earlier one. A failed query is printed and treated as no rows. It
     * returns null rather than an empty map when nothing is found, so callers must check for null.
     */
    public static Map<Long, TaxItem> getTaxItems(Long id) {
        List<TaxItem> taxItems = new ArrayList<>();
        Map<Long, TaxItem> taxItemMap = new HashMap<>();
        try {
            taxItems = LoadContext.getTaxItemDao().getTaxItems(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (taxItems != null && taxItems.size() > 0) {
            taxItemMap.clear();
            for (TaxItem txi : taxItems) {
                System.out.println("taxItemId>>>" + txi.getId());
                taxItemMap.put(txi.getTaxId(), txi);
            }
            return taxItemMap;
        } else
            System.out.println("TaxItems Lists are also empty>>>>>>>>>>>>>>");
        return null;
    }

    /**
     * Maps a size to word stock and scaling: up to 5 gives 16-pixel stock at normal size, 6 to 10
     * gives 24-pixel normal, 11 to 15 gives 16-pixel doubled and above 15 gives 24-pixel doubled.
     * E.g. 12 selects 16-pixel stock with double height and width. Every int falls in exactly one
     * branch, and the printer field must be set first.
     */
    private void setFontSize(int s) {
        if (s <= 5) {

            printer.setWordStock(WordStockType.PIX_16);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.NORMAL);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.NORMAL);

        } else if (s > 5 && s <= 10) {
            printer.setWordStock(WordStockType.PIX_24);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.NORMAL);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.NORMAL);
        } else if (s > 10 && s <= 15) {
            printer.setWordStock(WordStockType.PIX_16);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.DOUBLE);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.DOUBLE);
        } else if (s > 15) {

            printer.setWordStock(WordStockType.PIX_24);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.DOUBLE);
            printer.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.DOUBLE);
        }
    }

    /**
     * Sums, per HSN code, the taxable amounts of every tax item on every sale item. Unlike the
     * static helpers, it does not load missing tax maps. The HashMap also accepts a null HSN code
     * as one key.
     */
    public Map<String, Double> taxableAmountByHSN(Sale sale) {
        Map<String, Double> taxableAmountMap = new HashMap<>();
        for (SaleItems si : sale.getSaleItems()) {
            // An item without tax data still puts its code in the map, with 0.0 when the code is
            // new.
            Double taxableAmount = taxableAmountMap.containsKey(si.getHsnCode()) ? taxableAmountMap.get(si.getHsnCode()) : 0.0;
            if (si.getTaxItemsMap() != null && si.getTaxItemsMap().size() > 0) {
                for (TaxItem tx : si.getTaxItemsMap().values()) {
                    taxableAmount += tx.getTaxableAmount();
                }
            }
            // The taxable amount is added once per tax item. E.g. an item with two taxes, each on
            // 100, adds 200 to its code.
            taxableAmountMap.put(si.getHsnCode(), taxableAmount);
        }
        return taxableAmountMap;
    }


}
