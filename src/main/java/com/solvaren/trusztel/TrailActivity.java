/*
 * Runs a trial-activation screen. The user signs in with Google, which becomes a Firebase
 * credential and triggers a verification email, and then verifies a 10-digit mobile number through
 * PhoneAuthActivity. A verified phone result clicks the activate button, which starts
 * SyncTrailResourcesTask. That task wipes the local tables, downloads a fixed tenant's data while
 * reporting progress, registers the device and stores trial flags in SharedPreferences. On success
 * it writes a subscription record to Firebase; otherwise it shows an inactive-tenant dialog or a
 * resume dialog. On first run, walkthrough prompts lead from the table checkbox to the sign-in
 * button.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solvaren.trusztel.domain.Device;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.PhoneAuthActivity;
import com.solvaren.trusztel.utils.SubscribedUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.TextUtils;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * The screen's state lives in view fields and a few strings filled by callbacks. onActivityResult,
 * the Firebase listeners and the background task all read and write these same fields, so they
 * must only be touched on the UI thread or through runOnUiThread.
 */
public class TrailActivity extends BaseActivity {

    Context context;
    EditText email,phone;
    private LinearLayout gmail_pane,mobile_pane;
    private TextView statusTxt, request,text_help;
    private ProgressBar statusImage;
    private AppCompatButton activate, cancel,verify_mobile;
    private CheckBox table_check;
    /**
     * Request code for the Google sign-in intent. onActivityResult uses it to tell this result
     * apart from the phone-verification result, which uses request code 1.
     */
    private static final int RC_SIGN_IN = 9001;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;

    private InventoryService inventoryService;
    private SharedPreferences sp;

    /**
     * Empty until the first createUserRequest call, which stores a generated push key here. Later
     * calls on the same activity reuse the key, so they overwrite the same child node instead of
     * adding a new one.
     */
    private String userId;
    private FirebaseDatabase mFirebaseInstance;
    /**
     * Points at the "Subscription-Details" node. Every subscription record written by
     * createUserRequest goes under a child of this node.
     */
    private DatabaseReference mFirebaseDatabase;
    /**
     * Filled in onCreate from DeviceUtil. It is used for the device status check, for
     * registration, and as part of the device label in the subscription record.
     */
    String deviceId = "";
    /**
     * Set only from the phone-verification result. Only the value "true", compared
     * case-insensitively, unlocks the activation step.
     */
    String status="";
    String number="";

    ShowcaseView showcaseView;
    /**
     * Holds only the task started from the resume dialog. onPause cancels the task held here if it
     * is still running.
     */
    SyncTrailResourcesTask task;

