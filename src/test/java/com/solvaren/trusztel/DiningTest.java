/*
 * Drives the dining features end to end under Robolectric: floor and table creation, the floor
 * designer, the table pickers, printer mapping, table-controller (MQ) integration and cinema seat
 * maps. Each test builds real activities, acts through clicks, long clicks, touch events, spinners
 * and popups, and then checks the result in several places: the database through the LoadContext
 * DAOs, the started Intents, sticky EventBus events, or the static DiningView.mCircles list read
 * by reflection. Network tests start a local stub server on port 0, point the preferences at the
 * port it returns, and stop it in finally. Because their results arrive asynchronously, those
 * tests poll with await, which idles the main looper between checks.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.PrinterMappingActivity;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.service.WebClientService;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ResourceLoader;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubs.server.BackOfficeServer;
import stubs.server.TableControllerServer;

@RunWith(RobolectricTestRunner.class)
public class DiningTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets the static posToast to null before init, so PosToast.init does not start from an
        // instance that an earlier test left behind.
        Field toast = PosToast.class.getDeclaredField("posToast");
        toast.setAccessible(true);
        toast.set(null, null);
        PosToast.init(app);
        // Every DAO the tests use comes from this context, so it must be set up before any
        // activity is built.
        LoadContext.init(app, "DEMO.sqlite");
        DeviceUtil device = DeviceUtil.getInstance();
        device.setDevice(app);
        device.setTenant("DEMO");
        device.setCashierCode("cashier");
        // Table and OpenPark sticky events live on the default bus across tests. Clearing them
        // here means each assertion sees only events from the current test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // The cinema test sets this system property. Clearing it keeps every other test on the
        // default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void diningScreensAreReachedFromNewTicketAndSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allowDiningSelection", true).commit();
        // With allowDiningSelection alone, the first home tile opens LoadDininigTables. Turning on
        // enableMQ as well switches it to DiningTableSelectionActivity.
        assertEquals(LoadDininigTables.class.getName(), newTicket());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableMQ", true).commit();
        assertEquals(DiningTableSelectionActivity.class.getName(), newTicket());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(PrinterMappingActivity.class.getName(), setting(settings, "Printer Mapping"));
        assertEquals(DiningTableDesignActivity.class.getName(), setting(settings, "Dining Area Designer"));
    }

    private static String newTicket() {
        // A fresh HomeActivity is built on each call so that it reads the preferences as they are
        // right now.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.menu_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clicks every preference whose title matches and returns the activity that was started. If no
     * title matches, nothing is started and the test fails on the null Intent.
     */
    private static String setting(SettingsActivity settings, String title) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The fixed landscape tablet size and native graphics give real text measurement. Each label's
     * layout height must fit inside the button minus its compound padding, meaning the label is
     * not clipped.
     */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleBarButtonsOfTheFloorScreensShowTheirLabels() {
        DiningTableDesignActivity designer = Robolectric.buildActivity(DiningTableDesignActivity.class).setup().get();
        DiningTableSelectionActivity picker = Robolectric.buildActivity(DiningTableSelectionActivity.class).setup().get();
        idle();
        for (TextView button : new TextView[]{designer.findViewById(R.id.new_dining), designer.findViewById(R.id.save_dining),
                picker.findViewById(R.id.home_refresh_button), picker.findViewById(R.id.open_order_button)}) {
            assertTrue(button.getLayout().getHeight() <= button.getHeight() - button.getCompoundPaddingTop() - button.getCompoundPaddingBottom());
        }
        // Clicking the view with id 1 in the designer is expected to set the selected tool to "2".
        designer.findViewById(1).performClick();
        assertEquals("2", DeviceUtil.getInstance().getSelectedTool());
    }

    @Test
    public void floorsAndTablesAreCreatedAddedAndDeleted() throws Exception {
        CreateDiningTables screen = Robolectric.buildActivity(CreateDiningTables.class).setup().get();

        // Tables are named suffix + " - " + number. For example, suffix "T" with a count of 3
        // gives "T - 1", "T - 2" and "T - 3".
        newFloor(screen, "Main", "T", "3");
        DiningFloor main = floor("Main");
        assertEquals(Arrays.asList("T - 1", "T - 2", "T - 3"), names(main));
        assertEquals(3, ((TableLayout) screen.findViewById(R.id.dining_listview)).getChildCount());

        // "main" is refused although "Main" is the existing name. The floor count of 1 checked
        // below shows that the name match ignores case.
        newFloor(screen, "main", "X", "2");
        assertEquals("EMPTY", ShadowToast.getTextOfLatestToast());
        // A table count of "0" is treated as a missing mandatory field.
        newFloor(screen, "Patio", "P", "0");
        assertEquals("please fill mandatory fields", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LoadContext.getDiningFloorDao().getAllFloors().size());

        screen.findViewById(R.id.fab_button).performClick();
        View add = popup();
        // The table from this popup is appended after the three generated ones and takes the
        // chosen floor's name.
        select((Spinner) add.findViewById(R.id.floor_spinner), "Main");
        ((EditText) add.findViewById(R.id.table_text)).setText("Bar");
        add.findViewById(R.id.Add_Button).performClick();
        idle();
        assertEquals(Arrays.asList("T - 1", "T - 2", "T - 3", "Bar"), names(main));
        assertEquals("Main", tables(main).get(3).getFloorName());

        // Parks T - 1 under code P1, then reloads the rows so the screen sees the parked state.
        park(tables(main).get(0));
        screen.loadTables(main);
        longPressRow(screen, 0);
        deleteDialogButton();
        // A parked table cannot be deleted. The "Sorry " alert (with its trailing space) is shown
        // instead, and all four tables remain.
        assertEquals("Sorry ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(4, tables(main).size());

        // Row 3 is "Bar", which has no parked order, so after confirmation it is deleted.
        longPressRow(screen, 3);
        deleteDialogButton();
        positive();
        assertEquals(Arrays.asList("T - 1", "T - 2", "T - 3"), names(main));

        screen.findViewById(R.id.modify_floor).performClick();
        idle();
        // Modify floor shows an alert first. Only after it is confirmed does the popup with the
        // floor spinner open.
        positive();
        View modify = popup();
        select((Spinner) modify.findViewById(R.id.floor_spinner), "Main");
        modify.findViewById(R.id.delete_button).performClick();
        idle();
        // The floor still holds parked order P1, so deleting the floor is refused.
        assertEquals("Sorry ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, LoadContext.getDiningFloorDao().getAllFloors().size());

        // Once P1 is removed, the same delete succeeds and also removes the floor's tables.
        LoadContext.getSaleDao().deleteSaleByParkCode("P1");
        modify.findViewById(R.id.delete_button).performClick();
        idle();
        positive();
        assertEquals(0, LoadContext.getDiningFloorDao().getAllFloors().size());
        assertEquals(0, tables(main).size());
    }

    @Test
    public void addingATableBeforeAnyFloorExistsKeepsThePopupOpen() throws Exception {
        CreateDiningTables screen = Robolectric.buildActivity(CreateDiningTables.class).setup().get();
        screen.findViewById(R.id.fab_button).performClick();
        View add = popup();
        ((EditText) add.findViewById(R.id.table_text)).setText("Bar");
        add.findViewById(R.id.Add_Button).performClick();
        idle();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(0, LoadContext.getDiningFloorDao().getAllFloors().size());
    }


    @Test
    public void designerPlacesMovesNamesAndSavesTablesThatReopenWhereLeft() throws Exception {
        DiningTableDesignActivity designer = Robolectric.buildActivity(DiningTableDesignActivity.class).setup().get();
        // Each place call touches an empty spot, names the table in the dialog that opens, and
        // then lifts the touch.
        place(designer.diningView, 200, 300, "W1");
        place(designer.diningView, 600, 250, "W2");
        // Moves W1 from (200,300) to (420,520), with a midpoint move at (310,410).
        drag(designer.diningView, 200, 300, 420, 520);
        // The first save of a new layout asks for a floor name in a dialog.
        designer.findViewById(R.id.save_dining).performClick();
        idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.floorname_text)).setText("Patio");
        name.findViewById(R.id.floor_save_button).performClick();
        idle();
        assertEquals(Arrays.asList("W1", "W2"), names(floor("Patio")));

        designer = Robolectric.buildActivity(DiningTableDesignActivity.class).setup().get();
        // A new designer instance reloads the saved floor. mCircles is static, so areas() reads
        // the positions of the floor selected last.
        select((Spinner) designer.findViewById(R.id.spinner1), "Patio");
        assertEquals(Arrays.asList("W1@420,520", "W2@600,250"), areas());

        drag(designer.diningView, 600, 250, 700, 100);
        // Saving an existing floor shows no name dialog. The moved W2 must be stored at (700,100).
        designer.findViewById(R.id.save_dining).performClick();
        idle();
        designer = Robolectric.buildActivity(DiningTableDesignActivity.class).setup().get();
        select((Spinner) designer.findViewById(R.id.spinner1), "Patio");
        assertEquals(Arrays.asList("W1@420,520", "W2@700,100"), areas());
    }

    @Test
    public void tablePickerOpensANewOrderForAFreeTableAndReopensAParkedOne() throws Exception {
        // Stored tables T1 and T2. Only T2 gets parked order P1.
        DiningFloor main = storedFloor("Main", "T1", "T2");
        park(tables(main).get(1));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("" + LoadDininigTables.class, "TRUE").commit();
        LoadDininigTables picker = Robolectric.buildActivity(LoadDininigTables.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        tapRow(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("T1", ((TextView) dialog.findViewById(R.id.table_name)).getText().toString());
        // A free table starts a new order: POS_CLEAR is "Y", and the chosen floor and table are
        // published as a sticky Table event.
        dialog.findViewById(R.id.add_order).performClick();
        idle();
        Intent order = shadowOf(picker).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("POS_TABLE", order.getStringExtra("POS_TYPE"));
        assertEquals("Y", order.getStringExtra("POS_CLEAR"));
        Table table = EventBus.getDefault().getStickyEvent(Table.class);
        assertEquals("Main", table.getDiningFloor().getFloorName());
        assertEquals("T1", table.getDiningTables().iterator().next().getTableName());

        // Reloads the list before the second tap, so the row for T2 is current.
        picker.refreshView();
        tapRow(list, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("T2", ((TextView) dialog.findViewById(R.id.table_name)).getText().toString());
        // For a parked table the dialog button reads "Open Order". It reopens the sale: POS_CLEAR
        // is "N", the table goes in the Intent extra, and P1 is published as a sticky OpenPark
        // event.
        assertEquals("Open Order", ((TextView) dialog.findViewById(R.id.add_order)).getText().toString());
        dialog.findViewById(R.id.add_order).performClick();
        idle();
        order = shadowOf(picker).getNextStartedActivity();
        assertEquals("N", order.getStringExtra("POS_CLEAR"));
        Table parked = (Table) order.getSerializableExtra("table");
        assertEquals("T2", parked.getDiningTables().iterator().next().getTableName());
        assertEquals("P1", EventBus.getDefault().getStickyEvent(OpenPark.class).getParkCode());

        // Clears the events from the picker, so the OpenPark check further down can only be
        // satisfied by the floor plan screen.
        EventBus.getDefault().removeAllStickyEvents();
        DiningTableSelectionActivity floorPlan = Robolectric.buildActivity(DiningTableSelectionActivity.class).setup().get();
        idle();
        DiningView.CircleArea t1 = areaNamed("T1");
        // On the floor plan a free table is first selected by touch and then opened with the Open
        // Order button.
        touch(floorPlan.diningView, MotionEvent.ACTION_DOWN, t1.centerX, t1.centerY);
        floorPlan.findViewById(R.id.open_order_button).performClick();
        order = shadowOf(floorPlan).getNextStartedActivity();
        assertEquals("POS_TABLE", order.getStringExtra("POS_TYPE"));
        assertEquals("T1", ((Table) order.getSerializableExtra("table")).getDiningTables().iterator().next().getTableName());
        DiningView.CircleArea t2 = areaNamed("T2");
        // The parked T2 is drawn as reserved. Touching it opens its order at once, with no button
        // press.
        assertTrue(t2.reserved);
        touch(floorPlan.diningView, MotionEvent.ACTION_DOWN, t2.centerX, t2.centerY);
        order = shadowOf(floorPlan).getNextStartedActivity();
        assertEquals("N", order.getStringExtra("POS_CLEAR"));
        assertEquals("P1", EventBus.getDefault().getStickyEvent(OpenPark.class).getParkCode());
    }

    @Test
    public void printerMappingIsAddedEditedTrimmedAndDeleted() throws Exception {
        // Two active categories give the printer-mapping popup's category spinner something to
        // choose from.
        for (String name : new String[]{"Drinks", "Food"}) {
            MenuCategory category = new MenuCategory();
            category.setName(name);
            category.setActive(true);
            LoadContext.getMenuCategoryDao().insert(category);
        }
        PrinterMappingActivity screen = Robolectric.buildActivity(PrinterMappingActivity.class).setup().get();
        screen.findViewById(R.id.fab_button).performClick();
        View add = popup();
        pair(add, "Drinks", "1");
        pair(add, "Food", "2");
        // A category that is already paired is refused, so Drinks keeps group 1.
        pair(add, "Drinks", "3");
        assertEquals("Duplicate Not Allowed", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.printer_name)).setText("Kitchen");
        ((EditText) add.findViewById(R.id.printer_code)).setText("192.168.1.50");
        select((Spinner) add.findViewById(R.id.printer_type), "TCP");
        add.findViewById(R.id.submit).performClick();
        assertEquals("Preference Saved", ShadowToast.getTextOfLatestToast());
        // The popup still holds the name "Kitchen" after the first submit, so a second submit is
        // refused as a name already in use. Food,9 is therefore never stored.
        pair(add, "Food", "9");
        add.findViewById(R.id.submit).performClick();
        assertEquals("Printer Name Already Used", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.close).performClick();
        idle();
        // Group labels take the form name,type - count,code. The count changes from 1 to 2 after
        // noOfPrints is edited below.
        assertEquals(Arrays.asList("Kitchen,TCP - 1,192.168.1.50"), groups(screen));
        assertEquals(Arrays.asList("Drinks,1", "Food,2"), groupIds("Kitchen"));

        longPress(screen, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        View edit = popup();
        ((EditText) edit.findViewById(R.id.noOfPrints)).setText("2");
        edit.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(Arrays.asList("Kitchen,TCP - 2,192.168.1.50"), groups(screen));

        ((ExpandableListView) screen.findViewById(R.id.exp_list)).expandGroup(0);
        idle();
        // Group 0 takes flat position 0 and its expanded children follow it, so child index i sits
        // at flat position 1 + i.
        longPress(screen, 1 + children(screen).indexOf("Drinks,1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.add_order).performClick();
        idle();
        positive();
        // Deleting a child removes only that category's group id from the mapping.
        assertEquals(Arrays.asList("Food,2"), groupIds("Kitchen"));

        longPress(screen, 0);
        // A long press on the group header and then delete removes the whole mapping and its row.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_order).performClick();
        idle();
        positive();
        assertEquals(0, LoadContext.getMappingService().findAllMappings().size());
        assertEquals(0, groups(screen).size());
    }

    @Test
    public void withMqTheTableControllerGivesFloorsStatesAndParkedOrdersAndTakesParkedOrders() throws Exception {
        TableControllerServer controller = new TableControllerServer();
        // Port 0 lets the server choose a free port. The real port is returned and written into
        // tableControllerUrl.
        int port = controller.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableMQ", true)
                    .putString("tableControllerUrl", "http://127.0.0.1:" + port + TableControllerServer.PATH).commit();
            DiningFloor terrace = storedFloor("Terrace", "A1", "A2");
            controller.addFloor("Roof", "R1");
            controller.addFloor("Terrace", "A1", "A2");
            // The controller holds a parked order for A2 built from the local Terrace table, so
            // the picker should treat A2 as taken.
            controller.parkOrder("A2", new ObjectMapper().writeValueAsString(sale("P9", tables(terrace).get(1))));

            DiningTableSelectionActivity picker = Robolectric.buildActivity(DiningTableSelectionActivity.class).setup().get();
            Spinner floors = picker.findViewById(R.id.floor_spinner);
            // Floors load asynchronously, so the test waits until the spinner has three entries.
            await(() -> floors.getAdapter() != null && floors.getCount() == 3);
            assertEquals("Roof", floors.getItemAtPosition(1).toString());
            // A2 is disabled once the controller's table states arrive. A1 stays unselected.
            await(() -> areaNamed("A2") != null && areaNamed("A2").disableSelection);
            assertFalse(areaNamed("A1").selected);

            DiningView.CircleArea a2 = areaNamed("A2");
            touch(picker.diningView, MotionEvent.ACTION_DOWN, a2.centerX, a2.centerY);
            await(() -> shadowOf(picker).peekNextStartedActivity() != null);
            Intent order = shadowOf(picker).getNextStartedActivity();
            assertEquals(OrdersActivity.class.getName(), order.getComponent().getClassName());
            assertEquals("N", order.getStringExtra("POS_CLEAR"));
            // The parked order is taken from the controller, so its park code P9 is what the
            // screen publishes.
            assertEquals("P9", EventBus.getDefault().getStickyEvent(OpenPark.class).getParkCode());

            String a1Sale = new ObjectMapper().writeValueAsString(sale("P10", tables(terrace).get(0)));
            // Posting a sale for A1 must return "OK" and mark A1 "P" on the controller.
            assertEquals("OK", new WebClientService().postData(a1Sale, "A1"));
            assertEquals("P", controller.getTableState("A1"));
            // The controller's stored copy is read back with the key "a1".
            assertEquals(a1Sale, controller.getParkedOrder("a1"));
        } finally {
            controller.stop();
        }
    }

    @Test
    public void withMqAndNoFloorsOnTheTableControllerTheLocalFloorsAreListed() throws Exception {
        TableControllerServer controller = new TableControllerServer();
        int port = controller.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableMQ", true)
                    .putString("tableControllerUrl", "http://127.0.0.1:" + port + TableControllerServer.PATH).commit();
            storedFloor("Terrace", "A1", "A2");
            ActivityController<DiningTableSelectionActivity> screen = Robolectric.buildActivity(DiningTableSelectionActivity.class).setup();
            Spinner floors = screen.get().findViewById(R.id.floor_spinner);
            // The controller has no floors, so the spinner is filled from the local database, and
            // Terrace comes first.
            await(() -> floors.getAdapter() != null);
            assertEquals("Terrace", floors.getItemAtPosition(0).toString());
            // Stopped, the screen leaves the event bus, so later tests' reloads don't reach it.
            screen.pause().stop().destroy();
        } finally {
            controller.stop();
        }
    }

    @Test
    public void cinemaSeatMapIsDownloadedSavedAsAFloorAndASeatIsPickedForAnOrder() throws Exception {
        BackOfficeServer backOffice = new BackOfficeServer();
        int port = backOffice.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("server_host", "http://127.0.0.1:" + port + "/").putBoolean("allowCinemaModule", true).commit();
            ResourceLoader.init(app);
            new InventoryServiceImpl().downloadScreensByCinema(1);

            ScreenActivity designer = Robolectric.buildActivity(ScreenActivity.class).setup().get();
            idle();
            designer.findViewById(R.id.reload_screen).performClick();
            TableLayout grid = designer.findViewById(R.id.screen_tableLayout);
            await(() -> grid.getChildCount() > 0);
            // The downloaded screen "1" holds 12 layout cells, and its row 1 shows seats A1 to A4.
            assertEquals(12, LoadContext.getScreenDao().getLayoutByScreenId("1").getLayout().size());
            assertEquals(Arrays.asList("A1", "A2", "A3", "A4"), rowTexts(grid, 1));
            // Window focus is given by hand before saving. The save finishes asynchronously, so
            // the test waits until the floor "Screen 1" has all 12 tables.
            designer.onWindowFocusChanged(true);
            idle();
            designer.findViewById(R.id.save_screen).performClick();
            await(() -> floor("Screen 1") != null && tables(floor("Screen 1")).size() == 12);
            assertEquals("CHAIR", tables(floor("Screen 1")).get(0).getType());

            // Set only for the seat picker part. tearDown clears it again.
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
            ScreenView seats = Robolectric.buildActivity(ScreenView.class).setup().get();
            select((Spinner) seats.findViewById(R.id.floor_spinner), "Screen 1");
            TableLayout seatGrid = seats.findViewById(R.id.screen_tableLayout);
            assertEquals(Arrays.asList("B1", "B2", "B3", "B4"), rowTexts(seatGrid, 2));
            ((TableRow) seatGrid.getChildAt(2)).getChildAt(1).performClick();
            seats.findViewById(R.id.open_order_button).performClick();
            idle();
            Intent order = shadowOf(seats).getNextStartedActivity();
            assertEquals("POS_TABLE", order.getStringExtra("POS_TYPE"));
            Table table = EventBus.getDefault().getStickyEvent(Table.class);
            assertEquals("Screen 1", table.getDiningFloor().getFloorName());
            assertEquals("B2", table.getDiningTables().iterator().next().getTableName());
        } finally {
            backOffice.stop();
        }
    }

    @Test
    public void withMqAnUnreachableTableControllerIsReportedAsNoConnection() throws Exception {
        TableControllerServer controller = new TableControllerServer();
        int port = controller.start(0);
        // The port is stopped right after it is bound, so nothing listens on it when the screen
        // connects.
        controller.stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableMQ", true)
                .putString("tableControllerUrl", "http://127.0.0.1:" + port + TableControllerServer.PATH).commit();
        Robolectric.buildActivity(DiningTableSelectionActivity.class).setup();
        await(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from the toast_text view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("No Connection to server\n please check network connection", text.getText().toString());
    }

    // ---- helpers ----

    private static List<String> rowTexts(TableLayout grid, int row) {
        // Blank cells are skipped, so the list holds only the labelled cells in column order.
        List<String> texts = new ArrayList<>();
        TableRow tableRow = (TableRow) grid.getChildAt(row);
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            String text = ((TextView) tableRow.getChildAt(i)).getText().toString();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    /**
     * Builds a parked DINE IN sale for one table. The table is a fresh DiningTable with only id,
     * table name and floor name set, so the serialized JSON carries no other table state.
     */
    private static Sale sale(String parkCode, DiningTable table) {
        Sale sale = new Sale();
        sale.setParkCode(parkCode);
        sale.setParkOrder(true);
        sale.setBusinessDate("2026-12-17");
        sale.setProfitCenter("DINE IN");
        sale.setSaleItems(new ArrayList<>());
        DiningTable copy = new DiningTable();
        copy.setId(table.getId());
        copy.setTableName(table.getTableName());
        copy.setFloorName(table.getFloorName());
        sale.setDiningTables(new ArrayList<>(Arrays.asList(copy)));
        return sale;
    }

    @SuppressWarnings("unchecked")
    private static DiningView.CircleArea areaNamed(String name) throws Exception {
        Field field = DiningView.class.getDeclaredField("mCircles");
        field.setAccessible(true);
        for (DiningView.CircleArea area : (Iterable<DiningView.CircleArea>) field.get(null)) {
            if (name.equals(area.tableName)) {
                return area;
            }
        }
        return null;
    }

    /**
     * Unlike the standard functional interfaces, this one lets a poll condition throw checked
     * exceptions such as those from reflection or DAOs.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Tries up to 200 times, 25 ms apart, which is about 5 seconds plus idle time. The main looper
     * is idled before each check so that callbacks posted from background work run.
     */
    private static void await(Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * Chooses the category, types the group id and presses add. The pair only reaches the database
     * on a later submit.
     */
    private static void pair(View popup, String category, String groupId) {
        select((Spinner) popup.findViewById(R.id.category_name), category);
        ((EditText) popup.findViewById(R.id.group)).setText(groupId);
        popup.findViewById(R.id.add).performClick();
    }

    private static List<String> groupIds(String printer) throws Exception {
        // Uses the first mapping with that printer name. The ids are sorted so the comparison does
        // not depend on stored order.
        PrinterMapping mapping = LoadContext.getMappingService().getMappingbyName(printer).get(0);
        List<String> ids = new ArrayList<>();
        for (MappingGroupIDs id : LoadContext.getMappingGroupIdDao().getGroupsByMapping(mapping)) {
            ids.add(id.getCategory() + "," + id.getGroupId());
        }
        Collections.sort(ids);
        return ids;
    }

    private static List<String> groups(PrinterMappingActivity screen) {
        ExpandableListView list = screen.findViewById(R.id.exp_list);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            groups.add(list.getExpandableListAdapter().getGroup(i).toString());
        }
        return groups;
    }

    private static List<String> children(PrinterMappingActivity screen) {
        ExpandableListView list = screen.findViewById(R.id.exp_list);
        List<String> children = new ArrayList<>();
        // Only the children of group 0 are listed. Their order sets the flat positions used with
        // longPress.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            children.add(list.getExpandableListAdapter().getChild(0, i).toString());
        }
        return children;
    }

    private static void longPress(PrinterMappingActivity screen, int flatPosition) {
        ExpandableListView list = screen.findViewById(R.id.exp_list);
        // Calls the listener directly with a null view, passing the flat position as both position
        // and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, flatPosition, flatPosition);
        idle();
    }

    /**
     * Tables are laid out at x = 150, 400, 650, … (250 apart) with y = 200, all unselected and
     * unreserved. The floor is read back so the result carries the id it was stored with, which
     * tables() needs.
     */
    private static DiningFloor storedFloor(String name, String... tableNames) throws Exception {
        DiningFloor floor = new DiningFloor();
        floor.setFloorName(name);
        floor.setProfitCenter("DINE IN");
        List<DiningTable> list = new ArrayList<>();
        for (String t : tableNames) {
            DiningTable table = new DiningTable();
            table.setTableName(t);
            table.setFloorName(name);
            table.setIsSelected("N");
            table.setIsReserved("N");
            table.setTable_x_pos(150 + 250 * list.size());
            table.setTable_y_pos(200);
            list.add(table);
        }
        floor.setDiningTables(list);
        LoadContext.getDiningFloorDao().insert(floor);
        return floor(name);
    }

    private static void place(DiningView view, int x, int y, String name) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tbl_name_text)).setText(name);
        dialog.findViewById(R.id.tbl_save_button).performClick();
        // The up event comes after the dialog is saved, which completes the tap on the new table.
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void drag(DiningView view, int x, int y, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A single midpoint move comes before the final move. For example, (200,300) to (420,520)
        // passes through (310,410).
        touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now", with no meta state. The event is recycled after
        // dispatch and must not be used again.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tapRow(RecyclerView list, int position) {
        // Advances the looper clock by one second so delayed posts run before the rows are read.
        // The position is a child index, so it matches the adapter position only while the first
        // row is child 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getChildAt(position);
        // Touches the centre of the row in the RecyclerView's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @SuppressWarnings("unchecked")
    private static List<String> areas() throws Exception {
        Field field = DiningView.class.getDeclaredField("mCircles");
        field.setAccessible(true);
        List<String> areas = new ArrayList<>();
        for (DiningView.CircleArea area : (Iterable<DiningView.CircleArea>) field.get(null)) {
            // Each entry has the form name@x,y, for example "W1@420,520", in mCircles order.
            areas.add(area.tableName + "@" + area.centerX + "," + area.centerY);
        }
        return areas;
    }

    private void newFloor(CreateDiningTables screen, String name, String suffix, String count) {
        screen.findViewById(R.id.new_floor).performClick();
        idle();
        // New floor shows an alert first. The popup with the name, suffix and count fields opens
        // only after it is confirmed.
        positive();
        View p = popup();
        ((EditText) p.findViewById(R.id.floor_name)).setText(name);
        ((EditText) p.findViewById(R.id.table_suffix)).setText(suffix);
        ((EditText) p.findViewById(R.id.table_text)).setText(count);
        p.findViewById(R.id.ok_button).performClick();
        idle();
    }

    private void longPressRow(CreateDiningTables screen, int row) {
        ((TableLayout) screen.findViewById(R.id.dining_listview)).getChildAt(row).performLongClick();
        idle();
    }

    private void deleteDialogButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In the row dialog, the delete action uses the add_order id.
        dialog.findViewById(R.id.add_order).performClick();
        idle();
    }

    private void park(DiningTable table) throws Exception {
        Sale sale = new Sale();
        // The park code is always P1. The floor delete test depends on this when it removes P1 by
        // code.
        sale.setParkCode("P1");
        sale.setParkOrder(true);
        sale.setBusinessDate("2026-12-17");
        sale.setProfitCenter("DINE IN");
        sale.setSaleItems(new ArrayList<>());
        sale.setDiningTables(new ArrayList<>(Arrays.asList(table)));
        LoadContext.getSaleDao().insert(sale);
    }

    private static View popup() {
        // Returns the latest popup window, whichever screen opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void positive() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched by toString(), exactly and case-sensitively. If none matches, the
            // test fails.
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                // Runs the work posted by the selection listeners before returning.
                idle();
                return;
            }
        }
        fail("no " + text + " in spinner");
    }

    private static DiningFloor floor(String name) throws Exception {
        for (DiningFloor f : LoadContext.getDiningFloorDao().getAllFloors()) {
            if (f.getFloorName().equals(name)) {
                return f;
            }
        }
        // Returns null when no floor has that exact name. The await in the cinema test relies on
        // this.
        return null;
    }

    private static List<DiningTable> tables(DiningFloor floor) throws Exception {
        return LoadContext.getDiningTableDao().getDiningTablesByFloor(floor.getId());
    }

    private static List<String> names(DiningFloor floor) throws Exception {
        List<String> names = new ArrayList<>();
        for (DiningTable t : tables(floor)) {
            names.add(t.getTableName());
        }
        return names;
    }

    private static void idle() {
        // Runs only tasks that are due now. Delayed posts need idleFor, as in tapRow.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
