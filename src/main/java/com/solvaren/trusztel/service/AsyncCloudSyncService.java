/*
 * Downloads the device's master data from the server on a background thread, while a
 * non-cancelable dialog shows the current stage in a text view. doInBackground first empties the
 * local cinema screen tables. It then calls InventoryService methods in a fixed order, some of
 * which read data that earlier steps stored, and reduces the outcome to SUCCESS or FAIL.
 * onPostExecute branches on that string. Success shows a toast and a dialog whose button
 * relaunches the app. Failure logs the device identity and shows a dialog whose Resume button
 * starts a fresh task once a network is present.
 */
package com.solvaren.trusztel.service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.ExitActivity;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.utils.DeviceUtil;

public class AsyncCloudSyncService extends AsyncTask<String, String, String> {

    private TextView textView;
    /**
     * Progress dialog that holds textView. It is made non-cancelable at construction and dismissed
     * by doInBackground only on success, so after a failure it is still open under the failure
     * dialog.
     */
    private Dialog dialog;
    private Context context;


    public AsyncCloudSyncService(TextView textView, Dialog dialog, Context context) {
        super();
        this.textView = textView;
        this.dialog = dialog;
        this.context = context;
        // Blocks dismissal by the back key or an outside touch, so the user cannot leave while the
        // sync runs.
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        textView.setText("Connecting to server. Please wait.");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The result is always one of the two literals that doInBackground returns, so it is never
        // null here.
        if (result.equalsIgnoreCase("SUCCESS")) {
            PosToast.getObject().showSuccessToast("Data updated successfully");
            showSuccessDialog();
            dialog.dismiss();
        } else {
            // Prints tenant, terminal, branch, cashier and receipt header to standard error, so a
            // failed sync can be tied to the device's configuration.
            System.err.println("******************************");
            System.err.println("Tenant : " + DeviceUtil.getInstance().getTenant());
            System.err.println("Terminal : " + DeviceUtil.getInstance().getTerminal());
            System.err.println("Branch : " + DeviceUtil.getInstance().getBranchCode());
            System.err.println("User : " + DeviceUtil.getInstance().getCashierCode());
            System.err.println("Header : " + DeviceUtil.getInstance().getReceiptHeader());
            System.err.println("******************************");

            showFailDialog();
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                System.err.println("******************************");
                System.err.println("Tenant : " + DeviceUtil.getInstance().getTenant());
                System.err.println("Terminal : " + DeviceUtil.getInstance().getTerminal());
                System.err.println("Branch : " + DeviceUtil.getInstance().getBranchCode());
                System.err.println("User : " + DeviceUtil.getInstance().getCashierCode());
                System.err.println("Header : " + DeviceUtil.getInstance().getReceiptHeader());
                System.err.println("******************************");
            }
        }
    }

    /**
     * Returns true whenever Android reports an active default network. It does not check that the
     * network is connected or that the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The screen tables are cleared before anything else. A failure before the screen
            // download therefore leaves them empty, and when the cinema module is off they are not
            // refilled at all.
            clearData();
            String tenant = DeviceUtil.getInstance().getTenant();
            String branchCode = DeviceUtil.getInstance().getBranchCode();
            InventoryService service = new InventoryServiceImpl();

            service.getPosTenant(tenant);

            publishProgress("Downloading Branches");
            service.getBranches(tenant);
            if (DeviceUtil.getInstance().isAllowCinemaModule()) {
                // Runs after getBranches and looks up the local branch by branchCode, narrowing
                // its id to int. A null branch would throw NullPointerException and end the sync
                // with FAIL.
                service.downloadScreensByCinema((int) LoadContext.getBranchService().getBranchByCode(branchCode).getId());
            }
            
            publishProgress("Downloading Shifts");
            service.getShifts(tenant);

            publishProgress("Downloading Currencies");
            service.getCurrencies(tenant);

            publishProgress("Downloading Currency rates");
            service.getCurrencyRates(tenant);

            publishProgress("Downloading custom modifier");
            service.getCustomModifiers(tenant);

            publishProgress("Downloading menu options");
            service.getMenuOptions(tenant);

            publishProgress("Downloading discount category");
            service.getDiscountCategoryService(tenant);

            publishProgress("Downloading vouchers");
            service.getVouchers(tenant);

            publishProgress("Downloading Cancel categories");
            service.getCancelCategories(tenant);

            publishProgress("Downloading Inventory categories");
            service.getInventorycategories(tenant);



            publishProgress("Downloading Inventory Items");
            service.getInventoryItems(tenant);

            publishProgress("Downloading profit centers");
            service.getProfitCenters(tenant);

            publishProgress("Downloading credit customers");
            
            
            publishProgress("Downloading product categories");
            service.getMenuCategories(tenant);

            publishProgress("Downloading product items");
            // These calls take branchCode as well as tenant. The argument order differs between
            // calls: tenant comes first here, while setProductPrices takes branchCode first.
            service.getSubCategories(tenant, branchCode);
            
            service.getMenus(tenant);
            
            publishProgress("Downloading product Prices");
            service.setProductPrices(branchCode, tenant);
            
            // A label published after a call announces that the call finished. So while the unit
            // conversion rules download, the screen still reads Product Prices Downloaded.
            publishProgress("Product Prices Downloaded");
            service.setUnitConversionRules(branchCode, tenant);
            
            publishProgress("UOM Downloaded");
            service.getVendors(tenant, branchCode);

            publishProgress("Vendors Downloaded");
            service.getTaxes(tenant, branchCode);

            service.getExpenseCategories(tenant);

            service.getTaxByMenuCategory(tenant, branchCode);

            System.out.println("E Categories Downloaded");

            
            service.getUoms(tenant, branchCode);
            publishProgress("My UOMS Downloaded");
            service.getPricingTypes(tenant, branchCode);
            publishProgress("Downloading Images");
            
            publishProgress("Downloading Images");
	        service.downloadImages(tenant);

            dialog.dismiss();

            return "SUCCESS";
        } catch (Exception e) {
            e.printStackTrace();
            return "FAIL";
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call in doInBackground passes a single label, so only the first
        // value is shown.
        textView.setText(values[0]);
    }


    /**
     * The builder's positive listener is left empty, and the real handler is attached to the
     * button after show(). A listener set through the builder dismisses the dialog on every click,
     * whereas this handler keeps the dialog open when no network is found.
     */
    public void showFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Internet Connection Failure");
        builder.setMessage("Resume  sync...");
        builder.setCancelable(false);

        // Set up the buttons
        builder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isNetworkAvailable()) {
                    // Inside this listener, dialog names the local failure AlertDialog, which
                    // hides the field. The new task therefore receives this dialog rather than the
                    // progress dialog, along with the same textView and context.
                    AsyncCloudSyncService service = new AsyncCloudSyncService(textView, dialog, context);
                    service.execute();
                    dialog.dismiss();


                } else {
                    Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the same pattern as showFailDialog: the working click handler is set on the button of
     * the dialog after it has been shown.
     */
    public void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cloud Sync");
        builder.setMessage("Sync Successfully Completed");
        builder.setCancelable(false);

        // Set up the buttons
        builder.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                try {
                    // Starts ExitActivity as the root of a new task and clears the existing back
                    // stack. It then kills this process, so no in-memory state from the old
                    // session remains.
                    Intent restartIntent = new Intent(context, ExitActivity.class);
                    restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(restartIntent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls deleteAll on the four screen-related tables. Any failure propagates to doInBackground
     * and makes the sync FAIL before any download starts.
     */
    private void clearData() throws Exception {

    	LoadContext.getScreenCinemaDao().deleteAll();
    	LoadContext.getSeatMatrixDao().deleteAll();
    	LoadContext.getScreenLayoutDao().deleteAll();
    	LoadContext.getScreenDao().deleteAll();
	}

}