    SignInButton  signInButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_screen);
        // Hides the status bar, so the trial form takes the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        // The device id must be read before any task runs, because doInBackground and
        // onPostExecute both read this field.
        deviceId = DeviceUtil.getDeviceIMEI(TrailActivity.this);
        request=findViewById(R.id.request);
        text_help=findViewById(R.id.text_help);
        statusTxt = findViewById(R.id.device_status);
        statusImage = findViewById(R.id.device_status_img);

        table_check = findViewById(R.id.table_check);
        activate = findViewById(R.id.active);
        cancel = findViewById(R.id.cancel);
        email=findViewById(R.id.email);
        gmail_pane=findViewById(R.id.gmail_pane);
        mobile_pane=findViewById(R.id.mobile_pane);
        phone=findViewById(R.id.mobile);
        // Default preferences are where the download task writes isRegistered, trail_date,
        // is_trail and pos_tenant.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        inventoryService = new InventoryServiceImpl();
        verify_mobile=findViewById(R.id.verify_mobile);

        signInButton = (SignInButton) findViewById(R.id.sign_in_button);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The ID token request is required: firebaseAuthWithGoogle passes acct.getIdToken() to
        // GoogleAuthProvider, and without this option the token would be null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(TrailActivity.this, gso);

        mAuth = FirebaseAuth.getInstance();

        mFirebaseInstance = FirebaseDatabase.getInstance();
        // Resolved once here so that createUserRequest can write under it later without looking
        // the node up again.
        mFirebaseDatabase = mFirebaseInstance.getReference("Subscription-Details");

        // store app title to 'app_title' node
        mFirebaseInstance.getReference("app_title").setValue("ChefDesk");

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so offline users get one toast and no field
                // validation.
                if (CheckConnectivity.isConnectingToInternet(context)) {

                    // The email is checked before the phone, so only the first missing field is
                    // reported. A blank or empty value in either field stops activation before any
                    // download starts.
                    if(TextUtils.isBlank(email.getText()) || TextUtils.isEmpty(email.getText())){
                        Toast.makeText(context, "Please Validate Your Mail", Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isBlank(phone.getText()) || TextUtils.isEmpty(phone.getText())){
                        Toast.makeText(context, "Please Validate Your Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The tenant, terminal and branch passed here are fixed values. This task
                        // is not stored in the task field.
                        new SyncTrailResourcesTask("JOCKEYSTORE", "TRIAL", inventoryService, "hsn").execute();
                    }


                } else {
                    Toast.makeText(context, "PLEASE CONNECT TO INTERNET", Toast.LENGTH_SHORT).show();
                }
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // The result comes back through onActivityResult with RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        verify_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text must be exactly 10 characters. For example, "9876543210" passes,
                // but "+919876543210" (13 characters) is rejected. Spaces count toward the length,
                // because trim is applied only when the extra is written.
                if(phone.getText().length()==10){
                Intent in=new Intent(TrailActivity.this,PhoneAuthActivity.class);
                in.putExtra("mobile",phone.getText().toString().trim());
                // Request code 1 routes the phone result to the second branch of onActivityResult.
                startActivityForResult(in,1);
                }else{
                    Toast.makeText(context, "Check Mobile Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both status views stay hidden until the download task's onPreExecute shows them.
        statusTxt.setVisibility(View.INVISIBLE);
        statusImage.setVisibility(View.INVISIBLE);


        // The walkthrough starts at the table checkbox. Its state listener then moves on to the
        // sign-in button prompt in sd().
        if (Constants.isFirstTime(context)) {
            ViewTarget target = new ViewTarget(table_check);
            showalkThrough(target);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in intent
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which sends
                // control to the catch block below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // On success, the Google account's ID token is exchanged for a Firebase session.
                // The result arrives asynchronously in firebaseAuthWithGoogle's listener.
                firebaseAuthWithGoogle(account);
                System.err.print(account.getEmail() + "    &&&&");
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Snackbar.make(getWindow().getDecorView(), "Google sign in failed", Snackbar.LENGTH_SHORT).show();
                // With a null user, updateMailUI writes placeholder text into the email field
                // instead of an address.
                updateMailUI(null);
            }
        }

        // Handles the result from PhoneAuthActivity. Data is null when that activity finishes
        // without setting a result intent.
        if(requestCode==1){
            if(data!=null){
                // The verified number and a status string come back as the MESSAGE and STATUS
                // extras.
                number=data.getStringExtra("MESSAGE");
                status=data.getStringExtra("STATUS");
                if(status.equalsIgnoreCase("true")){
                    // The phone field and the verify button are locked, so the number that was
                    // checked cannot be edited afterwards.
                    phone.setEnabled(false);
                    phone.setFocusable(false);
                    phone.setClickable(false);

                    verify_mobile.setEnabled(false);
                    verify_mobile.setFocusable(false);
                    verify_mobile.setClickable(false);
                    verify_mobile.setText("Verified");
                    mobile_pane.setVisibility(View.GONE);
                    // Clicking activate runs the same connectivity and blank-field checks as a
                    // manual tap. With an email filled in and a connection, verification therefore
                    // starts the download at once.
                    activate.performClick();

                }

                System.err.println("^&^&^&  "+number+"   "+status);
            }else{
                System.err.println("^&^&^& NULL DATA");
            }

        }


    }

    /**
     * Every sign-in path ends here. The progress dialog is hidden, then either the user's email is
     * filled in and a verification mail is requested, or placeholder text is shown.
     */
    private void updateMailUI(FirebaseUser user) {
        hideProgressDialog();
        if (user != null) {
            email.setText(user.getEmail());
            verifyEmail(user);
        } else {
            email.setText("Email Null");
        }
    }


    /**
     * The panes are switched only when the send succeeds. If it fails, the gmail pane stays
     * visible and the mobile pane stays hidden, so the phone step is never offered.
     */
    public void verifyEmail(final FirebaseUser user){
        user.sendEmailVerification().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(TrailActivity.this, "Verification email sent to "+ user.getEmail(), Toast.LENGTH_SHORT).show();
                    mobile_pane.setVisibility(View.VISIBLE);
                    gmail_pane.setVisibility(View.GONE);
                } else {
                    Toast.makeText(TrailActivity.this, "Failed to send verification email.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a progress dialog and signs in to Firebase with a credential built from the Google ID
     * token. The listener is tied to this activity, so it is not delivered once the activity has
     * stopped.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        System.err.print("firebaseAuthWithGoogle:" + acct.getId());
        showProgressDialog();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(TrailActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    System.err.print("signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    // The email field and the sign-in button are locked, so the authenticated
                    // address cannot be changed or replaced before activation.
                    email.setEnabled(false);
                    email.setFocusable(false);
                    email.setClickable(false);

                    signInButton.setEnabled(false);
                    signInButton.setFocusable(false);
                    signInButton.setClickable(false);

                    updateMailUI(user);

                    System.err.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

                } else {
                    // If sign in fails, display a message to the user.
                    System.err.print("signInWithCredential:failure" + task.getException());
                    Toast.makeText(TrailActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                    updateMailUI(null);
                    System.err.println("FIALED   @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                }
                // The dialog is hidden here as well as in updateMailUI, so both the success and
                // failure branches end with it closed.
                hideProgressDialog();
            }
        });
    }


    /**
     * Writes one subscription record with email, phone, date and device label. It is called from
     * onPostExecute only after a successful download.
     */
    private void createUserRequest(String email, String phone, String busdate, String deviceId) {
        // android.text.TextUtils is named in full because the imported TextUtils is the Apache
        // class used for field validation.
        if (android.text.TextUtils.isEmpty(userId)) {
            userId = mFirebaseDatabase.push().getKey();
        }

        SubscribedUser subscribedUser = new SubscribedUser(email, phone, busdate, deviceId);

        // setValue replaces the entire child node, so a repeated call with the same userId
        // overwrites the earlier record.
        mFirebaseDatabase.child(userId).setValue(subscribedUser);

        System.err.println(mFirebaseDatabase.child(userId).getDatabase().getReference()+"----"+getDeviceName()+" - "+this.deviceId);
        System.err.println("123   "+mFirebaseInstance.getReference("app_title").child(userId).toString());
    }


    /**
     * Builds a readable device label. The prefix test is case-sensitive. For example, manufacturer
     * "acme" with model "acme X1" gives "Acme X1", and with model "X1" gives "Acme X1" through the
     * else branch.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and changes only the first character. For example, "acme"
     * becomes "Acme", while "Acme" and "1abc" come back unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Empties the local tables before a download, so rows from an earlier run are not mixed with
     * the new data. The first DAO that throws stops the remaining deletes, and the exception
     * reaches doInBackground's catch block.
     */
    private void clearData() throws Exception {
        LoadContext.getCancelCategoryDao().deleteAllCancelCategories();
        LoadContext.getCurrencyDao().deleteAllCurrencies();
        LoadContext.getCurrencyRateDao().deleteAll();
        LoadContext.getCustomMenuModifierDao().deleteAllCustomModifier();
        LoadContext.getDiscountCategoryDao().deleteAllDiscountCategory();
        LoadContext.getMenuCategoryDao().deleteAllMenuCategory();
        LoadContext.getMenuItemDao().deleteAllMenuItem();
        LoadContext.getMenuOptionDao().deleteAll();
        LoadContext.getProfitCenterService().deleteAll();
        LoadContext.getShiftService().deleteAll();
        LoadContext.getVoucherDao().deleteAll();
        LoadContext.getDiningFloorDao().deleteAllDiningFloors();
        LoadContext.getBranchService().deleteAll();
        LoadContext.getCustomerDao().deleteAllCustomers();
        LoadContext.getPosTenantDao().deleteAll();

        LoadContext.getExpenseCategoryDao().deleteAll();
        LoadContext.getConversionRuleDao().deleteAll();
        LoadContext.getInventoryItemDao().deleteAll();

        LoadContext.getScreenCinemaDao().deleteAll();
        LoadContext.getSeatMatrixDao().deleteAll();
        LoadContext.getScreenLayoutDao().deleteAll();
        LoadContext.getScreenDao().deleteAll();
        LoadContext.getMenuSubCategoryDao().deleteAll();
        LoadContext.getPricingTypeDao().deleteAll();
        LoadContext.getProductPriceDao().deleteAll();
        LoadContext.getMyUomDao().deleteAll();
        LoadContext.getUnitConversionRuleDao().deleteAll();

        LoadContext.getVendorDao().deleteAllVendors();
        LoadContext.getTaxDao().deleteAll();
        LoadContext.getTaxCategoryDao().deleteAll();
        LoadContext.getTaxByMenuCategoryDao().deleteAll();

    }

    /**
     * Downloads the trial data off the UI thread. onPreExecute prepares the UI and opens the
     * database, doInBackground clears tables, downloads data and sets the outcome flags, and
     * onPostExecute picks a dialog from those flags.
     */
    class SyncTrailResourcesTask extends AsyncTask<String, String, String> {

        /**
         * Three outcomes come from these flags. isDownloaded means success, isInactive means the
         * tenant was refused, and neither set means an exception occurred, which leads to the
         * resume dialog.
         */
        private boolean isDownloaded = false, isInactive = false;
        private InventoryService inventoryService;
        private String tenant, terminal,code;

        /**
         * The branch argument is stored as code and is used both as the branch code and as the
         * branch for branch-scoped downloads.
         */
        SyncTrailResourcesTask(String tenant, String terminal, InventoryService inventoryService, String branch) {
            this.tenant = tenant;
            this.terminal = terminal;
            this.inventoryService = inventoryService;
            this.code=branch;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress views are made visible here, and the step text and percent are filled
            // later by onProgressUpdate.
            statusImage.setVisibility(View.VISIBLE);
            statusTxt.setVisibility(View.VISIBLE);
            request.setVisibility(View.INVISIBLE);
            text_help.setVisibility(View.VISIBLE);

            text_help.startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_in_right));

            // Both buttons are disabled while the task runs, so a second task cannot start against
            // the same database.
            cancel.setClickable(false);
            cancel.setEnabled(false);
            activate.setClickable(false);
            activate.setEnabled(false);
            statusTxt.setText("Data Downloading... Please wait...");
            // The tenant database, named tenant plus ".sqlite", must be opened here before
            // doInBackground, because clearData and every DAO call there go through LoadContext.
            LoadContext.init(context, this.tenant + ".sqlite");
        }

        @Override
        protected String doInBackground(String... strings) {

            // View changes from the worker thread must be posted back to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusImage.setVisibility(View.VISIBLE);
                }
            });

            try {
                clearData();
                // Tenant and branch code are set on the DeviceUtil singleton before the device
                // status check, which reads them back.
                DeviceUtil.getInstance().setTenant(tenant);
                DeviceUtil.getInstance().setBranchCode(code);
                String branch = code;
                // A false result means the tenant is not active. No data is fetched, and
                // isInactive leads onPostExecute to the inactive dialog.
                if (inventoryService.getPosTenant(tenant)) {
                    inventoryService.getPosTenant(tenant);

                    // Each progress string has the form "percent,label". For example,
                    // "10,Downloading Branches" sets the bar to 10 and the text to "Downloading
                    // Branches". A label must not contain a comma, because only the second piece
                    // of the split is shown.
                    publishProgress("10," + "Downloading Branches");
                    inventoryService.getBranches(tenant);

                    publishProgress("12," + "Downloading Shifts");

                    inventoryService.getShifts(tenant);

                    publishProgress("15," + "Downloading Currencies");
                    inventoryService.getCurrencies(tenant);

                    publishProgress("20," + "Downloading Currency rates");
                    inventoryService.getCurrencyRates(tenant);

                    publishProgress("25," + "Downloading custom modifier");
                    inventoryService.getCustomModifiers(tenant);

                    publishProgress("30," + "Downloading discount category");
                    inventoryService.getDiscountCategoryService(tenant);

                    publishProgress("35," + "Downloading vouchers");
                    inventoryService.getVouchers(tenant);

                    publishProgress("40," + "Downloading Cancel categories");
                    inventoryService.getCancelCategories(tenant);

                    publishProgress("45," + "Downloading Inventory categories");
                    inventoryService.getInventorycategories(tenant);

                    publishProgress("48," + "Downloading Inventory Items");
                    inventoryService.getInventoryItems(tenant);

                    publishProgress("50," + "Downloading profit centers");
                    inventoryService.getProfitCenters(tenant);

                    publishProgress("60," + "Downloading credit customers");

                    publishProgress("70," + "Downloading product categories");
                    inventoryService.getMenuCategories(tenant);


                    publishProgress("80," + "Downloading product items");
                    // Sub-categories, prices, UOM rules, vendors, taxes, UOMs and pricing types
                    // are fetched with the branch as well as the tenant. The other downloads use
                    // only the tenant.
                    inventoryService.getSubCategories(tenant, code);
                    inventoryService.getMenus(tenant);
                    inventoryService.setProductPrices(branch, tenant);
                    System.err.println("Product Prices Downloaded");
                    inventoryService.setUnitConversionRules(branch, tenant);
                    System.err.println("UOM Downloaded");
                    inventoryService.getVendors(tenant, branch);

                    inventoryService.getExpenseCategories(tenant);
                    System.err.println("Vendors Downloaded");

                    inventoryService.getTaxes(tenant, branch);
                    inventoryService.getTaxByMenuCategory(tenant, branch);
                    System.out.println("E Categories Downloaded");

                    inventoryService.getUoms(tenant, branch);
                    System.out.println("My UOMS Downloaded");

                    inventoryService.getPricingTypes(tenant, branch);


                    publishProgress("93," + "Downloading Images");
                    publishProgress("95," + "Downloading Images");

                    // Records the device's tenant, branch and terminal with the shift set to
                    // GENERAL.
                    Device device = new Device();
                    device.setTenant(tenant);
                    device.setBranch(code);
                    device.setTerminal(terminal);
                    device.setShift("GENERAL");
                    LoadContext.getDeviceDao().insert(device);
                    SharedPreferences.Editor prefEditor = sp.edit();
                    String DEVICE_STATUS = "";
                    // The status check uses the DeviceUtil values set at the start of this method,
                    // which are the same as tenant and code.
                    DEVICE_STATUS = inventoryService.check_device_status(deviceId, DeviceUtil.getInstance().getBranchCode(), DeviceUtil.getInstance().getTenant());
                    System.err.println("check_device_status --->  " + DEVICE_STATUS);
                    String response = "";
                    // This is a substring test, so any response containing "true" counts as
                    // registered and skips register_device.
                    if (DEVICE_STATUS.contains("true")) {
                        prefEditor.putString("isRegistered", "YES");
                        prefEditor.apply();
                    } else {
                        response = inventoryService.register_device(deviceId, code, "7.0", tenant);
                        System.err.println("register_device --->  " + response);
                        System.err.println(response + "   register_device " + deviceId + "           " + code + "                 " + tenant);
                        // Only "OK", compared case-insensitively, marks the device as registered.
                        // Any other response stores "NO".
                        if (response.equalsIgnoreCase("OK")) {
                            prefEditor.putString("isRegistered", "YES");
                            prefEditor.apply();
                        } else {
                            prefEditor.putString("isRegistered", "NO");
                            prefEditor.apply();
                        }
                    }

                    // These trial flags go into the same editor. apply writes them asynchronously,
                    // and no result is returned.
                    prefEditor.putString("trail_date", getBusinessDate());
                    prefEditor.putString("is_trail", "true");
                    prefEditor.putString("pos_tenant", "JOCKEYSTORE");
                    prefEditor.apply();

                    System.err.println("%%%%%%%%%%%%%%  " + table_check.isChecked());
                    // The flag is set before the image download, so an exception in downloadImages
                    // still leads onPostExecute to the success path.
                    isDownloaded = true;

                    inventoryService.downloadImages(tenant);
                    isDownloaded = true;
                } else {
                    isInactive = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // showToast posts to the UI thread, because Toast cannot be shown from this worker
                // thread.
                showToast("ERROR, DATA NOT DOWNLOADED");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Splits the "percent,label" string. The first piece must parse as an int, or parseInt
            // throws on the UI thread.
            String[] val = values[0].toString().split(",");
            statusImage.setProgress(Integer.parseInt(val[0]));
            statusTxt.setText(val[1]);
        }

        /**
         * Builds one dining floor under the "DINE IN" profit centre with tables named "Table-1"
         * through "Table-n". For example, 3 gives Table-1, Table-2 and Table-3. A count of 0 or
         * less creates no floor and shows a toast instead.
         */
        public void createDiningData(String floorName, int no_of_tables) {


            List<DiningTable> iTableList = new ArrayList<>();
            System.out.println(floorName);
            for (int i = 1; i < no_of_tables + 1; i++) {
                DiningTable itable = new DiningTable();
                itable.setIsReserved("N");
                itable.setIsSelected("N");
                itable.setTableName("Table-" + i);
                itable.setFloorName(floorName);
                iTableList.add(itable);
            }
            if (iTableList.size() > 0) {
                System.out.println("Creating new Dining floor");
                DiningFloor diningFloor = new DiningFloor();
                diningFloor.setDateCreated("");
                diningFloor.setProfitCenter("DINE IN");
                diningFloor.setDiningTables(iTableList);
                diningFloor.setFloorName(floorName);
                try {
                    // An insert failure is only printed, so the caller does not learn that the
                    // floor was not saved.
                    LoadContext.getDiningFloorDao().insert(diningFloor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "DINE not created", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            statusImage.setVisibility(View.INVISIBLE);
            statusTxt.setVisibility(View.INVISIBLE);
            // Cancel stays disabled on the success and inactive paths. Only the failure branch
            // below turns both buttons back on.
            cancel.setClickable(false);
            cancel.setEnabled(false);
            if (isDownloaded) {
                showToast("DATA DOWNLOADED");
                showDilaog();
                // The subscription record is written only after a successful download. It holds
                // the current field texts, the formatted current date and a label of the form
                // "device name - device id".
                createUserRequest(email.getText().toString(), phone.getText().toString(), getBusinessDate(), getDeviceName() + " - " + deviceId);

            } else {
                if (isInactive) {
                    showInActiveDialog();
                } else {
                    cancel.setClickable(true);
                    cancel.setEnabled(true);
                    activate.setClickable(true);
                    activate.setEnabled(true);
                    showFailDialog();
                }
            }
        }
    }

    /**
     * Second walkthrough step: highlights the Google sign-in button with a rectangular prompt.
     */
    public void sd() {

        new MaterialTapTargetPrompt.Builder(TrailActivity.this)
                .setTarget(signInButton)
                .setPrimaryText("Click here")
                .setSecondaryText("to authenticate Gmail")
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .show();

    }

    /**
     * Shows the first walkthrough prompt on the table checkbox. The prompt looks the checkbox up
     * by id rather than using the target argument.
     */
    public void showalkThrough(ViewTarget target) {

        MaterialTapTargetPrompt.Builder prompt = (new MaterialTapTargetPrompt.Builder(TrailActivity.this)
                .setTarget(findViewById(R.id.table_check))
                .setPromptFocal(new RectanglePromptFocal())
                .setFocalColour(getResources().getColor(R.color.header))
                .setPrimaryText("Checkc this  box ")
                .setSecondaryText("to add dining tables"));

        prompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {

                // For states 3, 4 or 6 the next prompt, on the sign-in button, is shown. Other
                // state changes only log.
                if (state == 6 || state == 3 || state == 4) {
                    System.err.println("IF");
                    sd();
                } else {
                    System.err.println("ELSE");
                }
            }
        });
        prompt.show();

    }

    /**
     * Returns true when the server status does not contain "true", meaning the device has not been
     * seen before. If the check throws, it returns false, which CheckIsNew treats as the trial
     * already being used. It is called from CheckIsNew.doInBackground.
     */
    public boolean checkIsNew() {
        try {
            String DEVICE_STATUS = inventoryService.check_device_status(deviceId, "hsn", "JOCKEYSTORE");
            System.err.println("############# checkIsNew   " + DEVICE_STATUS + "   " + deviceId);
            if (DEVICE_STATUS.contains("true")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Formats the current moment with DateFormater.dateTimeFormat_US. The Calendar round trip
     * gives the same instant as new Date().
     */
    private String getBusinessDate() {
        Calendar cal = Calendar.getInstance();
        Date busDate = new Date();
        cal.setTime(busDate);
        return DateFormater.dateTimeFormat_US.format(cal.getTime());
    }

    /**
     * Lets background code such as doInBackground show a toast by posting it to the UI thread.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The dialog cannot be dismissed by Back or by tapping outside it. Both buttons close this
     * activity, and Login also opens LoginScreen with the extra login=trial.
     */
    public void showDilaog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrailActivity.this);

        // set title
        alertDialogBuilder.setTitle("Data Downloaded Successfully");

        // set dialog message
        alertDialogBuilder
                .setMessage("\n\n1. User Name : 11\n\n2. Password : 11\n\n3. Exit Password : 1515\n\n4. Auth Password : admin")
                .setCancelable(false)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // open the login screen and close this activity
                        dialog.cancel();

                        Intent intent = new Intent(TrailActivity.this, LoginScreen.class);
                        intent.putExtra("login", "trial");
                        startActivity(intent);
                        finish();
                    }
                })

                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog and this activity
                        dialog.cancel();
                        finish();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The dialog cannot be dismissed by Back or by tapping outside it. Request starts a new copy
     * of this activity without finishing the current one.
     */
    public void showTrailUsedDilaog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrailActivity.this);

        // set title
        alertDialogBuilder.setTitle("Sorry..");

        // set dialog message
        alertDialogBuilder
                .setMessage("\tTrial Version Is Already Used On this    \tDevice\n\n Request Licence ")
                .setCancelable(false)
                .setPositiveButton("Request", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // reopen this screen to request a licence
                        dialog.cancel();

                        Intent intent = new Intent(TrailActivity.this, TrailActivity.class);
                        startActivity(intent);

                    }
                })

                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog and this activity
                        dialog.cancel();

                        finish();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The positive listener is replaced after show, because getButton returns the button only once
     * the dialog is shown. This way a click stays open while offline and dismisses only after a
     * new task has started.
     */
    public void showFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Internet Connection Failure");
        builder.setMessage("Resume  download...");
        builder.setCancelable(false);
        builder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckConnectivity.isConnectingToInternet(context)) {
                    // The restarted task is stored in the task field, so onPause can cancel it.
                    task = new SyncTrailResourcesTask("JOCKEYSTORE", "TRIAL", inventoryService, "hsn");
                    task.execute();
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reports an inactive tenant. Okay only dismisses the dialog, and cancel and activate stay
     * disabled from onPreExecute.
     */
    public void showInActiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error");
        builder.setMessage("Tenant is Not Active...\n\nContact Support Team");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs the device-status check off the UI thread. In onPostExecute, a new device starts the
     * download and a known device shows the trial-used dialog.
     */
    class CheckIsNew extends AsyncTask<String, String, String> {

        boolean result = false;

        @Override
        protected String doInBackground(String... strings) {
            result = checkIsNew();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            if (result) {
                new SyncTrailResourcesTask("JOCKEYSTORE", "TRIAL", inventoryService, "hsn").execute();
            } else {
                showTrailUsedDilaog();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * cancel(false) lets a running doInBackground finish, but onPostExecute is then not called.
     * This stops the dialogs and the Firebase write from running for a paused screen. Only the
     * task held in the task field is cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(task!=null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(false);
            }
        }
    }
}
