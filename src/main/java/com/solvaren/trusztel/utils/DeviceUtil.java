/*
 * Keeps app-wide settings and session state in one lazily created instance, read from the default
 * SharedPreferences. init or setDevice must run first: it binds the application context, registers
 * the instance as a preference listener and calls load, which re-reads every key and then rebuilds
 * only the printers whose settings changed. Before that, fields keep their initializers and the
 * printer getters return null. The tenant, branch, terminal and token setters write back to
 * preferences, and a write that changes a value reaches load again through the listener. Static
 * fields hold the printers, a single-thread executor and menu-selection state shared across
 * screens, and the database getters go through LoadContext, turning failures into empty or partial
 * results.
 */
package com.solvaren.trusztel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.PosTax;
import com.solvaren.trusztel.domain.ProfitCenterKeyMap;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.domain.TaxMap;
import com.solvaren.trusztel.domain.Vendor;
import com.solvaren.trusztel.peripherals.hardware.KotPrinter;
import com.solvaren.trusztel.peripherals.hardware.PosPrinter;
import com.solvaren.trusztel.peripherals.hardware.TabPrinter;
import com.solvaren.trusztel.peripherals.hardwareImpl.SerialKotPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.SerialPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.TabprinterService;
import com.solvaren.trusztel.service.LoadContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide settings and session holder. Settings live in the default SharedPreferences, one key
 * per setting named after the field (the DeviceSettings field where one exists), and are reloaded
 * whenever a preference changes. Tenant, branch code, terminal and token are also kept there so
 * they survive a restart; the rest of the session state lives only in memory.
 */
