/*
 * Robolectric tests that drive the payment screen end to end. Each test seeds the demo database
 * and preferences, then open() posts a sticky two-line Sale and starts PaymentActivity, which
 * reads it. The test then clicks keypad keys, popups and dialogs, running the main looper after
 * every click, and checks the totals shown, the activity result, the rows the DAOs stored, and the
 * text that reached the printer or a started intent. The shared seed gives Coffee 2 × 60 = 120 at
 * 5% (tax 6) and Sandwich 1 × 100 = 100 at 12% (tax 12), so amount 220, tax 18 and to-pay 238
 * recur throughout.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.CardPayDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.DiscountCategory;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.Voucher;
import com.solvaren.trusztel.peripherals.hardwareImpl.PrinterJBInterface;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.printer.NetworkPrinter;

import de.greenrobot.event.EventBus;

/**
 * Runs under Robolectric so the activity, popups, dialogs and SharedPreferences work on the JVM
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Robolectric's application, used as the context for the database, preferences and popup
     * shadows.
     */
    private Application app;
    /**
     * Kept as a field so tearDown can take the activity through pause, stop and destroy; it stays
     * null in a test that never calls open().
     */
    private ActivityController<PaymentActivity> controller;
    /**
     * The screen under test, set by open(); text() and click() look their views up here.
     */
    private PaymentActivity activity;

    /**
     * Runs before each test to load the demo database, reset the print log and seed the two taxed
     * menu categories that every expected total depends on.
     */
    @Before
    public void setUp() throws Exception {
        // Every other init below takes this context, so it is fetched first.
        app = RuntimeEnvironment.getApplication();
        LoadContext.init(app, "DEMO.sqlite");
        PosToast.init(app);
        // The printer stub collects printed text in a static list, so it is emptied to stop
        // receipts from an earlier test from matching this one.
        PrinterJBInterface.printed.clear();
        // Terminal "T1" is the prefix the park test expects on park codes, and the printer is
        // enabled so receipts reach the print log.
        prefs().putString("terminal", "T1").putBoolean("enablePrinter", true).commit();
        // Initialised after the preferences are written; tests that change preferences call init
        // again for the same reason.
        DeviceUtil.init(app);
        DeviceUtil.getInstance().setCashierCode("cashier");
        category("Drinks", 5);
        // Drinks is taxed at 5% and Food at 12%, which gives 6 + 12 = 18 of tax on the standard
        // order.
        category("Food", 12);
    }

    /**
     * Each open() posts a sticky Sale, and reopen tests post more sticky events, so clearing them
     * keeps a later test from starting on an old order.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        // Finishes the activity's lifecycle so it does not outlive the test; guarded because some
        // tests fail before or without opening.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Full cash path: the order shows 220 + 18 = 238, keys bring the tendered amount to 265, and
     * change is 265 − 238 = 27. Cash settle then finishes with RESULT_OK and stores the sale with
     * its lines, its taxes and a Sale copy, and the receipt is printed.
     */
    @Test
    public void cashSettleTakesKeypadAndNotesStoresTheSaleAndReturnsSuccess() throws Exception {
        open();
        assertEquals("220.00", text(R.id.mode_amount_value));
        assertEquals("18.00", text(R.id.mode_delivery_value));
        assertEquals("238.00", text(R.id.mode_topay_value));

        // These five presses must together leave 265 tendered; the assertions below check only the
        // end value.
        click(R.id.keypad_1);
        click(R.id.keypad_5);
        click(R.id.button14);
        click(R.id.button15);
        click(R.id.button15);
        assertEquals("265.00", text(R.id.mode_tendered_value));
        assertEquals("27.00", text(R.id.mode_change_value));

        click(R.id.done_button);
        // Done opens the payment mode popup, and choosing cash in it settles the sale.
        clickInPopup(R.id.cash_mode);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("SUCCESS", result.getStringExtra("MESSAGE"));
        // The result intent carries an int under "result" that the caller reads; the test only
        // fixes its expected value.
        assertEquals(3, result.getIntExtra("result", 0));

        String receiptNo = text(R.id.pay_receipt_no);
        // The receipt number is read off the screen, so the stored sale is found the way a user
        // would identify it.
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(receiptNo);
        assertEquals("CASH", stored.getPaymentMode());
        assertEquals(238.0, stored.getNetAmount(), 0.001);
        assertEquals(265.0, stored.getUserPayAmount(), 0.001);
        assertEquals(27.0, stored.getChangeGiven(), 0.001);
        assertEquals(2, stored.getLineItems().size());
        // Each stored line carries exactly one tax item, its category's VAT, and the sale holds
        // two tax rows, one per rate.
        for (PosItems item : stored.getLineItems()) assertEquals(1, item.getTaxItems().size());
        assertEquals(2, LoadContext.getPosSaleTaxDao().getSaleTaxById(stored.getId()).size());
        assertEquals(2, LoadContext.getSaleDao().getSaleByReceipt(receiptNo).getSaleItems().size());

        // Printing can finish after the activity does, so the log is polled for this receipt
        // number rather than read once.
        String receipt = awaitPrinted(receiptNo);
        assertTrue(receipt, receipt.contains(receiptNo));
        assertTrue(receipt, receipt.contains("Sandwich"));
    }

    /**
     * The payment mode popup shows the rennetix option, and the trupay option opens a TrupayDialog
     * with the amount payable.
     */
    @Test
    public void paymentModePopupOffersRennetixAndOpensTrupayForTheSale() {
        open();
        click(R.id.done_button);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rennetix).getVisibility());
        clickInPopup(R.id.trupay);

        Dialog trupay = ShadowDialog.getLatestDialog();
        assertTrue(trupay instanceof com.solvaren.trusztel.dialog.TrupayDialog && trupay.isShowing());
        // The dialog prints the raw double, so 238 shows as "238.0" rather than the two-decimal
        // form the screen uses.
        assertEquals("Amount Payable : 238.0", ((TextView) trupay.findViewById(R.id.amount)).getText().toString());
    }

    /**
     * Point, back-space and clear keys edit the tendered amount. The assertions show "2" then
     * point gives "2.0", and back-space then 5 gives "2.50".
     */
    @Test
    public void pointKeyBackAndClearEditTheTenderedAmount() {
        open();
        click(R.id.keypad_2);
        click(R.id.keypad_point);
        assertEquals("2.0", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
        click(R.id.keypad_back);
        click(R.id.keypad_5);
        assertEquals("2.50", text(R.id.mode_tendered_value));
        // Only the resulting cash value is asserted: 12.50 after 2.50 was tendered.
        click(R.id.button21);
        assertEquals("12.50", text(R.id.mode_cash_value));
        // Clear resets both tendered and change to zero.
        click(R.id.keypad_c);
        assertEquals("0.00", text(R.id.mode_tendered_value));
        assertEquals("0.00", text(R.id.mode_change_value));
    }

    /**
     * With seat selection on, Done opens a seat popup in place of the mode popup. Cash tendered
     * below the bill is refused with a toast and nothing is stored, and a tendered amount that
     * covers the bill settles.
     */
    @Test
    public void seatCashSettleWithTooLittleTenderedIsRefused() throws Exception {
        prefs().putBoolean("seatselection", true).commit();
        open();
        // Seat mode relabels the park button, which shows that the preference reached the screen.
        assertEquals("SEAT", ((TextView) activity.findViewById(R.id.park_button)).getText().toString());

        click(R.id.done_button);
        // Read through reflection because the screen spinner's dropdown becomes the latest popup
        // once it opens.
        View seat = shownPopup().getContentView();
        ((Spinner) seat.findViewById(R.id.screens)).setSelection(1);
        ((EditText) seat.findViewById(R.id.seat_number)).setText("A7");
        ((RadioButton) seat.findViewById(R.id.pay_seat_cash)).setChecked(true);
        ((EditText) seat.findViewById(R.id.tendered_amount)).setText("100");
        // 100 is below the 238 to pay, so this press must be refused.
        seat.findViewById(R.id.ok_button).performClick();
        idle();

        assertEquals("Tendered Amount is Lessthan Bill Value", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing may be stored for the refused attempt.
        assertTrue(LoadContext.getPosSalesDao().findAllSales().isEmpty());

        ((EditText) seat.findViewById(R.id.tendered_amount)).setText("300");
        // 300 covers 238, so the same popup now settles the sale.
        seat.findViewById(R.id.ok_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals("CASH", stored.getPaymentMode());
        // The seat choice is stored in the foreign currency field as the selected screen and the
        // seat number, here screen 1 and seat A7.
        assertEquals("SCREEN 1 : A7", stored.getForeignCurrency());
    }

    /**
     * Park saves the order as a pending Sale for the business date, with no PosSales row, and
     * returns SUCCESS.
     */
    @Test
    public void parkStoresThePendingOrderAndReturnsSuccess() throws Exception {
        open();
        click(R.id.park_button);

        assertTrue(activity.isFinishing());
        assertEquals("SUCCESS", shadowOf(activity).getResultIntent().getStringExtra("MESSAGE"));
        // A park must not write a settled sale.
        assertTrue(LoadContext.getPosSalesDao().findAllSales().isEmpty());
        Sale parked = LoadContext.getSaleDao().getParkedSalesByBusinessDate(DeviceUtil.getInstance().getBusinessDate()).get(0);
        // The park code starts with the terminal set in setUp.
        assertTrue(parked.getParkCode().startsWith("T1"));
        assertEquals("PENDING", parked.getStatusFlag());
        assertTrue(parked.isParkOrder());
        assertEquals(2, parked.getSaleItems().size());
        // The parked total is the pre-tax amount, 120 + 100 = 220.
        assertEquals(220.0, parked.getTotalAmount(), 0.001);
    }

    /**
     * With the trial preference set, cash settle shows a licence dialog first, and the activity
     * only finishes once its negative button is pressed.
     */
    @Test
    public void trialVersionAsksForALicenceBeforeReturning() {
        // The key is spelled "is_trail" and stored as the string "true", matching what the screen
        // reads.
        prefs().putString("is_trail", "true").commit();
        open();
        click(R.id.done_button);
        clickInPopup(R.id.cash_mode);

        // The dialog holds the screen open until it is answered.
        assertFalse(activity.isFinishing());
        android.support.v7.app.AlertDialog nag = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(nag.isShowing());
        // The negative button is the one this test expects to dismiss the dialog and let the
        // screen return.
        nag.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("SUCCESS", shadowOf(activity).getResultIntent().getStringExtra("MESSAGE"));
    }

    /**
     * The card key settles the whole 238 by card straight away, with no tendered cash and a fixed
     * card number text.
     */
    @Test
    public void cardKeySettlesTheWholeSaleByCard() throws Exception {
        open();
        click(R.id.keypad_card);

        assertTrue(activity.isFinishing());
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals("CARD", stored.getPaymentMode());
        assertEquals("CARD NUMBER", stored.getCardNumber());
        assertEquals(238.0, stored.getNetAmount(), 0.001);
        assertEquals(0.0, stored.getUserPayAmount(), 0.001);
    }

    /**
     * The card dialog passes its card number to the settle. Its type is left untouched and is
     * expected to come out as VISA.
     */
    @Test
    public void cardDialogHandsTypeAndNumberToTheSettle() throws Exception {
        open();
        // The dialog is built directly on the open activity rather than through a key.
        CardPayDialog dialog = new CardPayDialog(activity);
        dialog.showCardDialog(activity);
        ((TextView) dialog.findViewById(R.id.cardnumber_text)).setText("4111");
        dialog.findViewById(R.id.card_checkout_button).performClick();
        idle();

        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals("CARD", stored.getPaymentMode());
        assertEquals("VISA", stored.getCardType());
        assertEquals("4111", stored.getCardNumber());
    }

    /**
     * A voucher code not in the table leaves the dialog open with an error and the total
     * unchanged. A known 50 voucher closes it and lowers the total to 238 − 50 = 188, and that
     * total, code and amount are what cash settle stores.
     */
    @Test
    public void unknownVoucherIsRefusedAndAKnownOneLowersWhatIsToPay() throws Exception {
        Voucher voucher = new Voucher();
        voucher.setPromoCode("GIFT50");
        voucher.setVoucherCost(50);
        // Only GIFT50 exists, so "NOPE" must miss.
        LoadContext.getHelper().getVoucherDao().create(voucher);
        open();

        click(R.id.keypad_other);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.voucher_number_text)).setText("NOPE");
        dialog.findViewById(R.id.voucher_checkout_button).performClick();
        idle();
        assertEquals("Invalid Card !!", ((TextView) dialog.findViewById(R.id.TextView_voucherstatus)).getText().toString());
        assertTrue(dialog.isShowing());
        // The refused code must not touch the total.
        assertEquals("238.00", text(R.id.mode_topay_value));

        ((TextView) dialog.findViewById(R.id.voucher_number_text)).setText("GIFT50");
        dialog.findViewById(R.id.voucher_checkout_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("50.00", text(R.id.mode_vouc_value));
        // The total to pay is 238 − 50 = 188.
        assertEquals("188.00", text(R.id.mode_topay_value));

        click(R.id.done_button);
        clickInPopup(R.id.cash_mode);
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals("GIFT50", stored.getVoucherCode());
        assertEquals(50.0, stored.getVoucherAmount(), 0.001);
        assertEquals(188.0, stored.getNetAmount(), 0.001);
    }

    /**
     * A 10% staff discount category takes 22 off the 220 amount while the 18 tax stays, so 220 −
     * 22 + 18 = 216. The discount, the total and the category name are stored.
     */
    @Test
    public void discountCategoryTakesItsPercentOffTheAmount() throws Exception {
        // Built from JSON through Jackson rather than setters, so only the name and percentage
        // fields are set.
        DiscountCategory staff = new com.fasterxml.jackson.databind.ObjectMapper()
                .readValue("{\"name\":\"STAFF\",\"discountPct\":10}", DiscountCategory.class);
        LoadContext.getHelper().getDiscountCategoryDao().create(staff);
        open();

        click(R.id.keypad_disc);
        // Checkout is pressed without choosing, so the one seeded category is the one applied.
        ShadowDialog.getLatestDialog().findViewById(R.id.disc_checkout_button).performClick();
        idle();
        assertEquals("22.00", text(R.id.mode_dis_value));
        // Tax is unchanged, which shows the discount is not taken before tax here.
        assertEquals("18.00", text(R.id.mode_delivery_value));
        assertEquals("216.00", text(R.id.mode_topay_value));

        click(R.id.done_button);
        clickInPopup(R.id.cash_mode);
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals(22.0, stored.getDiscount(), 0.001);
        assertEquals(216.0, stored.getNetAmount(), 0.001);
        assertEquals("STAFF", LoadContext.getSaleDao().getSaleByReceipt(text(R.id.pay_receipt_no)).getDiscCategory());
    }

    /**
     * Split payment: the pending amount falls as each mode and amount is added, and submit is
     * enabled only once the full 238 is covered. The stored sale keeps each mode's amount and one
     * detail row per entry.
     */
    @Test
    public void splitPaymentIsStoredWithEachModeAndAmount() throws Exception {
        open();
        click(R.id.done_button);
        clickInPopup(R.id.other_mode);
        View split = shownPopup().getContentView();
        Spinner modes = (Spinner) split.findViewById(R.id.pay_modes);
        // Pending starts at the full 238 and is shown as a raw double.
        assertEquals("238.0", ((TextView) split.findViewById(R.id.pending)).getText().toString());

        addSplit(split, modes, 1, "100");
        assertEquals("138.0", ((TextView) split.findViewById(R.id.pending)).getText().toString());
        // 138 still pending, so submit stays disabled.
        assertFalse(split.findViewById(R.id.submit).isEnabled());
        addSplit(split, modes, 2, "138");
        // 100 + 138 = 238 clears the pending amount.
        assertTrue(split.findViewById(R.id.submit).isEnabled());
        split.findViewById(R.id.submit).performClick();
        idle();

        assertTrue(activity.isFinishing());
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals("OTHER", stored.getPaymentMode());
        assertEquals(100.0, stored.getCashPaid(), 0.001);
        // The spinner positions used above map to the cash and card totals asserted here.
        assertEquals(138.0, stored.getCardPaid(), 0.001);
        assertEquals(2, stored.getPaymentDetails().size());
    }

    /**
     * Split amounts may carry fractions: 238 − 100.5 = 137.5, and both parts are stored as
     * entered.
     */
    @Test
    public void splitPaymentTakesAmountsWithPaise() throws Exception {
        open();
        click(R.id.done_button);
        clickInPopup(R.id.other_mode);
        View split = shownPopup().getContentView();
        Spinner modes = (Spinner) split.findViewById(R.id.pay_modes);

        addSplit(split, modes, 1, "100.5");
        assertEquals("137.5", ((TextView) split.findViewById(R.id.pending)).getText().toString());
        addSplit(split, modes, 2, "137.5");
        split.findViewById(R.id.submit).performClick();
        idle();

        assertTrue(activity.isFinishing());
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals(100.5, stored.getCashPaid(), 0.001);
        assertEquals(137.5, stored.getCardPaid(), 0.001);
    }

    /**
     * Per-category VAT is kept on each stored line and in the sale's tax rows, and the receipt
     * prints one VAT line per rate.
     */
    @Test
    public void menuCategoryTaxesAreStoredPerLineAndPrinted() throws Exception {
        // A paper width is set and DeviceUtil reinitialised so the receipt layout uses it.
        prefs().putString("paperWidth", "70").commit();
        DeviceUtil.init(app);
        open();
        click(R.id.done_button);
        clickInPopup(R.id.cash_mode);

        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        for (PosItems item : stored.getLineItems()) {
            TaxItem tax = item.getTaxItems().iterator().next();
            boolean coffee = item.getMenuItemCode().equals("COF01");
            assertEquals(coffee ? 5.0 : 12.0, tax.getTaxRate(), 0.001);
            // Coffee 120 × 5% = 6, Sandwich 100 × 12% = 12.
            assertEquals(coffee ? 6.0 : 12.0, tax.getTaxAmount(), 0.001);
        }
        double total = 0;
        for (PosSaleTax tax : LoadContext.getPosSaleTaxDao().getSaleTaxById(stored.getId())) total += tax.getTaxAmount();
        // The sale's tax rows sum to 6 + 12 = 18.
        assertEquals(18.0, total, 0.001);
        // Waits for the 12% line, since the receipt may still be printing.
        String receipt = awaitPrinted("VAT(12.0%)");
        // (?s) lets ".*" span lines; the pattern requires the rate followed by spaces and the
        // amount on one line.
        assertTrue(receipt, receipt.matches("(?s).*VAT\\(5\\.0%\\) +6\\.00.*"));
        assertTrue(receipt, receipt.matches("(?s).*VAT\\(12\\.0%\\) +12\\.00.*"));
    }

    /**
     * With item-level taxes on, each menu item's 5% is split over the two GST category taxes at
     * 2.5% each. That gives Coffee 3 + 3 and Sandwich 2.5 + 2.5, so 5.5 per category, 11 of tax
     * and 231 to pay.
     */
    @Test
    public void itemLevelGstIsSplitOverTheGstCategoriesOfEachLineAndPrinted() throws Exception {
        prefs().putBoolean("item_level_taxes", true).commit();
        DeviceUtil.init(app);
        // Both taxes are put in the GST category, which is what the item's 5% is spread over.
        tax("CGST", 2.5, "GST");
        tax("SGST", 2.5, "GST");
        for (String code : new String[]{"COF01", "SAN01"}) {
            // Menu items with a 5% exclusive item tax replace the category VAT for these lines;
            // the JSON sets only the fields the split needs.
            LoadContext.getMenuItemDao().insert(new com.fasterxml.jackson.databind.ObjectMapper().readValue("{\"primaryItemCode\":\""
                    + code + "\",\"primaryItemName\":\"" + code + "\",\"taxPct1\":5,\"taxInclusive\":false}", MenuItem.class));
        }
        open();
        // 120 × 5% + 100 × 5% = 6 + 5 = 11.
        assertEquals("11.00", text(R.id.mode_delivery_value));
        assertEquals("231.00", text(R.id.mode_topay_value));
        click(R.id.done_button);
        clickInPopup(R.id.cash_mode);

        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals(231.0, stored.getNetAmount(), 0.001);
        for (PosItems item : stored.getLineItems()) {
            assertEquals(2, item.getTaxItems().size());
            for (TaxItem tax : item.getTaxItems()) {
                assertEquals(2.5, tax.getTaxRate(), 0.001);
                // Coffee 120 × 2.5% = 3, Sandwich 100 × 2.5% = 2.5.
                assertEquals(item.getMenuItemCode().equals("COF01") ? 3.0 : 2.5, tax.getTaxAmount(), 0.001);
            }
        }
        assertEquals(2, stored.getTaxItems().size());
        // Each category sums 3 + 2.5 = 5.5 over the two lines.
        for (PosSaleTax tax : stored.getTaxItems()) assertEquals(5.5, tax.getTaxAmount(), 0.001);
        String receipt = awaitPrinted("SGST");
        // The receipt prints both GST taxes on one line, each with its rate and total.
        assertTrue(receipt, receipt.contains("CGST (2.50%) Rs.5.50 | SGST (2.50%) Rs.5.50"));
    }

    /**
     * With KOT mapping on, parking sends the kitchen ticket to the printer mapped to Drinks, so it
     * holds Coffee and no Sandwich.
     */
    @Test
    public void parkSendsOnlyTheMappedCategoryToItsKitchenPrinter() throws Exception {
        NetworkPrinter kitchen = new NetworkPrinter();
        // start(0) lets the stub take a free port and returns it, and the preference tells the app
        // where to connect.
        prefs().putBoolean("allowKotMapping", true).putInt("kotPrinterPort", kitchen.start(0)).commit();
        DeviceUtil.init(app);
        PrinterMapping mapping = new PrinterMapping();
        mapping.setPrinterType("TCP");
        // The mapping's printer code is the address; with the port above it reaches the local
        // stub.
        mapping.setPrinterCode("127.0.0.1");
        mapping.setNoOfPrints(1);
        MappingGroupIDs drinks = new MappingGroupIDs();
        drinks.setCategory("Drinks");
        mapping.setMappingGroupIDs(Collections.singletonList(drinks));
        // Only the Drinks category is mapped, so Food lines have no kitchen printer.
        LoadContext.getMappingService().insert(mapping);
        try {
            open();
            click(R.id.park_button);
            // Waits up to 5000 ms, since the ticket goes out over a socket after the click.
            String kot = kitchen.awaitText("Coffee", 5000);
            assertTrue(kot, kot.contains("Coffee"));
            assertFalse(kot, kot.contains("Sandwich"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port open for later
            // tests.
            kitchen.stop();
        }
    }

    /**
     * Parking an order for a free table marks the table taken and links the Sale to it. The parked
     * order, posted back as an OpenPark, reopens on OrdersActivity with its two lines, and Settle
     * there posts a Sale with the same park code.
     */
    @Test
    public void parkedTableShowsTakenAndTheOrderReopensOnTheOrderScreen() throws Exception {
        DiningTable table = new DiningTable();
        table.setTableName("T5");
        // "N" marks the table free; the park must turn it to "Y".
        table.setIsSelected("N");
        LoadContext.getHelper().getDiningTableDao().create(table);
        open(Collections.singletonList(table), null);
        click(R.id.park_button);

        assertEquals("Y", LoadContext.getHelper().getDiningTableDao().queryForAll().get(0).getIsSelected());
        Sale parked = LoadContext.getSaleTableDao().getSaleByTableId(table.getId());
        assertTrue(parked.isParkOrder());

        OpenPark reopen = new OpenPark();
        reopen.setParkCode(parked.getParkCode());
        reopen.setProfitCenter(parked.getProfitCenter());
        reopen.setDiningTables(parked.getDiningTables());
        List<MenuItem> items = new ArrayList<>();
        // The parked lines are copied into menu items field by field, as the order screen takes
        // them.
        for (SaleItems line : parked.getSaleItems()) {
            MenuItem item = new MenuItem();
            item.setPrimaryItemCode(line.getItemCode());
            item.setPrimaryItemName(line.getItemName());
            item.setCategory(line.getCategory());
            item.setUom(line.getUom());
            item.setUnitPrice(line.getUnitPrice());
            item.setQuantity(line.getQty());
            item.setPrice(line.getAmount());
            items.add(item);
        }
        reopen.setMenuItems(items);
        // A DINEIN profit center is inserted so OrdersActivity can resolve the order's profit
        // center when it opens.
        com.solvaren.trusztel.domain.ProfitCenter dineIn = new com.solvaren.trusztel.domain.ProfitCenter();
        dineIn.setName("DINEIN");
        LoadContext.getProfitCenterService().insert(dineIn);
        // Posted sticky before the activity is built, since OrdersActivity picks the reopened
        // order up when it starts.
        EventBus.getDefault().postSticky(reopen);
        Intent intent = new Intent(app, OrdersActivity.class).putExtra("POS_TYPE", "POS").putExtra("POS_CLEAR", "N");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
        idle();
        // Both parked lines come back on the order list.
        assertEquals(2, ((android.widget.ListView) orders.findViewById(R.id.listview)).getAdapter().getCount());
        orders.findViewById(R.id.settle_button).performClick();
        idle();
        // Settle hands the order on as a sticky Sale, and its park code ties it to the parked one.
        assertEquals(parked.getParkCode(), EventBus.getDefault().getStickyEvent(Sale.class).getParkCode());
    }

    /**
     * With the print option dialog and the WhatsApp invoice on, the dialog's neutral button starts
     * an ACTION_VIEW intent to a wa.me link. The link carries the customer's number with a 91
     * prefix and the receipt text, in which the receipt number and item names are wrapped in
     * asterisks.
     */
    @Test
    public void whatsAppSettleHandsTheReceiptTextToWaMe() {
        prefs().putBoolean("showPrintOptionDialog", true).putBoolean("enableWhatsappInvoice", true).commit();
        DeviceUtil.init(app);
        // The customer code is the phone number the link is built from.
        open(null, "9876543210");
        click(R.id.done_button);
        clickInPopup(R.id.cash_mode);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        String url = sent.getData().toString();
        assertTrue(url, url.startsWith("https://wa.me/919876543210?text="));
        assertTrue(url, url.contains("*" + text(R.id.pay_receipt_no) + "*"));
        assertTrue(url, url.contains("*Coffee*"));
    }

    /**
     * The store credit button in the dialog opened by the void key books the whole 238 as credit,
     * and the sale is stored as credit and marked invoiced.
     */
    @Test
    public void storeCreditBookingSettlesTheSaleAsCredit() throws Exception {
        open();
        click(R.id.keypad_void);
        ShadowDialog.getLatestDialog().findViewById(R.id.credit_book_button).performClick();
        idle();

        assertTrue(activity.isFinishing());
        PosSales stored = LoadContext.getPosSalesDao().getSalesByReceiptNo(text(R.id.pay_receipt_no));
        assertEquals("CREDIT", stored.getPaymentMode());
        assertEquals(238.0, stored.getCredit(), 0.001);
        assertTrue(stored.isInvoiced());
    }

    /**
     * At a 1024 × 600 landscape tablet size, the sale table gets real height, and each key view is
     * fully on screen. The voucher dialog's buttons fit their label on one line within their
     * padding.
     */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atTabletSizeTheLinesTotalsKeypadAndSettleShowWholeAndTheVoucherDialogReads() {
        open();
        assertTrue(activity.findViewById(R.id.saleTableData).getHeight() > 100);
        for (int id : new int[]{R.id.back_button, R.id.mode_change_value, R.id.keypad_7, R.id.keypad_void, R.id.park_button, R.id.done_button}) {
            View view = activity.findViewById(id);
            Rect shown = new Rect();
            // A global visible rect equal to the view's own size means no part of it is clipped or
            // off screen.
            assertTrue(view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight());
        }
        click(R.id.keypad_other);
        Dialog voucher = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.voucher_cancel_button, R.id.voucher_checkout_button}) {
            TextView button = (TextView) voucher.findViewById(id);
            assertEquals(1, button.getLayout().getLineCount());
            // The text layout must fit inside the button's height less its top and bottom padding.
            assertTrue(button.getLayout().getHeight() <= button.getHeight() - button.getCompoundPaddingTop() - button.getCompoundPaddingBottom());
        }
    }

    /**
     * Selects a mode, lets the spinner's selection handler run, then enters and adds the amount.
     * Each idle is needed so the popup has taken the mode before the amount is added and has
     * updated its pending total after.
     */
    private void addSplit(View split, Spinner modes, int position, String amount) {
        modes.setSelection(position);
        idle();
        ((EditText) split.findViewById(R.id.amt_field)).setText(amount);
        split.findViewById(R.id.add).performClick();
        idle();
    }

    /** Posts the order the way OrdersActivity's Settle does, then opens the payment screen. */
    private void open() {
        open(null, null);
    }

    /**
     * Builds the standard two-line DINEIN order, with optional dining tables and customer code,
     * then sets up the activity through its resumed state. The looper is run so work posted during
     * start-up is done before the test reads the screen.
     */
    private void open(List<DiningTable> tables, String customerCode) {
        Sale sale = new Sale();
        sale.setProfitCenter("DINEIN");
        sale.setDiningTables(tables);
        sale.setCustomerCode(customerCode);
        sale.setSaleItems(new ArrayList<>(Arrays.asList(
                line("COF01", "Coffee", "Drinks", 2, 60),
                line("SAN01", "Sandwich", "Food", 1, 100))));
        // Must be posted before the activity is built, as the screen reads the sticky Sale when it
        // starts.
        EventBus.getDefault().postSticky(sale);
        controller = Robolectric.buildActivity(PaymentActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Builds one order line with amount = qty × unitPrice, e.g. Coffee 2 × 60 = 120; the unit is
     * fixed at NOS.
     */
    private SaleItems line(String code, String name, String category, double qty, double unitPrice) {
        SaleItems item = new SaleItems();
        item.setItemCode(code);
        item.setItemName(name);
        item.setCategory(category);
        item.setQty(qty);
        item.setUnitPrice(unitPrice);
        item.setAmount(qty * unitPrice);
        item.setUom("NOS");
        return item;
    }

    /**
     * Seeds an active menu category and ties it through TaxByMenuCategory to a new exclusive VAT
     * tax at the given rate, so every line in that category is taxed at it.
     */
    private void category(String name, double rate) throws Exception {
        MenuCategory category = new MenuCategory();
        category.setName(name);
        category.setActive(true);
        LoadContext.getHelper().getMenuCategoryDao().create(category);
        TaxByMenuCategory tax = new TaxByMenuCategory();
        tax.setMenuCategory(name);
        // The category row stores the id of the tax row created for it, so tax() runs first.
        tax.setTaxId(tax("VAT", rate, "VAT"));
        tax.setTaxType("VAT");
        tax.setTaxGroup("VAT");
        tax.setTaxRate(rate);
        tax.setTaxInclusive(false);
        LoadContext.getHelper().getTaxByMenuCategoryDao().create(tax);
    }

    /** A tax of the tax table with its category, as the receipt looks tax names up; returns its id. */
    private int tax(String type, double rate, String category) throws Exception {
        com.solvaren.trusztel.domain.Tax tax = new com.solvaren.trusztel.domain.Tax();
        tax.setTaxType(type);
        tax.setPercentage(rate);
        tax.setProfit_center("TAKEAWAY");
        LoadContext.getHelper().getTaxDao().create(tax);
        com.solvaren.trusztel.domain.TaxCategory taxCategory = new com.solvaren.trusztel.domain.TaxCategory();
        // The id is set on create, so it is read only after the tax row is stored.
        taxCategory.setTaxId((int) tax.getId());
        taxCategory.setTax_category(category);
        taxCategory.setTaxGroup(category);
        taxCategory.setActive(true);
        LoadContext.getHelper().getTaxCategoryDao().create(taxCategory);
        return (int) tax.getId();
    }

    /** The screen's own popup (the seat window opens a spinner dropdown on top of it, so it is not the latest one). */
    private PopupWindow shownPopup() throws Exception {
        // The screen keeps its popup in a private field named "pw", which is read directly here.
        java.lang.reflect.Field pw = PaymentActivity.class.getDeclaredField("pw");
        pw.setAccessible(true);
        return (PopupWindow) pw.get(activity);
    }

    /**
     * Clicks a view in the most recent popup, so it is only valid while the wanted popup is still
     * the latest one, as it is straight after Done.
     */
    private void clickInPopup(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    /** Waits for this sale's receipt: a print job left over from an earlier test may land first. */
    private String awaitPrinted(String part) throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, about 5 s. It returns whatever was printed
        // even if the part never appears, so the caller's assertion fails showing that text.
        for (int i = 0; i < 100 && !String.join("\n", PrinterJBInterface.printed).contains(part); i++) Thread.sleep(50);
        return String.join("\n", PrinterJBInterface.printed);
    }

    /**
     * Clicks a screen view and runs the looper so posted work, such as the popups shown after
     * Done, has happened before the next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper; clicks, dialogs and spinners post their effects
     * there, and without this the assertions would see the state from before the click.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a fresh editor each call; callers chain puts and must commit before the screen or
     * DeviceUtil reads them.
     */
    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }
}
