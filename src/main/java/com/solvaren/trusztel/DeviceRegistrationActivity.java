/*
 * Registers a device for a tenant. The tenant code arrives in the launching intent's "tenant"
 * extra and is shown read-only. The user then downloads the tenant's branches into a spinner, asks
 * for a terminal code and starts a full data sync. Each network step is an AsyncTask: its
 * background work calls the shared InventoryService, and its UI-thread callback updates the
 * widgets held in this activity's fields. The terminal and proceed buttons both need a selected
 * spinner item, so the branch button has to run first. A successful sync stores the device, sets
 * the "isRegistered" preference and opens LoginScreen; otherwise an inactive-tenant dialog or a
 * retry dialog is shown.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.domain.Device;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ResourceLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceRegistrationActivity extends AppCompatActivity {

    Context context;
    Button terminalButton;
    Button branchButton;
    Button proceedButton;
    private ProgressBar statusImage;
    private TextView statusTxt;
    private InventoryService inventoryService;
    private Spinner branchSpinner;
    /**
     * Rebuilt each time GetBranchesTask finishes, from the branches stored locally rather than
     * from the download's return value.
     */
    ArrayAdapter<Branch> dataAdapter;
    /**
     * Only checked and dismissed by SyncResourcesTask.onPostExecute after a successful sync.
     */
    private Dialog dialog;
    private EditText companyTxt;
    private EditText machineTxt;
    private Activity activity;
    /**
     * Default shared preferences; SyncResourcesTask writes the "isRegistered" flag here as "YES"
     * or "NO".
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_registration);
        context = this;
        //to cancel screen timeout --> if sleep mode is enabled, screen is set to lock
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //load initial screen content
        setContentView(R.layout.activity_device_registration_dialog);
        // One service instance is handed to every task started from this screen.
        inventoryService = new InventoryServiceImpl();

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        activity = ((Activity) context);
        branchSpinner = (Spinner) findViewById(R.id.spinner_branch);
        proceedButton = (Button) findViewById(R.id.device_next_button);
        branchButton = (Button) findViewById(R.id.device_branch_button);
        terminalButton = (Button) findViewById(R.id.device_terminal_button);
        companyTxt = (EditText) findViewById(R.id.companycode_text);
        machineTxt = (EditText) findViewById(R.id.devicecode_text);
        statusImage = (ProgressBar) findViewById(R.id.device_status_img);
        // The progress bar stays hidden until SyncResourcesTask.onPreExecute shows it.
        statusImage.setVisibility(View.INVISIBLE);
        statusTxt = (TextView) findViewById(R.id.device_status);
        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen needs the
        // "tenant" extra to start; if that key is absent, the company code is empty.
        String spinnerselectedTxt = extras.getString("tenant", "");
        branchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request starts only when a network is present and the company code is
                // non-empty; otherwise the user gets a toast or an inline field error.
                if (isNetworkAvailable()) {
                    if (companyTxt.getText().toString().isEmpty() == false) {
                        new GetBranchesTask(companyTxt.getText().toString(), inventoryService).execute();
                    } else {
                        companyTxt.setError("Enter Company Code");
                    }
                } else {
                    Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                }
            }
        });

        terminalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isNetworkAvailable()) {
                        // Needs a spinner selection, and the spinner is only filled after
                        // GetBranchesTask has run.
                        if (companyTxt.getText().toString().isEmpty() == false
                                && branchSpinner.getSelectedItem() != null && branchSpinner.getSelectedItem().toString().isEmpty() == false) {
                            Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
                            // Passes the selected item's toString() as the branch, whereas the
                            // proceed button passes getCode() of the same item.
                            new GetTerminalCodeTask(companyTxt.getText().toString(), branchSpinner.getSelectedItem().toString(), inventoryService).execute();
                        } else {
                            Toast.makeText(context, "Please select branch", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the task throws, the terminal field is enabled so a code can be
                    // typed by hand.
                    machineTxt.setEnabled(true);
                }

            }
        });

        // The tenant code from the intent is placed in the company field and locked, so it cannot
        // be edited on this screen.
        companyTxt.setText(spinnerselectedTxt);
        companyTxt.setClickable(false);
        companyTxt.setEnabled(false);
        // The terminal field starts empty; GetTerminalCodeTask fills it, or the user types a code.
        machineTxt.getText().clear();
        machineTxt.setFocusable(true);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // Does nothing if the company, terminal or branch is missing; only a missing
                    // network produces a toast.
                    if (companyTxt.getText().toString().isEmpty() == false &&
                            machineTxt.getText().toString().isEmpty() == false && branchSpinner.getSelectedItem() != null
                            && branchSpinner.getSelectedItem().toString().isEmpty() == false) {

                        // Casts the selection to Branch, which holds because GetBranchesTask fills
                        // the spinner with Branch objects.
                        new SyncResourcesTask(companyTxt.getText().toString(),
                                machineTxt.getText().toString(), inventoryService, ((Branch) branchSpinner.getSelectedItem()).getCode()).execute();
                    }
                } else {
                    Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //remove table related data on each trigger for sync resource
    private void clearData() throws Exception {
        // Runs on the sync's worker thread before any download; an exception from any DAO ends the
        // sync through the caller's catch.
        LoadContext.getScreenCinemaDao().deleteAll();
        LoadContext.getSeatMatrixDao().deleteAll();
        LoadContext.getScreenLayoutDao().deleteAll();
        LoadContext.getScreenDao().deleteAll();
    }

    //download branches for the tenant and fill the branch spinner
    class GetBranchesTask extends AsyncTask<Void, Void, Void> {

        private InventoryService inventoryService;
        private String tenant;

        /**
         * Set on the worker thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground has returned.
         */
        private boolean failed = false;

        GetBranchesTask(String tenant, InventoryService inventoryService) {
            super();
            this.tenant = tenant;
            this.inventoryService = inventoryService;
        }

        protected Void doInBackground(Void... args) {
            try {
                // The return value is ignored; onPostExecute fills the spinner from the local
                // branch store, and a failure is reported to the user there.
                inventoryService.getBranches(tenant);
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                if (failed) {
                    Toast.makeText(context, "Branch download failed", Toast.LENGTH_SHORT).show();
                }
                // The spinner is rebuilt even after a failed download, so it shows whatever
                // branches were already stored.
                dataAdapter = new ArrayAdapter<Branch>(context, android.R.layout.simple_spinner_item, LoadContext.getBranchService().findAllBranchs());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                branchSpinner.setAdapter(dataAdapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Works out a terminal code for this device from the server's list of existing codes, sends
     * the device details under that code and puts it in the terminal field.
     */
    class GetTerminalCodeTask extends AsyncTask<Void, Void, Void> {
        private InventoryService inventoryService;
        private String tenant;
        private String branch;
        /**
         * Stays empty if any step fails, and onPostExecute then leaves the field unchanged.
         */
        String terminal = "";

        GetTerminalCodeTask(String tenant, String branch, InventoryService inventoryService) {
            super();
            this.tenant = tenant;
            this.branch = branch;
            this.inventoryService = inventoryService;

        }

        protected Void doInBackground(Void... args) {
            try {
                // The response is JSON holding a "status" value and a "data" array of terminal
                // codes.
                String response = inventoryService.getTerminalCode(tenant, branch, DeviceUtil.getDeviceIMEI(context), false);
                JSONObject json;
                json = new JSONObject(response);
                JSONArray terminalArray = json.getJSONArray("data");
                List<String> terminalList = new ArrayList<String>();
                // Ends as the number of codes plus one; for example, two codes give 3.
                int terminalLenth = 1;
                for (int i = 0; i < terminalArray.length(); i++) {
                    terminalList.add(terminalArray.getString(i).toString());
                    terminalLenth = terminalLenth + 1;
                }
                // When the status is not "matched" and the next sequential code already exists,
                // the highest code after sorting is used. For data ["T1","T3"] the count gives
                // "T3", which exists, so the last sorted code "T3" yields "3" and the result is
                // "T" + 3 + "1" = "T31", which is string concatenation, not addition.
                if (!json.get("status").equals("matched") && terminalList.contains("T" + terminalLenth)) {
                    try {
                        Collections.sort(terminalList);
                        String lastNumber = terminalList.get(terminalList.size() - 1).split("T")[1];
                        terminal = "T" + Integer.parseInt(lastNumber) + "1";
                    } catch (Exception e) {
                        // Reached when the last code has no number after its first T; for example,
                        // "TT3" splits to an empty string. The code then becomes the tenant's
                        // first two characters plus the count, so the tenant must be at least two
                        // characters long.
                        terminal = tenant.substring(0, 2) + terminalLenth;
                    }
                } else if (json.get("status").equals("matched")) {
                    // A "matched" status takes the first listed code as this device's terminal; an
                    // empty list throws here and the terminal stays empty.
                    terminal = terminalList.get(0);
                } else {
                    // No clash: for data ["T1","T2"] the code is "T3".
                    terminal = "T" + terminalLenth;
                }

                // Normalises the prefix to a double T: "T31" becomes "TT31" and "T3" becomes
                // "TT3". A code already containing "TT" is kept, and a code with no T is left
                // unchanged.
                if (terminal.contains("TT") == false) {
                    terminal = terminal.replaceFirst("T", "TT");
                }

                // Runs on the worker thread, so the device details are sent before onPostExecute
                // shows the code.
                insertTerminal(tenant, branch, terminal, DeviceUtil.getDeviceIMEI(context));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                if (terminal.isEmpty() == false) {
                    machineTxt.setText(terminal);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks only that some active network exists, not that it is connected or can reach the
        // server.
        return activeNetworkInfo != null;
    }

    /**
     * Shown when the sync ends without a download and the tenant was not reported inactive.
     */
    public void showFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Internet Connection Failure");
        builder.setMessage("Resume  download...");
        builder.setCancelable(false);
        builder.setPositiveButton("Resume",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The click listener is replaced after show(), so tapping Resume no longer closes the
        // dialog by default; it closes only once the field checks pass and a new sync has started.
        Button positiveButton = dialog
                .getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkAvailable()) {
                    if (companyTxt.getText().toString().isEmpty() == false &&
                            machineTxt.getText().toString().isEmpty() == false && branchSpinner.getSelectedItem() != null
                            && branchSpinner.getSelectedItem().toString().isEmpty() == false) {

                        new SyncResourcesTask(companyTxt.getText().toString(),
                                machineTxt.getText().toString(), inventoryService, ((Branch) branchSpinner.getSelectedItem()).getCode()).execute();
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showInActiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error");
        builder.setMessage("Tenant is Not Active...\n\nContact Support Team");
        builder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = (Button) dialog
                .getButton(DialogInterface.BUTTON_POSITIVE);
        // Replaces the default handler after show(); this one only dismisses the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //proceed after the sync resource has started with clearing tables related data
    class SyncResourcesTask extends AsyncTask<String, String, String> {

        private String tenant;
        private String terminal;
        private String code;
        private InventoryService inventoryService;

        /**
         * isDownloaded is set only after every download and the registration step finish, and
         * isInactive only when the tenant is not a POS tenant; if both are false, an exception
         * stopped the work.
         */
        private boolean isDownloaded = false;
        private boolean isInactive = false;

        SyncResourcesTask(String tenant, String terminal, InventoryService inventoryService, String code) {
            super();
            this.tenant = tenant;
            this.terminal = terminal;
            this.inventoryService = inventoryService;
            this.code = code;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows progress and locks the inputs and buttons while the sync runs.
            statusImage.setVisibility(View.VISIBLE);
            companyTxt.setEnabled(false);
            machineTxt.setEnabled(false);
            proceedButton.setEnabled(false);
            branchButton.setEnabled(false);
            branchSpinner.setEnabled(false);
            statusTxt.setText("Data Downloading... Please wait...");
        }

        protected String doInBackground(String... args) {
            try {
                // The screen tables are emptied first, so after a failed sync they stay empty
                // until a later run succeeds.
                clearData();
                // The singleton's tenant and branch are set before the downloads and read back for
                // the device status check.
                DeviceUtil.getInstance().setTenant(tenant);
                DeviceUtil.getInstance().setBranchCode(code);
                String requestedBranch = code;
                boolean posTenant;
                // A false result marks the tenant inactive and skips every download below.
                posTenant = inventoryService.getPosTenant(tenant);
                if (posTenant) {
                    // Progress strings take the form "percent,label", which onProgressUpdate
                    // splits to update the bar and the status text.
                    publishProgress("10,Downloading Branches");
                    inventoryService.getBranches(tenant);
                    publishProgress("12,Downloading Shifts");
                    inventoryService.getShifts(tenant);
                    publishProgress("15,Downloading Currencies");
                    inventoryService.getCurrencies(tenant);
                    publishProgress("20,Downloading Currency rates");
                    inventoryService.getCurrencyRates(tenant);
                    publishProgress("25,Downloading custom modifier");
                    inventoryService.getCustomModifiers(tenant);
                    publishProgress("30,Downloading discount category");
                    inventoryService.getDiscountCategoryService(tenant);
                    publishProgress("35,Downloading vouchers");
                    inventoryService.getVouchers(tenant);
                    publishProgress("40,Downloading Cancel categories");
                    inventoryService.getCancelCategories(tenant);
                    publishProgress("45,Downloading Inventory categories");
                    inventoryService.getInventorycategories(tenant);
                    publishProgress("48,Downloading Inventory Items");
                    inventoryService.getInventoryItems(tenant);
                    publishProgress("50,Downloading profit centers");
                    inventoryService.getProfitCenters(tenant);
                    publishProgress("60,Downloading credit customers");
                    publishProgress("70,Downloading product categories");
                    inventoryService.getMenuCategories(tenant);
                    publishProgress("80,Downloading product items");
                    inventoryService.getSubCategories(tenant, requestedBranch);
                    inventoryService.getMenus(tenant);
                    // These calls take the selected branch code as well as the tenant;
                    // setProductPrices and setUnitConversionRules take the branch first.
                    inventoryService.setProductPrices(requestedBranch, tenant);
                    System.err.println("Product Prices Downloaded");
                    inventoryService.setUnitConversionRules(requestedBranch, tenant);
                    System.err.println("UOM Downloaded");
                    inventoryService.getVendors(tenant, requestedBranch);
                    System.err.println("Vendors Downloaded");
                    inventoryService.getTaxes(tenant, requestedBranch);
                    inventoryService.getExpenseCategories(tenant);
                    inventoryService.getTaxByMenuCategory(tenant, requestedBranch);
                    System.out.println("E Categories Downloaded");
                    inventoryService.getUoms(tenant, requestedBranch);
                    System.out.println("My UOMS Downloaded");
                    inventoryService.getPricingTypes(tenant, requestedBranch);
                    publishProgress("93,Downloading Images");
                    publishProgress("95,Downloading Images");
                    // A local Device row records the tenant, branch code, entered terminal and the
                    // fixed shift "GENERAL".
                    Device device = new Device();
                    device.setTenant(tenant);
                    device.setBranch(code);
                    device.setTerminal(terminal);
                    device.setShift("GENERAL");
                    LoadContext.getDeviceDao().insert(device);

                    String deviceImei = DeviceUtil.getDeviceIMEI(context);
                    SharedPreferences.Editor editor = sp.edit();
                    String statu = "";

                    // If the status reply contains "true", the device counts as already known and
                    // the flag is set to YES without registering. Otherwise register_device is
                    // called, and only a reply of "OK", in any letter case, gives YES.
                    statu = inventoryService.check_device_status(deviceImei, DeviceUtil.getInstance().getBranchCode(), DeviceUtil.getInstance().getTenant());
                    System.err.println("check_device_status --->  " + statu);
                    if (statu.contains("true")) {
                        editor.putString("isRegistered", "YES");
                        editor.apply();
                    } else {
                        statu = inventoryService.register_device(deviceImei, code, "", tenant);
                        System.err.println("register_device --->  " + statu);
                        System.err.println(statu + "   register_device " + deviceImei + "           " + code + "                 " + tenant);
                        if (statu.equalsIgnoreCase("OK")) {
                            editor.putString("isRegistered", "YES");
                            editor.apply();
                        } else {
                            editor.putString("isRegistered", "NO");
                            editor.apply();
                        }
                    }
                    isDownloaded = true;
                } else {
                    isInactive = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // For example, "48,Downloading Inventory Items" sets the bar to 48 and shows the
            // label; a label containing a comma would be cut at its first comma.
            String[] part = progress[0].toString().split(",");
            statusImage.setProgress(Integer.parseInt(part[0]));
            statusTxt.setText(part[1]);

        }

        protected void onPostExecute(String param) {
            super.onPostExecute(param);
            // LoginScreen opens only after a full download; otherwise one of the two dialogs is
            // shown.
            if (isDownloaded) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent D5Act = new Intent(context, LoginScreen.class);
                context.startActivity(D5Act);
            } else {
                if (isInactive) {
                    showInActiveDialog();
                } else {
                    showFailDialog();
                }
            }
        }
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // With manufacturer "Acme", model "Acme X1" gives "Acme X1", and model "X1" also gives
        // "Acme X1", with the manufacturer capitalised.
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Builds one map for tenant, branch, mode and host and another for device details, then sends
     * both with setDeviceDetails. Any exception is printed and stops the call; for example, a
     * branch service URL without "epos/" makes substring throw.
     */
    public void insertTerminal(String tenant, String branch, String terminal, String DeviceImei) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String app_mode = "CHEFDESK";

            Map<String, Object> obj = new HashMap();
            Map<String, Object> ApplicationDetails = new HashMap();
            String date = "";

            date = dateFormat.format(new Date());

            String branchService = ResourceLoader.branchService;
            obj.put("tenant", tenant);
            obj.put("branch", branch);
            obj.put("app_mode", app_mode);
            // The host is everything in the branch service URL before "epos/".
            obj.put("server_host", branchService.substring(0, branchService.indexOf("epos/")));

            ApplicationDetails.clear();
            ApplicationDetails.put("UUID", DeviceImei);
            ApplicationDetails.put("MODEL", getDeviceName());
            int DeviceBUILDVERSION = android.os.Build.VERSION.SDK_INT;
            String DeviceBUILDVERSIONRELEASE = android.os.Build.VERSION.RELEASE;
            // Reads the SIM line number, which can be null; HashMap accepts a null value.
            ApplicationDetails.put("MOBILE", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number());
            ApplicationDetails.put("MODE", "CHEFDESK ANDROID");
            ApplicationDetails.put("SDK VERSION", DeviceBUILDVERSION);
            ApplicationDetails.put("HOST", branchService.substring(0, branchService.indexOf("epos/")));
            ApplicationDetails.put("BUILD VERSION RELEASE", DeviceBUILDVERSIONRELEASE);
            ApplicationDetails.put("TERMINAL", terminal);
            ApplicationDetails.put("date", date);
            ApplicationDetails.put("APP VERSION", "");

            inventoryService.setDeviceDetails(tenant, branch, terminal, obj, ApplicationDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
