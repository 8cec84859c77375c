/*
 * The whole preference screen is built in code: first links to sub-screens, then one entry per key
 * in the three key arrays. Switches use the key itself in the default shared preferences. Text
 * entries store strings. Number entries go through NumberPreference, which stores ints and reads
 * back any stored type as text. A change listener keeps each text and number entry's summary
 * showing its value and rejects non-integers for number entries.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.solvaren.trusztel.dialog.DeviceSettingsDialog;
import com.solvaren.trusztel.dialog.EditCustomMenu;
import com.solvaren.trusztel.dialog.PrinterMappingActivity;
import com.solvaren.trusztel.dialog.ProfitCenterBillMap;
import com.solvaren.trusztel.dialog.SelectActionMenu;
import com.solvaren.trusztel.dialog.SelectPaymentMode;
import com.solvaren.trusztel.paynear.TransactionStatus;

/**
 * Edits the device settings that DeviceUtil reads from the default shared preferences, one entry
 * per key (switches stored as booleans, numbers as ints, the rest as text), and opens the settings
 * sub-screens listed under "More Settings".
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * Each key becomes a checkbox stored as a boolean. All default to off except allowTax and
     * allowPark.
     */
    static final String[] SWITCH_KEYS = {
            "allowAutoLogin", "authappexit", "authuserlogout", "authopenTickets", "allowfbcloud",
            "portrait", "allowCinemaModule", "allowDiningSelection", "seatselection", "enableSalesToServer",
            "enableMQ", "enablePrinter", "prefAllowKOtPrint", "allowKotMapping", "printToken",
            "settlewithkot", "settlewithoutprint", "prefAllowReprintAll", "payment_mode_print",
            "showPrintOptionDialog", "cardDetailsOnPrint", "terminalcodeinbill", "allowTax", "item_level_taxes",
            "itemLevelDiscount", "allowPark", "allowDelete", "disableItemDelete", "prefAllowEditQty",
            "prefAllowRoundoff", "prefAllowMenuCreate", "allowCustomItems", "allowWaiter", "enableCheckOut",
            "prefAllowpcSelection", "profitcenterkeys", "showRefDialog", "customer4all", "allowRennetix",
            "allowNitsApp", "allowPaySwiffRefund", "allowPaytmPayment", "barcodeWeights", "enableWeighingScale",
            "enableSendSmsService", "enableWhatsappInvoice"};

    /**
     * Each key is stored as an int through NumberPreference.
     */
    static final String[] NUMBER_KEYS = {
            "criticalHour", "printerPort", "kotPrinterPort", "paperFeedLength", "kotPaperFeedLength",
            "noofPrints", "noOfKotPrints", "vendorId", "prefKotvendorID", "charLength", "weightLength",
            "image_size", "categoryHeight", "categoryWidth", "mqPort", "nistapprate"};

    /**
     * Each key is stored as a plain string entry.
     */
    static final String[] TEXT_KEYS = {
            "businessModel", "businessTemplate", "baseCurrency", "shift", "password", "receiptHeader",
            "receiptFooter", "kotHeader", "posPrinter", "kotPrinter", "paperWidth", "kotPaperWidth", "printerIp",
            "kotPrinterIp", "macAddress", "paperCutCommand", "prefTokenSeries", "barcodeScannerType", "mqIP",
            "profitCenter", "allowedProfitCenters", "customItemCodes", "merchantRef", "rennetixUsername",
            "rennetixPassword", "rennetixKey", "nistappkey", "vap_address", "vpa_name", "trupay_token",
            "trupay_salt", "trupay_cid", "trupay_terminal_id", "trupay_mid", "trupay_collector_id",
            "payswiff_merhcantKey", "payswiff_apiKey"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        // Each sub-screen entry only carries an intent, so a tap starts that activity and stores
        // nothing.
        PreferenceCategory screens = category(screen, "More Settings");
        addScreen(screens, "Select Actions", SelectActionMenu.class);
        addScreen(screens, "Select Payment Modes", SelectPaymentMode.class);
        addScreen(screens, "Device Settings To Cloud", DeviceSettingsDialog.class);
        addScreen(screens, "Expenses", ExpensesActivity.class);
        addScreen(screens, "Today's Sales", ExpActivity.class);
        addScreen(screens, "Dashboard", DashBoardActivity.class);
        addScreen(screens, "Printer Mapping", PrinterMappingActivity.class);
        addScreen(screens, "Dining Area Designer", DiningTableDesignActivity.class);
        addScreen(screens, "Custom Menu", EditCustomMenu.class);
        addScreen(screens, "Profit Center Invoice Keys", ProfitCenterBillMap.class);
        addScreen(screens, "Card Transaction Status", TransactionStatus.class);

        PreferenceCategory switches = category(screen, "Options");
        for (String key : SWITCH_KEYS) {
            CheckBoxPreference preference = new CheckBoxPreference(this);
            preference.setKey(key);
            preference.setTitle(title(key));
            // A default is written only when the key has no stored value yet.
            preference.setDefaultValue(key.equals("allowTax") || key.equals("allowPark"));
            switches.addPreference(preference);
        }
        PreferenceCategory numbers = category(screen, "Numbers");
        for (String key : NUMBER_KEYS) {
            EditTextPreference preference = new NumberPreference(this);
            // Sets a numeric keyboard for the editor; entries are still checked by the change
            // listener and NumberPreference.
            preference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            add(numbers, preference, key);
        }
        PreferenceCategory texts = category(screen, "Text");
        for (String key : TEXT_KEYS) {
            add(texts, new EditTextPreference(this), key);
        }
    }

    private PreferenceCategory category(PreferenceScreen screen, String title) {
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(title);
        screen.addPreference(category);
        return category;
    }

    private void addScreen(PreferenceCategory category, String title, Class<?> activity) {
        Preference preference = new Preference(this);
        preference.setTitle(title);
        preference.setIntent(new Intent(this, activity));
        category.addPreference(preference);
    }

    /**
     * The key is set before the entry is added, because adding it loads the stored value for that
     * key. That is why the summary is read only afterwards.
     */
    private void add(PreferenceCategory category, EditTextPreference preference, String key) {
        preference.setKey(key);
        preference.setTitle(title(key));
        preference.setDialogTitle(title(key));
        category.addPreference(preference);
        preference.setSummary(preference.getText());
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference changed, Object value) {
                // A number entry must be an optional minus sign followed by digits. "12" passes,
                // while "12.5", "" and "abc" return false, so nothing is stored and the summary
                // keeps its old text.
                if (changed instanceof NumberPreference && !String.valueOf(value).trim().matches("-?\\d+")) {
                    return false;
                }
                changed.setSummary(String.valueOf(value));
                return true;
            }
        });
    }

    /**
     * A space is put between each lowercase letter and a following capital, then the key is split
     * on "_" and spaces and each word is capitalized. "kotPrinterIp" becomes "Kot Printer Ip", and
     * "trupay_terminal_id" becomes "Trupay Terminal Id". Each key must have no empty word, because
     * charAt(0) needs at least one character.
     */
    private static String title(String key) {
        StringBuilder title = new StringBuilder();
        for (String word : key.replaceAll("([a-z])([A-Z])", "$1 $2").split("[_ ]")) {
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
        }
        return title.toString().trim();
    }

    /**
     * Keeps its value as an int, as DeviceUtil reads it; a blank or unreadable entry is not stored.
     */
    static class NumberPreference extends EditTextPreference {

        NumberPreference(Context context) {
            super(context);
        }

        @Override
        protected boolean persistString(String value) {
            try {
                return persistInt(Integer.parseInt(value.trim()));
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        protected String getPersistedString(String defaultReturnValue) {
            // A missing key gives the caller's default.
            if (!getSharedPreferences().contains(getKey())) {
                return defaultReturnValue;
            }
            // The value is read through getAll because getString would throw on an int. Any stored
            // type is shown as its text.
            Object value = getSharedPreferences().getAll().get(getKey());
            return value == null ? defaultReturnValue : value.toString();
        }
    }
}
