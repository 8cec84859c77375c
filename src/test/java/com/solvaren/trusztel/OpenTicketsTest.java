/*
 * Drives the open-ticket screens through Robolectric against a local BackOfficeServer stub. setUp
 * points the app at the stub and resets shared singletons: PosToast, the printer log and sticky
 * events. It sets the device identity DEMO/B01/T1/cashier and seeds two menu items and three
 * copies of one 340.00 order: a parked P100 and a settled R100 for today, and a settled R050 for
 * yesterday. Tests open OpenTicketsActivity or CloudSalesActivity, tap rows with real touch events
 * and press buttons. Each started activity is built from its recorded intent, and its result is
 * fed back by hand. Helpers read list rows, split parts and toasts back as strings.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.FB_Sale;
import com.solvaren.trusztel.domain.FB_SaleItems;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.peripherals.hardwareImpl.PrinterJBInterface;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import stubs.server.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class OpenTicketsTest {

    private Application app;
    private BackOfficeServer server;
    private String today;
    private String yesterday;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackOfficeServer();
        // start(0) lets the stub pick a free port, which then goes into the server_host
        // preference.
        int port = server.start(0);
        // enablePrinter is set so that a reprint reaches PrinterJBInterface, whose printed list
        // the reprint test reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_host", "http://127.0.0.1:" + port + "/")
                .putBoolean("enablePrinter", true).commit();
        ResourceLoader.init(app);
        CheckConnectivity.context = app;
        // PosToast keeps a static instance; nulling it through reflection makes init build a new
        // one for this test's application instead of reusing one from an earlier test.
        Field toast = PosToast.class.getDeclaredField("posToast");
        toast.setAccessible(true);
        toast.set(null, null);
        PosToast.init(app);
        // printed is static and shared by all tests, so it is emptied here; awaitPrinted still
        // allows for jobs that land late.
        PrinterJBInterface.printed.clear();
        LoadContext.init(app, "DEMO.sqlite");
        DeviceUtil.init(app);
        DeviceUtil device = DeviceUtil.getInstance();
        device.setDevice(app);
        device.setTenant("DEMO");
        device.setBranchCode("B01");
        device.setTerminal("T1");
        device.setCashierCode("cashier");
        // A sticky Sale or OpenPark left by another test would otherwise be picked up by the
        // activities built here.
        EventBus.getDefault().removeAllStickyEvents();

        // The same yyyy-MM-dd form as the stored business dates, with Locale.US so the digits
        // don't depend on the default locale; today and yesterday also serve the date picker
        // checks.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        today = format.format(day.getTime());
        day.add(Calendar.DATE, -1);
        yesterday = format.format(day.getTime());

        ProfitCenter profitCenter = new ProfitCenter();
        profitCenter.setName("DINEIN");
        LoadContext.getProfitCenterService().insert(profitCenter);
        item("COF01", "Espresso", 90);
        item("SNK01", "Veg Sandwich", 160);
        // All three sales carry 2 × Espresso at 90 and 1 × Veg Sandwich at 160, so 180 + 160 =
        // 340; only P100 is parked and has no receipt.
        storeSale(today, "", "P100", true);
        storeSale(today, "R100", "", false);
        storeSale(yesterday, "R050", "", false);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Test
    public void listsTheDaysTicketsParkedFirstAndPicksAnotherDate() {
        OpenTicketsActivity tickets = openTickets();
        // Today's list shows the parked ticket as "Parked Order" and the settled one by its
        // receipt; yesterday's R050 is absent.
        assertEquals(Arrays.asList("Parked Order", "Order Id : R100"), rows(tickets));
        assertEquals(today, text(tickets, R.id.date_text));

        tickets.findViewById(R.id.txn_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // DatePickerDialog months are zero-based like Calendar's, so the Calendar values pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(yesterday, text(tickets, R.id.date_text));
        assertEquals(Arrays.asList("Order Id : R050"), rows(tickets));
        // For yesterday's list the void button is hidden.
        assertEquals(View.INVISIBLE, tickets.findViewById(R.id.void_button).getVisibility());
    }

    @Test
    public void reprintsASettledTicketButNotAParkedOne() throws Exception {
        OpenTicketsActivity tickets = openTickets();
        // Row 0 is the parked P100: reprinting it only toasts, and nothing with its Espresso line
        // is printed.
        tapRow(tickets, 0);
        tickets.findViewById(R.id.reprint_button).performClick();
        idle();
        assertEquals("Order in park state!!!", posToast());
        assertFalse(String.join("\n", PrinterJBInterface.printed).contains("Espresso"));

        // Row 1 is the settled R100, whose printout names the receipt and its items; printing
        // finishes later, hence awaitPrinted.
        tapRow(tickets, 1);
        tickets.findViewById(R.id.reprint_button).performClick();
        String receipt = awaitPrinted("R100");
        assertTrue(receipt, receipt.contains("R100"));
        assertTrue(receipt, receipt.contains("Veg Sandwich"));
    }

    @Test
    public void unparksAParkedTicketIntoOrdersWithItsLines() {
        OpenTicketsActivity tickets = openTickets();
        tapRow(tickets, 0);
        tickets.findViewById(R.id.unpark_button).performClick();
        idle();
        assertTrue(tickets.isFinishing());
        // Unparking finishes the list and opens OrdersActivity holding P100's lines.
        assertOrdersOpenWithParkedLines(shadowOf(tickets).getNextStartedActivity(), "P100");
    }

    @Test
    public void unparkingATicketWhoseItemLeftTheMenuSaysWhichItem() throws Exception {
        // With the menu emptied, the parked lines can't be matched to menu items, and the toast
        // names the missing one.
        LoadContext.getMenuItemDao().deleteAllMenuItem();
        OpenTicketsActivity tickets = openTickets();
        tapRow(tickets, 0);
        tickets.findViewById(R.id.unpark_button).performClick();
        idle();
        assertTrue(posToast(), posToast().startsWith("Item not found: "));
    }

    @Test
    public void voidingASettledTicketNeedsAManagerAndReachesTheServer() throws Exception {
        OpenTicketsActivity tickets = openTickets();
        tapRow(tickets, 1);
        tickets.findViewById(R.id.void_button).performClick();
        idle();
        // Voiding first asks for a manager login through SecLoginDailog with check_manager set.
        Intent check = shadowOf(tickets).getNextStartedActivity();
        assertEquals(SecLoginDailog.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("check_manager", false));

        SecLoginDailog cashier = Robolectric.buildActivity(SecLoginDailog.class, check).setup().get();
        // The stub rejects the cashier's login; the loop waits up to 100 pauses of 50 ms for the
        // toast, and the dialog stays open.
        login(cashier, "cashier", "1234");
        for (int i = 0; i < 100 && !"Invalid user!!".equals(posToast()); i++) pause();
        assertEquals("Invalid user!!", posToast());
        assertFalse(cashier.isFinishing());

        SecLoginDailog manager = Robolectric.buildActivity(SecLoginDailog.class, check).setup().get();
        // The manager's login succeeds and finishes with RESULT_OK; its result intent is delivered
        // back to the tickets screen by hand.
        login(manager, "manager", "4321");
        for (int i = 0; i < 100 && !manager.isFinishing(); i++) pause();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        shadowOf(tickets).receiveResult(check, Activity.RESULT_OK, shadowOf(manager).getResultIntent());

        // The void reaches the stub, which stores a cancellation with receiptNo and validatedBy,
        // and both the local PosSales row and the Sale are marked cancelled; the row text gains "
        // CANCELLED".
        for (int i = 0; i < 100 && !rows(tickets).contains("Order Id : R100  CANCELLED"); i++) pause();
        assertEquals(Arrays.asList("Parked Order", "Order Id : R100  CANCELLED"), rows(tickets));
        assertEquals("R100", server.getStore().records("DEMO", "cancellations").get(0).path("receiptNo").asText());
        assertEquals("manager", server.getStore().records("DEMO", "cancellations").get(0).path("validatedBy").asText());
        assertTrue(LoadContext.getHelper().getPosSalesDao().queryForEq("receiptNo", "R100").get(0).getIsCanceled());
        assertTrue(LoadContext.getSaleDao().getSaleByReceipt("R100").isCancelled());
    }

    @Test
    public void splitsAParkedBillInEqualPartsAndSettlesThem() throws Exception {
        OpenTicketsActivity tickets = openTickets();
        // Spinner position 0 is "Equal parts". The parked Sale is passed to SplitBillActivity as a
        // sticky event.
        Intent intent = chooseSplit(tickets, 0, 2);
        assertEquals("Equal parts", intent.getStringExtra("mode"));
        assertEquals(2, intent.getIntExtra("size", 0));
        assertEquals("P100", EventBus.getDefault().getStickyEvent(Sale.class).getParkCode());

        SplitBillActivity split = Robolectric.buildActivity(SplitBillActivity.class, intent).setup().get();
        idle();
        // Two equal parts of 340.00 give 170.00 each.
        assertEquals(Arrays.asList("Part 1 : 2 item(s)  170.00", "Part 2 : 2 item(s)  170.00"), parts(split));

        List<String> receipts = new ArrayList<String>();
        for (int part = 0; part < 2; part++) {
            // The pause of more than a second before the second settlement lets its receipt number
            // differ from the first, which assertNotEquals checks below.
            if (part > 0) Thread.sleep(1100);
            settleButton(split, part).performClick();
            idle();
            Intent pay = shadowOf(split).getNextStartedActivity();
            assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
            // Each part's Settle starts PaymentActivity for that part's 170.00; done plus cash
            // settles it, and the payment result goes back to SplitBillActivity by hand.
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
            idle();
            assertEquals("170.00", text(payment, R.id.mode_amount_value));
            payment.findViewById(R.id.done_button).performClick();
            idle();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cash_mode).performClick();
            idle();
            assertTrue(payment.isFinishing());
            receipts.add(text(payment, R.id.pay_receipt_no));
            shadowOf(split).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
            idle();
        }
        // Once both parts are paid, the split screen finishes, each receipt has a 170.00 PosSales
        // row and the parked P100 is gone.
        assertTrue(split.isFinishing());
        assertNotEquals(receipts.get(0), receipts.get(1));
        for (String receipt : receipts) {
            assertEquals(170.0, LoadContext.getPosSalesDao().getSalesByReceiptNo(receipt).getAmount(), 0.001);
        }
        assertNull(LoadContext.getSaleDao().getSaleByParkCode("P100"));
    }

    @Test
    public void splitByItemsMovesATappedLineToTheNextPart() {
        OpenTicketsActivity tickets = openTickets();
        Intent intent = chooseSplit(tickets, 1, 2);
        assertEquals("By items", intent.getStringExtra("mode"));
        SplitBillActivity split = Robolectric.buildActivity(SplitBillActivity.class, intent).setup().get();
        idle();
        // By items starts with all lines in part 1 (340.00) and part 2 empty, its settle button
        // disabled.
        assertEquals(Arrays.asList("Part 1 : 2 item(s)  340.00", "Part 2 : 0 item(s)  0.00"), parts(split));
        assertFalse(settleButton(split, 1).isEnabled());

        ((ViewGroup) split.findViewById(R.id.split_items)).getChildAt(1).performClick();
        idle();
        // The tap moved one line to part 2: part 1 keeps 180.00, two Espresso at 90, and part 2
        // gets the 160.00 Veg Sandwich; "item(s)" counts lines, not quantities.
        assertEquals(Arrays.asList("Part 1 : 1 item(s)  180.00", "Part 2 : 1 item(s)  160.00"), parts(split));
        assertTrue(settleButton(split, 1).isEnabled());
    }

    @Test
    public void splitAndUnparkRefuseASettledTicket() {
        OpenTicketsActivity tickets = openTickets();
        // R100 is settled, so neither split nor unpark acts: no popup, no started activity, and
        // the screen stays open.
        tapRow(tickets, 1);
        tickets.findViewById(R.id.split_button).performClick();
        tickets.findViewById(R.id.unpark_button).performClick();
        idle();
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertNull(shadowOf(tickets).getNextStartedActivity());
        assertFalse(tickets.isFinishing());
    }

    @Test
    public void cloudTicketsListOtherTerminalsParkedOrdersAndUnparkThem() {
        CloudSalesActivity cloud = Robolectric.buildActivity(CloudSalesActivity.class).setup().get();
        // Cloud tickets load later; the loop waits up to 200 pauses, about 10 s, for the single
        // parked order from another terminal.
        for (int i = 0; i < 200 && !rows(cloud).equals(Arrays.asList("Parked Order")); i++) pause();
        assertEquals(Arrays.asList("Parked Order"), rows(cloud));
        RecyclerView list = cloud.findViewById(R.id.recycler_view);
        // Lets a second of main-looper time pass so the RecyclerView has laid-out children to
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Park Code : T2PARK001", ((TextView) list.getChildAt(0).findViewById(R.id.code)).getText().toString());
        assertEquals("T7", ((TextView) list.getChildAt(0).findViewById(R.id.table_name)).getText().toString());

        tapRow(list, 0);
        cloud.findViewById(R.id.unpark_button).performClick();
        idle();
        assertTrue(cloud.isFinishing());
        // Unparking a cloud ticket opens OrdersActivity the same way as a local one, with the same
        // two lines.
        assertOrdersOpenWithParkedLines(shadowOf(cloud).getNextStartedActivity(), "T2PARK001");
    }

    @Test
    public void cloudTicketsOfAPickedDateComeFromThatDate() {
        FB_SaleItems line = new FB_SaleItems();
        line.setItemCode("COF01");
        line.setQty(1);
        FB_Sale parked = new FB_Sale();
        parked.setParkOrder(true);
        parked.setParkCode("T2PARK000");
        parked.setSaleItems(Collections.singletonList(line));
        // Writes a parked sale for terminal T2 under yesterday's Transactions node; the finally
        // block removes that node so later tests don't see it.
        DatabaseReference earlier = FirebaseDatabase.getInstance().getReference("DEMO/B01/Transactions/" + yesterday);
        earlier.child("T2/Parked/T2PARK000").setValue(parked);
        try {
            CloudSalesActivity cloud = Robolectric.buildActivity(CloudSalesActivity.class).setup().get();
            for (int i = 0; i < 200 && !rows(cloud).equals(Arrays.asList("Parked Order")); i++) pause();
            cloud.findViewById(R.id.txn_select_date).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -1);
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until the list, reloaded for the picked date, holds exactly this one sale.
            for (int i = 0; i < 200 && !(cloud.sales.size() == 1 && "T2PARK000".equals(cloud.sales.get(0).getParkCode())); i++) pause();
            assertEquals(yesterday, text(cloud, R.id.date_text));
            assertEquals(1, cloud.sales.size());
            assertEquals("T2PARK000", cloud.sales.get(0).getParkCode());
        } finally {
            earlier.setValue(null);
        }
    }

    /**
     * Checks the hand-off to OrdersActivity: POS_CLEAR "N", then a sticky OpenPark with the park
     * code, then exactly two order lines with quantities as doubles (Espresso x2.0, Veg Sandwich
     * x1.0), totalling 340.00.
     */
    private void assertOrdersOpenWithParkedLines(Intent intent, String parkCode) {
        assertEquals(OrdersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("N", intent.getStringExtra("POS_CLEAR"));
        OpenPark park = EventBus.getDefault().getStickyEvent(OpenPark.class);
        assertEquals(parkCode, park.getParkCode());
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
        idle();
        List<String> lines = new ArrayList<String>();
        for (MenuItem line : orders.getHashMenuItems()) {
            lines.add(line.getPrimaryItemName() + " x" + line.getQuantity());
        }
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("Espresso x2.0", "Veg Sandwich x1.0")));
        assertEquals(2, lines.size());
        assertEquals("340.00", text(orders, R.id.total_textview));
    }

    /**
     * Taps row 0, opens the split popup, sets the spinner to mode and the NumberPicker to parts,
     * submits, and returns the SplitBillActivity intent that was started.
     */
    private Intent chooseSplit(OpenTicketsActivity tickets, int mode, int parts) {
        tapRow(tickets, 0);
        tickets.findViewById(R.id.split_button).performClick();
        idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((AppCompatSpinner) popup.findViewById(R.id.split_spinner)).setSelection(mode);
        ((NumberPicker) popup.findViewById(R.id.numberPicker)).setValue(parts);
        popup.findViewById(R.id.submit_split).performClick();
        idle();
        Intent intent = shadowOf(tickets).getNextStartedActivity();
        assertEquals(SplitBillActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each child of split_parts is a row whose first child is the label and whose second is the
     * settle button, which settleButton relies on.
     */
    private static List<String> parts(SplitBillActivity split) {
        ViewGroup parts = split.findViewById(R.id.split_parts);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < parts.getChildCount(); i++) {
            labels.add(((TextView) ((ViewGroup) parts.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return labels;
    }

    private static View settleButton(SplitBillActivity split, int part) {
        return ((ViewGroup) ((ViewGroup) split.findViewById(R.id.split_parts)).getChildAt(part)).getChildAt(1);
    }

    private OpenTicketsActivity openTickets() {
        OpenTicketsActivity tickets = Robolectric.buildActivity(OpenTicketsActivity.class,
                new Intent(app, OpenTicketsActivity.class)).setup().get();
        idle();
        return tickets;
    }

    /**
     * Binds a fresh view holder for each adapter position instead of reading laid-out children, so
     * the result covers the whole adapter; the text comes from R.id.reciept.
     */
    private static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.reciept)).getText().toString());
        }
        return rows;
    }

    private static void tapRow(Activity screen, int position) {
        tapRow((RecyclerView) screen.findViewById(R.id.recycler_view), position);
    }

    /**
     * First idles a second of main-looper time so the list is laid out. position is a child index,
     * equal to the adapter position only while nothing is scrolled away. The tap is a down/up pair
     * at the row's centre dispatched to the RecyclerView, not performClick, so touch handling on
     * the list sees it.
     */
    private static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Down and up share one timestamp with metaState 0; the event comes from obtain's pool and is
     * recycled after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Fills both fields, presses login, then idles so the click's posted work runs.
     */
    private static void login(SecLoginDailog check, String user, String password) {
        ((EditText) check.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) check.findViewById(R.id.txtPassword)).setText(password);
        check.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    /**
     * PosToast shows a custom view with toast_text; a plain toast, or a view without that id,
     * falls back to the shadow's recorded text.
     */
    private static String posToast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
    }

    /** Waits for the part: a print job left over from an earlier test may land first. */
    private static String awaitPrinted(String part) throws InterruptedException {
        // Tries up to 100 times at 50 ms, about 5 s, then returns everything printed anyway, so
        // the caller's assertions report a miss.
        for (int i = 0; i < 100 && !String.join("\n", PrinterJBInterface.printed).contains(part); i++) Thread.sleep(50);
        return String.join("\n", PrinterJBInterface.printed);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Background work posts its results to the main thread; a pause is a 50 ms sleep followed by
     * draining the main looper.
     */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Active and not hidden, with the code used as both primary and item code; unparking matches
     * parked lines against these items, as the test that deletes them shows.
     */
    private void item(String code, String name, double price) throws Exception {
        MenuItem item = new MenuItem();
        item.setPrimaryItemCode(code);
        item.setItemCode(code);
        item.setPrimaryItemName(name);
        item.setCategory("Cafe");
        item.setUom("NOS");
        item.setUnitPrice(price);
        item.setPrice(price);
        item.setActive(true);
        item.setHide(false);
        LoadContext.getMenuItemDao().insert(item);
    }

    /**
     * amount is qty × unitPrice, e.g. 2 × 90 = 180 for the Espresso line.
     */
    private SaleItems line(String code, String name, double qty, double unitPrice) {
        SaleItems line = new SaleItems();
        line.setItemCode(code);
        line.setItemName(name);
        line.setCategory("Cafe");
        line.setUom("NOS");
        line.setQty(qty);
        line.setUnitPrice(unitPrice);
        line.setAmount(qty * unitPrice);
        return line;
    }

    /**
     * Parked sales get no card type and no PosSales row; settled ones get a PosSales row with flag
     * "Y", not cancelled and 340 net, which the void and split tests read back.
     */
    private void storeSale(String date, String receiptNo, String parkCode, boolean parked) throws Exception {
        Sale sale = new Sale();
        sale.setBusinessDate(date);
        sale.setDateCreated(date + " 10:00:00");
        sale.setReceiptNo(receiptNo);
        sale.setParkCode(parkCode);
        sale.setParkOrder(parked);
        sale.setProfitCenter("DINEIN");
        sale.setCashierCode("cashier");
        sale.setCardType(parked ? null : "CASH");
        sale.setCardNo("");
        sale.setPaymentMode("CASH");
        sale.setTotalAmount(340);
        sale.setNetAmount(340);
        sale.setSaleItems(new ArrayList<SaleItems>(Arrays.asList(
                line("COF01", "Espresso", 2, 90), line("SNK01", "Veg Sandwich", 1, 160))));
        LoadContext.getSaleDao().insert(sale);
        if (!parked) {
            PosSales posSales = new PosSales();
            posSales.setReceiptNo(receiptNo);
            posSales.setBusinessDate(date);
            posSales.setNetAmount(340);
            posSales.setFlag("Y");
            posSales.setIsCanceled(false);
            LoadContext.getPosSalesDao().insert(posSales);
        }
    }
}