public class DeviceUtil implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The one instance, made on the first getInstance call and held for the life of the process.
     */
    private static DeviceUtil deviceUtil;
    /**
     * Replaced, not mutated, by selectPrinters when its setting changes, so code that kept an
     * earlier reference still holds the old printer. Being public, it can also be assigned from
     * outside this class.
     */
    public static PosPrinter posPrinter;
    private static TabPrinter tabPrinter;
    private static KotPrinter kotPrinter;
    /**
     * One worker thread, so submitted tasks run one at a time in submission order; it is made when
     * the class loads and shared by every caller of getPool.
     */
    private static final ExecutorService pool = Executors.newSingleThreadExecutor();
    private static int count;
    private static String selectedCategory;
    private static String selectedItem;
    /**
     * Shared menu state set by screens; the setter swaps in the caller's map and the getter hands
     * out the live object, not a copy.
     */
    private static Map<String, List<MenuItem>> categoryWiseItems = new HashMap<String, List<MenuItem>>();

    /**
     * The application context from setDevice, held here so long-lived static state does not pin an
     * activity; null until setDevice runs.
     */
    private Context context;
    private SharedPreferences sp;
    /**
     * Context the current printers were initialised with, compared by identity in selectPrinters
     * to decide whether they must be rebuilt.
     */
    private Context printerContext;
    /**
     * Composite keys the current POS and KOT printers were built from, in the form
     * class|vendor|mac; null until the first build.
     */
    private String posPrinterKey;
    private String kotPrinterKey;

    /**
     * Session fields: tenant, branch code, terminal and token are persisted by their setters and
     * restored by load, while cashierCode and selectedTool live only in memory.
     */
    private String tenant = "";
    private String branchCode = "";
    private String terminal = "";
    private String cashierCode = "";
    private long token;
    private String selectedTool = "1";
    private boolean itemFound;
    /**
     * Filled by callers through the live map its getter returns; load never touches it, so it
     * survives preference reloads but not a restart.
     */
    private HashMap<String, TaxItem> categoryNameWithTaxItemObj = new HashMap<String, TaxItem>();

    /**
     * These initial values match the defaults load uses for missing keys, so a fresh install reads
     * the same before and after the first load.
     */
    private String paperWidth = "80";
    private String businessModel = "";
    private String receiptHeader = "";
    private String receiptFooter = "";
    private String kotHeader = "";
    private String kotPaperWidth = "80";
    private String printerIp = "";
    private String kotPrinterIp = "";
    private String macAddress = "";
    private String rennetixUsername = "";
    private String rennetixPassword = "";
    private String rennetixKey = "";
    private String merchantRef = "";
    private String paperCutCommand = "";
    private String prefTokenSeries = "";
    private String baseCurrency = "";
    private String password = "";
    private String businessTemplate = "";
    private String mqIP = "";
    private String tableControllerUrl = "http://127.0.0.1:9898/webServiceController";
    private String barcodeScannerType = "";
    private String profitCenter = "";
    private String shift = "GENERAL";
    private String nistappkey = "";
    private String nistappUrl = "https://nistapp.com/nistapp/app/pos2/";
    private String trupayUrl = "https://pos.trupay.in/";
    private String trupayUatUrl = "https://uatpos.trupay.in/";
    private String vap_address = "";
    private String vpa_name = "";
    private String trupay_token = "";
    private String trupay_salt = "";
    private String trupay_cid = "";
    private String trupay_terminal_id = "";
    private String trupay_mid = "";
    private String trupay_collector_id = "";
    private String payswiff_merhcantKey = "";
    private String payswiff_apiKey = "";
    private String allowedProfitCenters = "ALL";
    private String customItemCodes = "";

    private int paperFeedLength = 3;
    private int kotPaperFeedLength = 3;
    private int criticalHour;
    private int image_size;
    private int printerPort = 9100;
    private int vendorId;
    private int kotPrinterPort = 9100;
    private int mqPort = 1883;
    private int noofPrints = 1;
    private int noOfKotPrints = 1;
    private int prefKotvendorID;
    private int charLength;
    private int weightLength = 5;
    private int categoryHeight;
    private int categoryWidth;
    private int nistapprate;

    /**
     * Public, but load overwrites both on every preference change, so a direct assignment lasts
     * only until the next reload.
     */
    public boolean enableMQ;
    public boolean showRefDialog;
    private boolean terminalcodeinbill;
    private boolean profitcenterkeys;
    private boolean disableItemDelete;
    private boolean allowKotMapping;
    private boolean prefAllowEditQty;
    private boolean allowWaiter;
    private boolean allowDelete;
    private boolean authuserlogout;
    private boolean authopenTickets;
    private boolean authappexit;
    private boolean enableCheckOut;
    /**
     * allowTax and allowPark are the two flags that default to true; every other flag defaults to
     * false, both here and in load.
     */
    private boolean allowTax = true;
    private boolean allowPark = true;
    private boolean allowRennetix;
    private boolean allowAutoLogin;
    private boolean customer4all;
    private boolean prefAllowRoundoff;
    private boolean prefAllowMenuCreate;
    private boolean settlewithoutprint;
    private boolean allowfbcloud;
    private boolean settlewithkot;
    private boolean prefAllowpcSelection;
    private boolean prefAllowReprintAll;
    private boolean payment_mode_print;
    private boolean enablePrinter;
    private boolean enableSalesToServer;
    private boolean printToken;
    private boolean prefAllowKOtPrint;
    private boolean allowDiningSelection;
    private boolean allowCustomItems;
    private boolean seatselection;
    private boolean allowCinemaModule;
    private boolean allowNitsApp;
    private boolean allowPaySwiffRefund;
    private boolean allowPaytmPayment;
    private boolean barcodeWeights;
    private boolean cardDetailsOnPrint;
    private boolean enableSendSmsService;
    private boolean enableWeighingScale;
    private boolean enableWhatsappInvoice;
    private boolean itemLevelDiscount;
    private boolean item_level_taxes;
    private boolean portrait;
    private boolean showPrintOptionDialog;

    /**
     * Private so the only instance comes from getInstance.
     */
    private DeviceUtil() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance. It loads
     * nothing, so a caller that skips init sees only the field initializers.
     */
    public static synchronized DeviceUtil getInstance() {
        if (deviceUtil == null) {
            deviceUtil = new DeviceUtil();
        }
        return deviceUtil;
    }

    /**
     * Calling it again with another context rebinds preferences and may rebuild the printers.
     */
    public static void init(Context context) {
        getInstance().setDevice(context);
    }

    /**
     * Rebinds the instance to a context; a null context leaves everything as it was. Synchronized
     * on the same monitor as load, so a listener-triggered reload cannot run halfway through the
     * swap.
     */
    public synchronized void setDevice(Context context) {
        if (context == null) {
            return;
        }
        // The application context is preferred because this object is static; the passed context
        // is used only when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Drops the listener from the previous preferences object before replacing it, so the
        // instance listens only on the current one.
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(this);
        }
        this.context = appContext;
        this.sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        // SharedPreferences keeps listeners by weak reference, so this registration lasts because
        // the static deviceUtil field holds the instance. Registering before load means changes
        // made from here on trigger a reload.
        sp.registerOnSharedPreferenceChangeListener(this);
        load();
    }

    /**
     * Any changed key reloads every setting; the key itself is not inspected. Writes made by the
     * tenant, branch, terminal and token setters land here too.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        load();
    }

    /**
     * Does nothing until setDevice has bound preferences. Rebuilds every field from one getAll
     * snapshot, so a removed key falls back to its default: deleting paperWidth gives "80" again,
     * deleting allowTax gives true.
     */
    private synchronized void load() {
        if (sp == null) {
            return;
        }
        Map<String, ?> p = sp.getAll();
        // tenant prefers its own key and otherwise takes pos_tenant: with only pos_tenant="T1"
        // stored, tenant is "T1"; once setTenant writes a tenant key, that value wins.
        String posTenant = readString(p, "pos_tenant", "");
        tenant = readString(p, "tenant", posTenant);
        branchCode = readString(p, "branchCode", "");
        terminal = readString(p, "terminal", "");
        // Read through readLong, so a Long stored by setToken and a numeric string both load;
        // anything else gives 0.
        token = readLong(p, "token", 0L);

        paperWidth = readString(p, "paperWidth", "80");
        businessModel = readString(p, "businessModel", "");
        receiptHeader = readString(p, "receiptHeader", "");
        receiptFooter = readString(p, "receiptFooter", "");
        kotHeader = readString(p, "kotHeader", "");
        kotPaperWidth = readString(p, "kotPaperWidth", "80");
        printerIp = readString(p, "printerIp", "");
        kotPrinterIp = readString(p, "kotPrinterIp", "");
        macAddress = readString(p, "macAddress", "");
        rennetixUsername = readString(p, "rennetixUsername", "");
        rennetixPassword = readString(p, "rennetixPassword", "");
        rennetixKey = readString(p, "rennetixKey", "");
        merchantRef = readString(p, "merchantRef", "");
        paperCutCommand = readString(p, "paperCutCommand", "");
        prefTokenSeries = readString(p, "prefTokenSeries", "");
        baseCurrency = readString(p, "baseCurrency", "");
        password = readString(p, "password", "");
        businessTemplate = readString(p, "businessTemplate", "");
        mqIP = readString(p, "mqIP", "");
        tableControllerUrl = readString(p, "tableControllerUrl", "http://127.0.0.1:9898/webServiceController");
        barcodeScannerType = readString(p, "barcodeScannerType", "");
        profitCenter = readString(p, "profitCenter", "");
        shift = readString(p, "shift", "GENERAL");
        nistappkey = readString(p, "nistappkey", "");
        nistappUrl = readString(p, "nistappUrl", "https://nistapp.com/nistapp/app/pos2/");
        trupayUrl = readString(p, "trupayUrl", "https://pos.trupay.in/");
        trupayUatUrl = readString(p, "trupayUatUrl", "https://uatpos.trupay.in/");
        vap_address = readString(p, "vap_address", "");
        vpa_name = readString(p, "vpa_name", "");
        trupay_token = readString(p, "trupay_token", "");
        trupay_salt = readString(p, "trupay_salt", "");
        trupay_cid = readString(p, "trupay_cid", "");
        trupay_terminal_id = readString(p, "trupay_terminal_id", "");
        trupay_mid = readString(p, "trupay_mid", "");
        trupay_collector_id = readString(p, "trupay_collector_id", "");
        payswiff_merhcantKey = readString(p, "payswiff_merhcantKey", "");
        payswiff_apiKey = readString(p, "payswiff_apiKey", "");
        allowedProfitCenters = readString(p, "allowedProfitCenters", "ALL");
        customItemCodes = readString(p, "customItemCodes", "");

        // Integer settings go through readInt, so a text value such as "9100" loads as 9100 and
        // non-numeric text such as "abc" gives the default.
        paperFeedLength = readInt(p, "paperFeedLength", 3);
        kotPaperFeedLength = readInt(p, "kotPaperFeedLength", 3);
        criticalHour = readInt(p, "criticalHour", 0);
        image_size = readInt(p, "image_size", 0);
        printerPort = readInt(p, "printerPort", 9100);
        vendorId = readInt(p, "vendorId", 0);
        kotPrinterPort = readInt(p, "kotPrinterPort", 9100);
        mqPort = readInt(p, "mqPort", 1883);
        noofPrints = readInt(p, "noofPrints", 1);
        noOfKotPrints = readInt(p, "noOfKotPrints", 1);
        prefKotvendorID = readInt(p, "prefKotvendorID", 0);
        charLength = readInt(p, "charLength", 0);
        weightLength = readInt(p, "weightLength", 5);
        categoryHeight = readInt(p, "categoryHeight", 0);
        categoryWidth = readInt(p, "categoryWidth", 0);
        nistapprate = readInt(p, "nistapprate", 0);

        // Flags accept a stored Boolean or its text form; readBoolean decides how other text is
        // treated.
        enableMQ = readBoolean(p, "enableMQ", false);
        showRefDialog = readBoolean(p, "showRefDialog", false);
        terminalcodeinbill = readBoolean(p, "terminalcodeinbill", false);
        profitcenterkeys = readBoolean(p, "profitcenterkeys", false);
        disableItemDelete = readBoolean(p, "disableItemDelete", false);
        allowKotMapping = readBoolean(p, "allowKotMapping", false);
        prefAllowEditQty = readBoolean(p, "prefAllowEditQty", false);
        allowWaiter = readBoolean(p, "allowWaiter", false);
        allowDelete = readBoolean(p, "allowDelete", false);
        authuserlogout = readBoolean(p, "authuserlogout", false);
        authopenTickets = readBoolean(p, "authopenTickets", false);
        authappexit = readBoolean(p, "authappexit", false);
        enableCheckOut = readBoolean(p, "enableCheckOut", false);
        allowTax = readBoolean(p, "allowTax", true);
        allowPark = readBoolean(p, "allowPark", true);
        allowRennetix = readBoolean(p, "allowRennetix", false);
        allowAutoLogin = readBoolean(p, "allowAutoLogin", false);
        customer4all = readBoolean(p, "customer4all", false);
        prefAllowRoundoff = readBoolean(p, "prefAllowRoundoff", false);
        prefAllowMenuCreate = readBoolean(p, "prefAllowMenuCreate", false);
        settlewithoutprint = readBoolean(p, "settlewithoutprint", false);
        allowfbcloud = readBoolean(p, "allowfbcloud", false);
        settlewithkot = readBoolean(p, "settlewithkot", false);
        prefAllowpcSelection = readBoolean(p, "prefAllowpcSelection", false);
        prefAllowReprintAll = readBoolean(p, "prefAllowReprintAll", false);
        payment_mode_print = readBoolean(p, "payment_mode_print", false);
        enablePrinter = readBoolean(p, "enablePrinter", false);
        enableSalesToServer = readBoolean(p, "enableSalesToServer", false);
        printToken = readBoolean(p, "printToken", false);
        prefAllowKOtPrint = readBoolean(p, "prefAllowKOtPrint", false);
        allowDiningSelection = readBoolean(p, "allowDiningSelection", false);
        allowCustomItems = readBoolean(p, "allowCustomItems", false);
        seatselection = readBoolean(p, "seatselection", false);
        allowCinemaModule = readBoolean(p, "allowCinemaModule", false);
        allowNitsApp = readBoolean(p, "allowNitsApp", false);
        allowPaySwiffRefund = readBoolean(p, "allowPaySwiffRefund", false);
        allowPaytmPayment = readBoolean(p, "allowPaytmPayment", false);
        barcodeWeights = readBoolean(p, "barcodeWeights", false);
        cardDetailsOnPrint = readBoolean(p, "cardDetailsOnPrint", false);
        enableSendSmsService = readBoolean(p, "enableSendSmsService", false);
        enableWeighingScale = readBoolean(p, "enableWeighingScale", false);
        enableWhatsappInvoice = readBoolean(p, "enableWhatsappInvoice", false);
        itemLevelDiscount = readBoolean(p, "itemLevelDiscount", false);
        item_level_taxes = readBoolean(p, "item_level_taxes", false);
        portrait = readBoolean(p, "portrait", false);
        showPrintOptionDialog = readBoolean(p, "showPrintOptionDialog", false);
        // Runs last because the printer keys use vendorId, prefKotvendorID and macAddress just
        // read above.
        selectPrinters(p);
    }

    /**
     * The posPrinter and kotPrinter settings hold a printer service class name, full (as
     * DeviceSettings stores it) or simple; unset or unknown names give the serial printers. A
     * printer is made and init'ed again only when its class, its init arguments or the context
     * change.
     */
    private void selectPrinters(Map<String, ?> p) {
        // Example: posPrinter "SerialPrinterService", vendorId 2 and an empty macAddress give the
        // key "SerialPrinterService|2|"; changing only macAddress changes both this key and
        // kotKey, so both printers are rebuilt.
        String posKey = readString(p, "posPrinter", "") + "|" + vendorId + "|" + macAddress;
        // printerContext is null before the first run, so the first call always builds; later it
        // differs only after setDevice has bound a different context object.
        if (posPrinter == null || printerContext != context || !posKey.equals(posPrinterKey)) {
            PosPrinter printer = newPrinter(readString(p, "posPrinter", ""), PosPrinter.class, SerialPrinterService.class);
            // An init failure is only printed: the new printer and its key are still stored, so no
            // retry happens until a key part or the context changes.
            try {
                printer.init(context, vendorId, macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            posPrinter = printer;
            posPrinterKey = posKey;
        }
        // The KOT key uses prefKotvendorID but shares macAddress with the POS key.
        String kotKey = readString(p, "kotPrinter", "") + "|" + prefKotvendorID + "|" + macAddress;
        if (kotPrinter == null || printerContext != context || !kotKey.equals(kotPrinterKey)) {
            KotPrinter printer = newPrinter(readString(p, "kotPrinter", ""), KotPrinter.class, SerialKotPrinterService.class);
            try {
                printer.init(context, prefKotvendorID, macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            kotPrinter = printer;
            kotPrinterKey = kotKey;
        }
        // The tab printer has no class or argument setting, so only a context change rebuilds it.
        if (tabPrinter == null || printerContext != context) {
            TabPrinter printer = new TabprinterService();
            try {
                printer.init(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabPrinter = printer;
        }
        // Recorded only after all three checks, so each one compares against the context the
        // printers had before this pass.
        printerContext = context;
    }

    /**
     * Loads the named class and creates it through its public no-argument constructor; a class
     * that is found but does not implement the requested type is ignored like a missing one. If
     * the fallback itself cannot be created, the failure is rethrown as IllegalStateException,
     * which ends load at that point.
     */
    private static <T> T newPrinter(String className, Class<T> type, Class<? extends T> fallback) {
        if (!className.trim().isEmpty()) {
            // Names without a dot are looked up in the package of SerialPrinterService, so
            // "SerialKotPrinterService" becomes that package name plus ".SerialKotPrinterService";
            // surrounding spaces are trimmed in both cases.
            String name = className.contains(".") ? className.trim() : SerialPrinterService.class.getPackage().getName() + "." + className.trim();
            try {
                Class<?> c = Class.forName(name);
                if (type.isAssignableFrom(c)) {
                    return type.cast(c.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return fallback.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any stored type becomes text via toString: an int 9100 reads as "9100", a Boolean true as
     * "true". Only a missing key gives the default; a stored empty string stays empty.
     */
    private static String readString(Map<String, ?> p, String key, String def) {
        Object v = p.get(key);
        return v == null ? def : v.toString();
    }

    /**
     * Narrows the long from readLong with a plain cast, so values outside the int range wrap:
     * 4294967297 becomes 1.
     */
    private static int readInt(Map<String, ?> p, String key, int def) {
        return (int) readLong(p, key, def);
    }

    /**
     * A Number is truncated via longValue, so a stored float 4.7 gives 4; a string is trimmed and
     * parsed, so " 42 " gives 42 but "4.5" gives the default; other types and missing keys give
     * the default.
     */
    private static long readLong(Map<String, ?> p, String key, long def) {
        Object v = p.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * A string is compared case-insensitively to "true" and anything else is false, not the
     * default: "yes" reads as false even for allowTax, whose default is true. Values that are
     * neither Boolean nor String give the default.
     */
    private static boolean readBoolean(Map<String, ?> p, String key, boolean def) {
        Object v = p.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return Boolean.parseBoolean(((String) v).trim());
        }
        return def;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background; the
     * listener then reloads all settings. Without bound preferences the value stays in memory
     * only.
     */
    private void save(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Null until setDevice runs.
     */
    public SharedPreferences getSp() {
        return sp;
    }

    /**
     * Tries three sources in order: the telephony device ID, then ANDROID_ID, then a random UUID
     * kept under device_uuid so later calls return the same value. Any exception from the
     * telephony lookup, such as a missing permission, just moves on to the next source.
     */
    public static String getDeviceIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id == null || id.isEmpty()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            id = prefs.getString("device_uuid", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_uuid", id).apply();
            }
        }
        return id;
    }

    /**
     * Avoids repeating the maker: with MANUFACTURER "ABC" and MODEL "ABC Z9" it returns "ABC Z9",
     * with MODEL "Z9" it returns "ABC Z9". The prefix test is case-sensitive, so MODEL "abc Z9"
     * gives "ABC abc Z9".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * The printer getters return whatever selectPrinters last stored; they are null until it first
     * runs, unless the public posPrinter field was assigned directly.
     */
    public static PosPrinter getPosPrinter() {
        return posPrinter;
    }

    public static TabPrinter getTabPrinter() {
        return tabPrinter;
    }

    public static KotPrinter getKotPrinter() {
        return kotPrinter;
    }

    /**
     * The same executor for every caller; tasks queue behind each other on its single thread.
     */
    public static ExecutorService getPool() {
        return pool;
    }

    /**
     * Plain static values shared across screens; they are not persisted, so they reset when the
     * process restarts.
     */
    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        DeviceUtil.count = count;
    }

    public static String getSelectedCategory() {
        return selectedCategory;
    }

    public static void setSelectedCategory(String selectedCategory) {
        DeviceUtil.selectedCategory = selectedCategory;
    }

    public static String getSelectedItem() {
        return selectedItem;
    }

    public static void setSelectedItem(String selectedItem) {
        DeviceUtil.selectedItem = selectedItem;
    }

    public static Map<String, List<MenuItem>> getCategoryWiseItems() {
        return categoryWiseItems;
    }

    /**
     * Stores the caller's map itself, so later changes through either reference are seen by both.
     */
    public static void setCategoryWiseItems(Map<String, List<MenuItem>> categoryWiseItems) {
        DeviceUtil.categoryWiseItems = categoryWiseItems;
    }

    public String getTenant() {
        return tenant;
    }

    /**
     * Null is stored as an empty string. The write goes through save, so with bound preferences
     * the value survives a restart and the listener reloads all settings.
     */
    public void setTenant(String tenant) {
        this.tenant = tenant == null ? "" : tenant;
        save("tenant", this.tenant);
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode == null ? "" : branchCode;
        save("branchCode", this.branchCode);
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal == null ? "" : terminal;
        save("terminal", this.terminal);
    }

    public String getCashierCode() {
        return cashierCode;
    }

    /**
     * Unlike tenant and terminal, the cashier code is never written to preferences, so it is empty
     * again after a restart.
     */
    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode == null ? "" : cashierCode;
    }

    public long getToken() {
        return token;
    }

    /**
     * Stored with putLong so readLong reads it back as a Number; skipped without bound
     * preferences, leaving the value in memory only.
     */
    public void setToken(long token) {
        this.token = token;
        if (sp != null) {
            sp.edit().putLong("token", token).apply();
        }
    }

    public String getSelectedTool() {
        return selectedTool;
    }

    /**
     * Memory only; starts as "1" and accepts null as given.
     */
    public void setSelectedTool(String selectedTool) {
        this.selectedTool = selectedTool;
    }

    public void setItemFound(boolean itemFound) {
        this.itemFound = itemFound;
    }

    /**
     * Hours before criticalHour count toward the previous day: with criticalHour 4, a call at
     * 02:30 returns yesterday's date and a call at 04:00 returns today's. With the default 0
     * nothing shifts, since HOUR_OF_DAY is never below 0. Uses the device's default time zone.
     */
    public String getBusinessDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        if (cal.get(Calendar.HOUR_OF_DAY) < getCriticalHour()) {
            cal.add(Calendar.DATE, -1);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    /**
     * A new formatter on each call, so callers never share a SimpleDateFormat, which is not
     * thread-safe. This pattern yields twelve digits, two each for year, month, day, hour (0-23),
     * minute and second.
     */
    public SimpleDateFormat getOrderFormat() {
        return new SimpleDateFormat("yyMMddHHmmss", Locale.US);
    }

    public SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    }

    /**
     * Twelve-hour clock with an AM/PM marker; Locale.US keeps the marker as AM or PM whatever the
     * device language.
     */
    public SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat("hh:mm a", Locale.US);
    }

    /**
     * Returns the live map, not a copy, so callers add entries through it.
     */
    public HashMap<String, TaxItem> getCategoryNameWithTaxItemObj() {
        return categoryNameWithTaxItemObj;
    }

    /**
     * Splits the comma-separated setting, trims each part and drops blanks: " A1, ,B2 " gives [A1,
     * B2]; an empty setting gives an empty list. A fresh list is built on every call.
     */
    public Collection<String> getCustomItemCodes() {
        List<String> codes = new ArrayList<String>();
        for (String code : customItemCodes.split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    /**
     * Builds a lookup set as a map of each trimmed name to itself, so callers can test membership
     * with containsKey or get. With the default setting the map holds the single entry ALL.
     */
    public Map<String, String> getAllowedProfitCentersMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (String name : allowedProfitCenters.split(",")) {
            if (!name.trim().isEmpty()) {
                map.put(name.trim(), name.trim());
            }
        }
        return map;
    }

    /**
     * Maps profit-center name to invoice key; a later duplicate name overwrites an earlier one. An
     * exception stops the loop and returns what was collected so far, possibly nothing.
     */
    public HashMap<String, String> getProfitCentersKeyMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            for (ProfitCenterKeyMap keyMap : LoadContext.getProfitCenterKeyService().findAllProfitCenters()) {
                map.put(keyMap.getName(), keyMap.getInvoice_key());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * This and the following LoadContext-backed getters query on each call and turn any exception
     * into a new empty container after printing it, so an empty result may mean either no data or
     * a failed lookup.
     */
    public HashMap<String, Boolean> getInclusiveTaxMap() {
        try {
            return LoadContext.getMenuCategoryDao().inclusiveTaxMap();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<String, Boolean>();
        }
    }

    public Multimap<Tax, PosTax> getPosTax() {
        try {
            return LoadContext.getTaxDao().getTaxes();
        } catch (Exception e) {
            e.printStackTrace();
            return ArrayListMultimap.create();
        }
    }

    public HashMap<Integer, TaxMap> getTaxHashMap() {
        try {
            return LoadContext.getTaxDao().getTaxMap();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<Integer, TaxMap>();
        }
    }

    public HashMap<Integer, TaxMap> getCategoryTaxHashMap() {
        try {
            return LoadContext.getTaxByMenuCategoryDao().getTaxMap();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<Integer, TaxMap>();
        }
    }

    public List<CustomMenuModifier> getCustomMenuModifiers() {
        try {
            return LoadContext.getCustomMenuModifierDao().getAllMenuModifiers();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<CustomMenuModifier>();
        }
    }

    public List<Vendor> getVendors() {
        try {
            return LoadContext.getVendorDao().findAllVendors();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Vendor>();
        }
    }

    public List<Branch> getBranches() {
        try {
            return LoadContext.getBranchService().findAllBranchs();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Branch>();
        }
    }

    /**
     * A null list from the DAO is also turned into an empty one, so callers never receive null
     * from here.
     */
    public List<MenuItem> getMenuItems() {
        try {
            List<MenuItem> items = LoadContext.getMenuItemDao().getAllMenus();
            return items == null ? new ArrayList<MenuItem>() : items;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<MenuItem>();
        }
    }

    /**
     * Uses the context bound by setDevice, which is the application context.
     */
    public ArrayAdapter<MenuItem> getMenuItemArrayAdapter() {
        return getMenuItemArrayAdapter(context);
    }

    public ArrayAdapter<MenuItem> getMenuItemArrayAdapter(Context context) {
        // ArrayAdapter shows each item through toString in the single-line dropdown layout; the
        // list is a fresh query result, so the adapter does not follow later database changes.
        return new ArrayAdapter<MenuItem>(context, android.R.layout.simple_dropdown_item_1line, getMenuItems());
    }

    /**
     * Read by getBusinessDate; the default 0 disables the day shift.
     */
    public int getCriticalHour() {
        return criticalHour;
    }

    /**
     * Kept as text exactly as stored, default "80", even when the preference was saved as a
     * number.
     */
    public String getPaperWidth() {
        return paperWidth;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public String getReceiptHeader() {
        return receiptHeader;
    }

    public String getReceiptFooter() {
        return receiptFooter;
    }

    public String getKotHeader() {
        return kotHeader;
    }

    public String getKotPaperWidth() {
        return kotPaperWidth;
    }

    public String getPrinterIp() {
        return printerIp;
    }

    public String getKotPrinterIp() {
        return kotPrinterIp;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getRennetixUsername() {
        return rennetixUsername;
    }

    public String getRennetixPassword() {
        return rennetixPassword;
    }

    public String getRennetixKey() {
        return rennetixKey;
    }

    public String getMerchantRef() {
        return merchantRef;
    }

    public String getPaperCutCommand() {
        return paperCutCommand;
    }

    public String getPrefTokenSeries() {
        return prefTokenSeries;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public String getPassword() {
        return password;
    }

    public String getBusinessTemplate() {
        return businessTemplate;
    }

    public String getMqIP() {
        return mqIP;
    }

    public String getTableControllerUrl() {
        return tableControllerUrl;
    }

    /**
     * Defaults to 1883 when the key is missing or not numeric.
     */
    public int getMqPort() {
        return mqPort;
    }

    public String getBarcodeScannerType() {
        return barcodeScannerType;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public String getShift() {
        return shift;
    }

    public String getNistappkey() {
        return nistappkey;
    }

    public int getNistapprate() {
        return nistapprate;
    }

    public String getNistappUrl() {
        return nistappUrl;
    }

    public String getTrupayUrl() {
        return trupayUrl;
    }

    public String getTrupayUatUrl() {
        return trupayUatUrl;
    }

    public String getVap_address() {
        return vap_address;
    }

    public String getVpa_name() {
        return vpa_name;
    }

    public String getTrupay_token() {
        return trupay_token;
    }

    public String getTrupay_salt() {
        return trupay_salt;
    }

    public String getTrupay_cid() {
        return trupay_cid;
    }

    public String getTrupay_terminal_id() {
        return trupay_terminal_id;
    }

    public String getTrupay_mid() {
        return trupay_mid;
    }

    public String getTrupay_collector_id() {
        return trupay_collector_id;
    }

    public String getPayswiff_merhcantKey() {
        return payswiff_merhcantKey;
    }

    public String getPayswiff_apiKey() {
        return payswiff_apiKey;
    }

    /**
     * Both feed lengths default to 3 when unset.
     */
    public int getPaperFeedLength() {
        return paperFeedLength;
    }

    public int getKotPaperFeedLength() {
        return kotPaperFeedLength;
    }

    public int getImage_size() {
        return image_size;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getKotPrinterPort() {
        return kotPrinterPort;
    }

    /**
     * Print counts default to 1; load does not bound them, so a stored 0 or negative value comes
     * back as is.
     */
    public int getNoofPrints() {
        return noofPrints;
    }

    public int getNoOfKotPrints() {
        return noOfKotPrints;
    }

    public int getPrefKotvendorID() {
        return prefKotvendorID;
    }

    public int getCharLength() {
        return charLength;
    }

    public int getWeightLength() {
        return weightLength;
    }

    public int getCategoryHeight() {
        return categoryHeight;
    }

    public int getCategoryWidth() {
        return categoryWidth;
    }

    /**
     * enableMQ can also be read directly as a public field; both give the value from the last
     * load.
     */
    public boolean isEnableMQ() {
        return enableMQ;
    }

    public boolean isShowRefDialog() {
        return showRefDialog;
    }

    public boolean isTerminalcodeinbill() {
        return terminalcodeinbill;
    }

    public boolean isProfitcenterkeys() {
        return profitcenterkeys;
    }

    public boolean isDisableItemDelete() {
        return disableItemDelete;
    }

    public boolean isAllowKotMapping() {
        return allowKotMapping;
    }

    public boolean isPrefAllowEditQty() {
        return prefAllowEditQty;
    }

    public boolean isAllowWaiter() {
        return allowWaiter;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public boolean isAuthuserlogout() {
        return authuserlogout;
    }

    public boolean isAuthopenTickets() {
        return authopenTickets;
    }

    public boolean isAuthappexit() {
        return authappexit;
    }

    public boolean isEnableCheckOut() {
        return enableCheckOut;
    }

    /**
     * Defaults to true when the key is missing, unlike most flags here.
     */
    public boolean isAllowTax() {
        return allowTax;
    }

    public boolean isAllowPark() {
        return allowPark;
    }

    public boolean isAllowRennetix() {
        return allowRennetix;
    }

    public boolean isAllowAutoLogin() {
        return allowAutoLogin;
    }

    /**
     * Static, unlike the other flag getters: it reads through getInstance, creating the instance
     * if needed, so before init it returns false.
     */
    public static boolean isCustomer4all() {
        return getInstance().customer4all;
    }

    public boolean isPrefAllowRoundoff() {
        return prefAllowRoundoff;
    }

    public boolean isPrefAllowMenuCreate() {
        return prefAllowMenuCreate;
    }

    public boolean isSettlewithoutprint() {
        return settlewithoutprint;
    }

    public boolean isAllowfbcloud() {
        return allowfbcloud;
    }

    public boolean isSettlewithkot() {
        return settlewithkot;
    }

    public boolean isPrefAllowpcSelection() {
        return prefAllowpcSelection;
    }

    public boolean isPrefAllowReprintAll() {
        return prefAllowReprintAll;
    }

    public boolean isPayment_mode_print() {
        return payment_mode_print;
    }

    public boolean isEnablePrinter() {
        return enablePrinter;
    }

    public boolean isEnableSalesToServer() {
        return enableSalesToServer;
    }

    public boolean isPrintToken() {
        return printToken;
    }

    public boolean isPrefAllowKOtPrint() {
        return prefAllowKOtPrint;
    }

    public boolean isAllowDiningSelection() {
        return allowDiningSelection;
    }

    public boolean isAllowCustomItems() {
        return allowCustomItems;
    }

    public boolean isSeatselection() {
        return seatselection;
    }

    public boolean isAllowCinemaModule() {
        return allowCinemaModule;
    }

    public boolean isAllowNitsApp() {
        return allowNitsApp;
    }

    public boolean isAllowPaySwiffRefund() {
        return allowPaySwiffRefund;
    }

    public boolean isAllowPaytmPayment() {
        return allowPaytmPayment;
    }

    public boolean isBarcodeWeights() {
        return barcodeWeights;
    }

    public boolean isCardDetailsOnPrint() {
        return cardDetailsOnPrint;
    }

    public boolean isEnableSendSmsService() {
        return enableSendSmsService;
    }

    public boolean isEnableWeighingScale() {
        return enableWeighingScale;
    }

    public boolean isEnableWhatsappInvoice() {
        return enableWhatsappInvoice;
    }

    public boolean isItemLevelDiscount() {
        return itemLevelDiscount;
    }

    public boolean isItem_level_taxes() {
        return item_level_taxes;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Like every flag, reflects the last load; no flag setters exist here, so changes must go
     * through preferences.
     */
    public boolean isShowPrintOptionDialog() {
        return showPrintOptionDialog;
    }
}
