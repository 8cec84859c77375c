/*
 * Robolectric tests that drive the order-taking screen, OrdersActivity, through its views:
 * category and product taps, search, typed and scanned codes, the row action popup, custom items,
 * customer booking, clearing and settling. Before each test, catalogue() resets the static toast,
 * points LoadContext at the DEMO database, sets the device identity and seeds one profit center,
 * two categories and four items. open() posts sticky OpenPark and Table events and then builds the
 * activity. The helpers read results back: lines() copies the activity's items, total() reads the
 * total label and lastPosToast() reads PosToast's custom view. close() clears the state that would
 * otherwise carry into the next test.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.PricingType;
import com.solvaren.trusztel.domain.ProductPrice;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.expandableListView.CategoryWiseItems;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Robolectric runs the activity on the JVM with shadowed Android classes, so dialogs, toasts,
 * popups and started intents can be inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Set in catalogue() and used as the context for preferences, the database, PosToast and the
     * intents that open() builds.
     */
    private Application app;
    /**
     * Kept so a test can drive lifecycle steps later, such as the pause and resume that makes the
     * activity pick up an item chosen elsewhere.
     */
    private ActivityController<OrdersActivity> controller;
    private OrdersActivity activity;

    /**
     * Runs before every test, so each one starts from the same seeded catalogue.
     */
    @Before
    public void catalogue() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the private static posToast field by reflection, so PosToast.init runs against
        // this test's application and not a value left by an earlier test.
        Field toast = PosToast.class.getDeclaredField("posToast");
        toast.setAccessible(true);
        toast.set(null, null);
        PosToast.init(app);
        // Binds the DAOs and services to the DEMO.sqlite database, which the inserts below and
        // every LoadContext call in the tests use.
        LoadContext.init(app, "DEMO.sqlite");
        // The tenant, branch, terminal and cashier are set on the DeviceUtil singleton before the
        // activity is built.
        DeviceUtil device = DeviceUtil.getInstance();
        device.setDevice(app);
        device.setTenant("DEMO");
        device.setBranchCode("B01");
        device.setTerminal("T1");
        device.setCashierCode("cashier");
        // The preference is committed before open(), so the activity sees it when it is created.
        setting("itemLevelDiscount", true);
        // The settle test expects the Sale to carry this "DINE IN" profit center name.
        ProfitCenter profitCenter = new ProfitCenter();
        profitCenter.setName("DINE IN");
        LoadContext.getProfitCenterService().insert(profitCenter);
        // Drinks gets priority 1 and Food gets 2. categoryButton() looks the buttons up by label,
        // not by position.
        category("Drinks", 1);
        category("Food", 2);
        // Prices are 20, 15 and 50, and the expected totals in the tests add up from them. For
        // example, two Sandwiches and one Coffee give 2×50 + 20 = 120.
        item("COF01", "Coffee", "Drinks", 20);
        item("TEA01", "Tea", "Drinks", 15);
        item("SAN01", "Sandwich", "Food", 50);
        // An item with code 5555 in category Custom at price 0. The custom-item test expects lines
        // it adds to carry the category Custom.
        item("5555", "Custom", "Custom", 0);
        // Removes sticky events left in the process-wide default EventBus, so only the ones open()
        // posts are present.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void close() {
        // Undoes the System property set by the price tests, so later tests build their activity
        // without it.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        EventBus.getDefault().removeAllStickyEvents();
        // DeviceUtil keeps a static count, so it is reset here to keep it from carrying into the
        // next test.
        DeviceUtil.setCount(0);
    }

    @Test
    public void addsItemsByCategoryAndProductTapMergingQuantities() throws Exception {
        // Totals: two Sandwiches make 100 and one Coffee makes 20, for 120. The second tap on
        // Sandwich raises its quantity instead of adding a row.
        open("Y");
        categoryButton("Food").performClick();
        productCell("Sandwich").performClick();
        productCell("Sandwich").performClick();
        categoryButton("Drinks").performClick();
        productCell("Coffee").performClick();

        assertEquals(2, lines().size());
        assertEquals("Sandwich", lines().get(0).getPrimaryItemName());
        assertEquals(2, lines().get(0).getQuantity(), 0.001);
        assertEquals("120.00", total());
        // The list adapter shows one row per distinct item, matching the two lines.
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());

        // The Menu button's category-wise list adds the picked item when the order screen resumes.
        activity.findViewById(R.id.add_items).performClick();
        // Robolectric records the started intent but does not launch it, so the picker is built as
        // a separate activity below.
        assertEquals(CategoryWiseItems.class.getName(), next().getComponent().getClassName());
        CategoryWiseItems picker = Robolectric.buildActivity(CategoryWiseItems.class).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.category_items_list);
        list.expandGroup(0);
        // Walks the children of group 0 until the one whose "name" entry is "Tea". If no such
        // child exists, the loop runs past the end of the group.
        int tea = 0;
        while (!"Tea".equals(((java.util.Map<?, ?>) list.getExpandableListAdapter().getChild(0, tea)).get("name"))) {
            tea++;
        }
        // In the flat list of an expanded group, position 0 is the group header, so child index
        // tea sits at flat position 1 + tea.
        list.performItemClick(null, 1 + tea, 0);
        assertTrue(picker.isFinishing());
        controller.pause().resume();
        // Tea is added as the third line, so lines() keeps the order of insertion. The total is
        // 120 + 15 = 135.
        assertEquals(3, lines().size());
        assertEquals("Tea", lines().get(2).getPrimaryItemName());
        assertEquals("135.00", total());
    }

    @Test
    public void longPressOnAProductOffersItsImageAndNoKeepsTheOrder() throws Exception {
        open("Y");
        categoryButton("Food").performClick();
        productCell("Sandwich").performClick();
        // A long press on an already added product opens an AlertDialog titled with the product
        // name.
        productCell("Sandwich").performLongClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sandwich", shadowOf(prompt).getTitle().toString());
        // The neutral button only dismisses the prompt. The activity stays open and the order
        // keeps its single Sandwich line.
        press(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, lines().size());

        productCell("Sandwich").performLongClick();
        // The positive button starts ImagePickerDialog. Its code and price extras are strings, and
        // the price 50.0 arrives as "50.0".
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent picker = next();
        assertEquals("com.solvaren.trusztel.dialog.ImagePickerDialog", picker.getComponent().getClassName());
        assertEquals("SAN01", picker.getStringExtra("code"));
        assertEquals("50.0", picker.getStringExtra("price"));
    }

    @Test
    public void addsItemBySearch() throws Exception {
        open("Y");
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.order_search_name);
        search.requestFocus();
        search.setText("Cof");
        // Polls for up to 50 rounds of 20 ms, about one second, because the adapter's filtering
        // finishes outside this thread. idle() then runs whatever the filter posted back to the
        // main looper.
        for (int i = 0; i < 50 && search.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, search.getAdapter().getCount());
        // Robolectric reports the window as gone, so the drop-down does not open by itself.
        search.showDropDown();
        idle();
        // Selecting entry 0 and calling performCompletion acts like a tap on that suggestion,
        // which adds it to the order.
        search.setListSelection(0);
        search.performCompletion();
        idle();

        assertEquals(1, lines().size());
        assertEquals("COF01", lines().get(0).getPrimaryItemCode());
        assertEquals("20.00", total());
        // The search box is emptied after the item is added, ready for the next search.
        assertEquals("", search.getText().toString());
    }

    @Test
    public void addsItemByTypedOrScannedCodeAndOffersToCreateAnUnknownOne() throws Exception {
        // With the scanner type set to MOBILE, scan_button starts ScannerActivity for a result.
        setting("barcodeScannerType", "MOBILE");
        open("Y");
        // Typing the same code twice raises the quantity of one line to 2, so the total is 2×15 =
        // 30.
        typeCode("TEA01");
        typeCode("TEA01");
        assertEquals(1, lines().size());
        assertEquals(2, lines().get(0).getQuantity(), 0.001);
        assertEquals("30.00", total());

        activity.findViewById(R.id.scan_button).performClick();
        Intent scan = next();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        // Feeds back the scanned code COF01 as the scanner's result. It is added as a new line, so
        // the total is 30 + 20 = 50.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ITEMCODE", "COF01"));
        idle();
        assertEquals(2, lines().size());
        assertEquals("50.00", total());
        // After handling a scan result, the activity starts ScannerActivity again.
        assertEquals(ScannerActivity.class.getName(), next().getComponent().getClassName());

        // An unknown code opens a "not found" dialog. Its positive button starts
        // CreateItemActivity with the typed code as itemCode and leaves the order unchanged.
        typeCode("NOPE9");
        AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Item Not Found!!!", shadowOf(notFound).getMessage().toString());
        press(notFound, DialogInterface.BUTTON_POSITIVE);
        Intent create = next();
        assertEquals("com.solvaren.trusztel.CreateItemActivity", create.getComponent().getClassName());
        assertEquals("NOPE9", create.getStringExtra("itemCode"));
        assertEquals(2, lines().size());
    }

    @Test
    public void changesALineQuantityPriceNotesAndDiscountAndDeletesIt() throws Exception {
        open("Y");
        // Starting lines: Coffee at 20 and Sandwich at 50, for a total of 70.
        typeCode("COF01");
        typeCode("SAN01");

        rowAction(0, "Quantity");
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.quantity_editText)).setText("0");
        // A quantity of 0 is refused with a PosToast, and the line keeps quantity 1.
        qty.findViewById(R.id.nEntr).performClick();
        assertEquals("Enter 1 or more  to add item...", lastPosToast());
        assertEquals(1, lines().get(0).getQuantity(), 0.001);
        rowAction(0, "Quantity");
        qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.quantity_editText)).setText("3");
        qty.findViewById(R.id.nEntr).performClick();
        // A quantity of 3 makes Coffee 3×20 = 60, so the total is 60 + 50 = 110.
        assertEquals(3, lines().get(0).getQuantity(), 0.001);
        assertEquals("110.00", total());

        rowAction(0, "Price");
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.quantity_editText)).setText("25");
        price.findViewById(R.id.nEntr).performClick();
        // The Price action uses the same dialog layout, and here the entry sets the unit price:
        // 3×25 = 75, plus 50, gives 125.
        assertEquals(25, lines().get(0).getUnitPrice(), 0.001);
        assertEquals("125.00", total());

        rowAction(0, "Notes");
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.edittext)).setText("extra hot");
        notes.findViewById(R.id.add).performClick();
        assertEquals("extra hot", lines().get(0).getNotes());

        rowAction(1, "Discount");
        Dialog discount = ShadowDialog.getLatestDialog();
        ((RadioButton) discount.findViewById(R.id.percent_disc)).setChecked(true);
        EditText pct = (EditText) discount.findViewById(R.id.disc_text_field);
        pct.setText("150");
        assertFalse(discount.findViewById(R.id.submit_button).isEnabled());
        pct.setText("10");
        discount.findViewById(R.id.submit_button).performClick();
        // 10 percent of the Sandwich's 50 is 5, so the total drops from 125 to 120.
        assertEquals(5, lines().get(1).getDiscountAmount(), 0.001);
        assertEquals("120.00", total());

        // Deleting row 0 removes the Coffee line, leaving the Sandwich at 50 − 5 = 45.
        rowAction(0, "Delete");
        assertEquals(1, lines().size());
        assertEquals("SAN01", lines().get(0).getPrimaryItemCode());
        assertEquals("45.00", total());
    }

    @Test
    public void changingAnAmountDiscountStartsAgainFromTheFullLinePrice() throws Exception {
        open("Y");
        typeCode("SAN01");

        rowAction(0, "Discount");
        Dialog discount = ShadowDialog.getLatestDialog();
        ((EditText) discount.findViewById(R.id.disc_text_field)).setText("10");
        discount.findViewById(R.id.submit_button).performClick();
        assertEquals(40, lines().get(0).getPrice(), 0.001);

        rowAction(0, "Discount");
        discount = ShadowDialog.getLatestDialog();
        ((EditText) discount.findViewById(R.id.disc_text_field)).setText("5");
        discount.findViewById(R.id.submit_button).performClick();
        assertEquals(5, lines().get(0).getDiscountAmount(), 0.001);
        assertEquals(45, lines().get(0).getPrice(), 0.001);
        assertEquals("45.00", total());
    }

    @Test
    public void picksUnitAndPriceListForAnItemWithSeveralPrices() throws Exception {
        MenuItem coffee = LoadContext.getMenuItemDao().getMenuItemByCode("COF01");
        PricingType retail = new PricingType();
        // field() sets the private name directly, because the test sets the pricing type's name
        // only through reflection.
        field(retail, "name", "Retail");
        LoadContext.getPricingTypeDao().insert(retail);
        // Two prices for COF01 in the Retail list, one per unit: MUG at 30 and CUP at 20.
        price(coffee, "MUG", 30);
        price(coffee, "CUP", 20);
        // Set before open(), so the activity built afterwards runs with it. close() removes it
        // again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        open("Y");

        typeCode("COF01");
        // For an item with several prices, typing its code opens a unit and price dialog instead
        // of adding a line at once. CUP is the unit shown first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("CUP", ((TextView) dialog.findViewById(R.id.selected_uom)).getText().toString());
        // Pressing enter before any quantity is keyed leaves the dialog open and adds nothing.
        dialog.findViewById(R.id.nEntr).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, lines().size());

        // The unit labels are the children of the first child of uom_container. Clicking the one
        // labelled MUG selects that unit.
        ViewGroup uoms = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.uom_container)).getChildAt(0);
        for (int i = 0; i < uoms.getChildCount(); i++) {
            if (((TextView) uoms.getChildAt(i)).getText().toString().equals("MUG")) {
                uoms.getChildAt(i).performClick();
            }
        }
        // Keypad digit 2 sets the quantity to 2, and the unit price shown switches to MUG's 30.0,
        // so the line adds up to 2×30 = 60.
        dialog.findViewById(R.id.n2).performClick();
        assertEquals("30.0", ((TextView) dialog.findViewById(R.id.selected_unit_price)).getText().toString());
        dialog.findViewById(R.id.nEntr).performClick();

        MenuItem line = lines().get(0);
        assertEquals("MUG", line.getUom());
        assertEquals(2, line.getQuantity(), 0.001);
        assertEquals("60.00", total());
    }

    @Test
    public void typedQuantityTakesItsTierWhenTheUnitHasNoPriceOfTheSelectedList() throws Exception {
        MenuItem coffee = LoadContext.getMenuItemDao().getMenuItemByCode("COF01");
        PricingType retail = new PricingType();
        field(retail, "name", "Retail");
        LoadContext.getPricingTypeDao().insert(retail);
        // Two BOX tiers in the Bulk list: minQty 1 at 20.0 and minQty 10 at 15.0. None of the
        // unit's prices belongs to the Retail list.
        for (int minQty : new int[]{1, 10}) {
            ProductPrice tier = new ProductPrice();
            field(tier, "menu_item_id", coffee.getId());
            field(tier, "priceType", "Bulk");
            field(tier, "uom", "BOX");
            field(tier, "minQty", minQty);
            field(tier, "value", minQty == 1 ? 20.0 : 15.0);
            LoadContext.getProductPriceDao().insert(tier);
        }
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        open("Y");

        typeCode("COF01");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Digit 1 gives quantity 1, which falls in the minQty 1 tier, so the price is 20.0.
        dialog.findViewById(R.id.n1).performClick();
        assertEquals("20.0", ((TextView) dialog.findViewById(R.id.selected_unit_price)).getText().toString());
        // Digit 2 after 1 gives quantity 12, which reaches the minQty 10 tier, so the price
        // becomes 15.0.
        dialog.findViewById(R.id.n2).performClick();
        assertEquals("15.0", ((TextView) dialog.findViewById(R.id.selected_unit_price)).getText().toString());
    }

    @Test
    public void extraTappedOffAndOnAgainIsOrderedOnce() throws Exception {
        MenuItem burger = new MenuItem();
        burger.setPrimaryItemCode("BUR01");
        burger.setPrimaryItemName("Burger");
        burger.setCategory("Food");
        burger.setUom("NOS");
        // Menu id 7 links the burger to the Cheese option below, which is inserted with menuId 7.
        // allowCustomization makes typing the code open the extras dialog.
        burger.setMenuId(7);
        burger.setAllowCustomization(true);
        burger.setActive(true);
        LoadContext.getMenuItemDao().insert(burger);
        MenuOption cheese = new MenuOption();
        field(cheese, "menuId", 7L);
        field(cheese, "itemCode", "CHZ");
        field(cheese, "itemName", "Cheese");
        field(cheese, "type", "EXTRA");
        field(cheese, "quantity", 1.0);
        LoadContext.getMenuOptionDao().insert(cheese);
        open("Y");

        typeCode("BUR01");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView extras = dialog.findViewById(R.id.extras_grid);
        // A cell built from the adapter is passed as the clicked view, so the click does not
        // depend on the grid having laid out its children.
        View cell = extras.getAdapter().getView(0, null, extras);
        // Three taps turn the extra on, off and on again. The assertion expects quantity 1, not 3.
        for (int tap = 0; tap < 3; tap++) {
            extras.performItemClick(cell, 0, 0);
        }
        dialog.findViewById(R.id.menu_add_button).performClick();

        assertEquals(1, lines().get(0).getMenuOptions().get(0).getQuantity(), 0.001);
    }

    @Test
    public void addsACustomItemWithItsTax() throws Exception {
        open("Y");
        activity.findViewById(R.id.add_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.quantity)).setText("2");
        ((EditText) dialog.findViewById(R.id.price)).setText("59");
        ((EditText) dialog.findViewById(R.id.tax)).setText("18");
        ((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
        // With the item name left empty, OK shows a plain Toast and adds nothing. That toast is
        // read through ShadowToast, not lastPosToast().
        dialog.findViewById(R.id.okay).performClick();
        assertEquals("Please Fill All Mandatory Details", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lines().size());

        ((EditText) dialog.findViewById(R.id.item_name)).setText("Cake");
        dialog.findViewById(R.id.okay).performClick();
        assertEquals(1, lines().size());
        MenuItem cake = lines().get(0);
        assertEquals("Cake", cake.getPrimaryItemName());
        assertEquals("Custom", cake.getCategory());
        assertEquals(2, cake.getQuantity(), 0.001);
        // A quantity of 2 at 59 gives 118. With checkBox1 checked, the tax entry splits that 118
        // into a taxable 100 and tax of 18, since 118 / 1.18 = 100.
        assertEquals("118.00", total());
        TaxItem tax = cake.getTaxItems().values().iterator().next();
        assertEquals(100, tax.getTaxableAmount(), 0.001);
        assertEquals(18, tax.getTaxAmount(), 0.001);

        activity.findViewById(R.id.add_item).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.item_name)).setText("Gift Hamper");
        ((EditText) dialog.findViewById(R.id.quantity)).setText("1");
        ((EditText) dialog.findViewById(R.id.price)).setText("200");
        ((EditText) dialog.findViewById(R.id.tax)).setText("0");
        // A second custom item with tax 0 is added as its own line. The first line keeps quantity
        // 2, and the total is 118 + 200 = 318.
        dialog.findViewById(R.id.okay).performClick();
        assertEquals(2, lines().size());
        assertEquals("Gift Hamper", lines().get(1).getPrimaryItemName());
        assertEquals(2, lines().get(0).getQuantity(), 0.001);
        assertEquals("318.00", total());
    }

    @Test
    public void savesTheOrdersCustomerThroughCustomerDao() throws Exception {
        open("Y");
        activity.findViewById(R.id.customer_button).performClick();
        Dialog booking = ShadowDialog.getLatestDialog();
        ((EditText) booking.findViewById(R.id.delivery_mobile_textField)).setText("9876543210");
        // With only a mobile number entered, booking is refused with a PosToast and nothing is
        // written to the customer table.
        booking.findViewById(R.id.delivery_book_button).performClick();
        assertEquals("Please enter customer name & mobile !!", lastPosToast());
        assertEquals(0, LoadContext.getCustomerDao().getAllCustomers().size());

        ((EditText) booking.findViewById(R.id.delivery_name_textField)).setText("Asha");
        ((EditText) booking.findViewById(R.id.delivery_city_textField)).setText("Pune");
        booking.findViewById(R.id.delivery_book_button).performClick();
        List<Customer> customers = LoadContext.getCustomerDao().getAllCustomers();
        assertEquals(1, customers.size());
        // The saved customer's code is the mobile number entered. The activity also keeps the
        // customer, and the booking dialog closes.
        assertEquals("9876543210", customers.get(0).getCustomerCode());
        assertEquals("Pune", customers.get(0).getCity());
        assertEquals("Asha", activity.getCustomer().getName());
        assertFalse(booking.isShowing());
    }

    @Test
    public void clearsTheOrderAfterConfirmation() throws Exception {
        open("Y");
        typeCode("COF01");
        activity.findViewById(R.id.clear_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button on the clear confirmation keeps the order as it is.
        press(confirm, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, lines().size());

        activity.findViewById(R.id.clear_button).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, lines().size());
        // After confirming, the order is empty and the total label reads "  00.00", with two
        // leading spaces.
        assertEquals("  00.00", total());
    }

    @Test
    public void parkedOrderIsNotClearedWhenItemDeleteIsDisabled() throws Exception {
        setting("disableItemDelete", true);
        // POS_CLEAR "N" together with disableItemDelete makes the clear button refuse, showing a
        // toast and keeping the line.
        open("N");
        typeCode("COF01");
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals("Parked Order cannot be cleared...", lastPosToast());
        assertEquals(1, lines().size());
    }

    @Test
    public void settleHandsTheSaleToPaymentAndResetsOnSuccess() throws Exception {
        open("Y");
        activity.findViewById(R.id.settle_button).performClick();
        // Settling an empty order only shows a toast and starts no activity.
        assertEquals("   Select Items to Settle..   ", lastPosToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        typeCode("COF01");
        typeCode("COF01");
        activity.findViewById(R.id.settle_button).performClick();
        // With two Coffees, settle starts PaymentActivity for a result with request code 3.
        ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals(3, payment.requestCode);
        // The Sale is handed over as a sticky EventBus event. It carries the DINE IN profit center
        // and one line of quantity 2 and amount 2×20 = 40.
        Sale sale = EventBus.getDefault().getStickyEvent(Sale.class);
        assertEquals("DINE IN", sale.getProfitCenter());
        SaleItems line = sale.getSaleItems().iterator().next();
        assertEquals("COF01", line.getItemCode());
        assertEquals(2, line.getQty(), 0.001);
        assertEquals(40, line.getAmount(), 0.001);

        // A SUCCESS result finishes the activity, empties the order and sets a result intent whose
        // MESSAGE is "RELOAD".
        shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "SUCCESS"));
        assertTrue(activity.isFinishing());
        assertEquals(0, lines().size());
        assertEquals("RELOAD", shadowOf(activity).getResultIntent().getStringExtra("MESSAGE"));
    }

    /**
     * clear is passed through as the POS_CLEAR extra. POS_TYPE is always "POS".
     */
    private void open(String clear) {
        Intent intent = new Intent(app, OrdersActivity.class);
        Bundle extras = new Bundle();
        extras.putString("POS_TYPE", "POS");
        extras.putString("POS_CLEAR", clear);
        intent.putExtras(extras);
        // The sticky OpenPark and Table events are posted before the activity is built, so they
        // are already present when it starts.
        EventBus.getDefault().postSticky(new OpenPark());
        EventBus.getDefault().postSticky(new Table());
        // setup() takes the activity through create, start, resume and visible.
        // windowFocusChanged(true) then gives it window focus. The final idle() runs anything
        // posted during startup.
        controller = Robolectric.buildActivity(OrdersActivity.class, intent).setup().windowFocusChanged(true);
        activity = controller.get();
        idle();
    }

    /**
     * Booleans are stored as booleans. Any other value is cast to String, so passing another type
     * fails with ClassCastException. commit() writes the value before the activity is built.
     */
    private void setting(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    private void category(String name, long priority) throws Exception {
        MenuCategory category = new MenuCategory();
        category.setName(name);
        category.setPriority(priority);
        category.setActive(true);
        category.setHide(false);
        LoadContext.getMenuCategoryDao().insert(category);
    }

    private void item(String code, String name, String category, double price) throws Exception {
        MenuItem item = new MenuItem();
        item.setPrimaryItemCode(code);
        item.setItemCode(code);
        item.setPrimaryItemName(name);
        item.setCategory(category);
        item.setUom("NOS");
        item.setHsnCode("9963");
        item.setUnitPrice(price);
        item.setPrice(price);
        item.setActive(true);
        item.setHide(false);
        LoadContext.getMenuItemDao().insert(item);
    }

    private void price(MenuItem item, String uom, double value) throws Exception {
        ProductPrice price = new ProductPrice();
        // The price row is tied to the item by its database id. priceType repeats the name given
        // to the pricing type that the calling test inserts.
        field(price, "menu_item_id", item.getId());
        field(price, "itemCode", item.getPrimaryItemCode());
        field(price, "pricingType", 1L);
        field(price, "priceType", "Retail");
        field(price, "uom", uom);
        field(price, "value", value);
        LoadContext.getProductPriceDao().insert(price);
    }

    /**
     * getDeclaredField looks only at the exact runtime class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static void field(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private void idle() {
        // Runs every task queued on the main looper, including work that clicks and text changes
        // posted rather than ran at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        // Clicking the dialog's own button runs its listener and dismisses it as a user tap would.
        // idle() then lets any posted follow-up run.
        dialog.getButton(button).performClick();
        idle();
    }

    private Intent next() {
        // Returns and removes the oldest intent the activity has started. It returns null when
        // none is left, which is what the empty-settle assertion checks.
        return shadowOf(activity).getNextStartedActivity();
    }

    private List<MenuItem> lines() {
        // Copies the activity's collection, so the assertions index a snapshot in that
        // collection's iteration order.
        return new ArrayList<MenuItem>(activity.getHashMenuItems());
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.total_textview)).getText().toString();
    }

    private String lastPosToast() {
        // PosToast shows a custom view, so its text is read from that view's toast_text field
        // instead of from the toast's own text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private void typeCode(String code) {
        EditText scanCode = (EditText) activity.findViewById(R.id.scancode);
        scanCode.setText(code);
        // Firing IME_ACTION_DONE on the scan field acts like pressing Done on the keyboard, which
        // submits the typed code.
        scanCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /**
     * The category buttons sit in category_bar, inside a HorizontalScrollView, inside a TableRow.
     * Labels are matched ignoring case and surrounding spaces.
     */
    private View categoryButton(String name) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.category_bar);
        TableRow row = (TableRow) ((HorizontalScrollView) bar.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView label = (TextView) row.getChildAt(i).findViewById(R.id.category_itemname);
            if (label.getText().toString().trim().equalsIgnoreCase(name)) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no category " + name);
    }

    private View productCell(String name) {
        // Idles first so the grid shows the products of the category clicked last. Only children
        // the grid has laid out are searched, and the name must match exactly.
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.item_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.item_name);
            if (label.getText().toString().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no product " + name);
    }

    private void rowAction(int position, String action) {
        idle();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The visible child index is used as the adapter position, which holds only while the list
        // is not scrolled. The click opens a PopupWindow of row actions.
        list.performItemClick(list.getChildAt(position), position, position);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup actions = (ViewGroup) popup.getContentView();
        // Every child of the popup is treated as a TextView, and the first one whose text equals
        // action is clicked. The search throws when no label matches.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((TextView) actions.getChildAt(i)).getText().toString().equals(action)) {
                actions.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }
}
