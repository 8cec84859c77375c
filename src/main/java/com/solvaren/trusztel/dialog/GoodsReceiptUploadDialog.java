/*
 * Collects vendor, branch, reference and amount for a goods receipt built from the caller's
 * buffered line items, and uploads it off the UI thread. showDialog must run before a submit: it
 * stores the activity that is cleared on success, copies the items into the shared list and
 * pre-fills the fields. A worker thread running CreateGRNTask reports progress and the outcome
 * through the handler h. On success the dialog closes and the activity is cleared; on failure it
 * stays open for another try.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solvaren.trusztel.GoodsReceiptActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.domain.GoodsNotes;
import com.solvaren.trusztel.domain.GoodsReceipt;
import com.solvaren.trusztel.domain.Vendor;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GoodsReceiptUploadDialog extends Dialog {

    Spinner vendorCB;
    Spinner branhCB;
    EditText dateTf;
    EditText refTF;
    EditText amtTF;
    private Handler h;
    private TransparentProgressDialog pd;
    private InventoryService inventoryService;
    /**
     * Filled again on every showDialog call, then handed to each receipt built on submit.
     */
    List<GoodsNotes> gns = new ArrayList<GoodsNotes>();
    private GoodsReceiptActivity goodsReceiptActivity;

    ArrayAdapter<Vendor> vendorArrayAdapter;
    ArrayAdapter<Branch> branchArrayAdapter;


    public GoodsReceiptUploadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goods_receipt_dialog);

        vendorCB = (Spinner) findViewById(R.id.goods_vendor);
        branhCB = (Spinner) findViewById(R.id.goods_branch);


        dateTf = (EditText) findViewById(R.id.goods_date);
        refTF = (EditText) findViewById(R.id.goods_ref_no);
        amtTF = (EditText) findViewById(R.id.goods_amount);
        Button create = (Button) findViewById(R.id.btn_goods_submit);
        Button close = (Button) findViewById(R.id.btn_goods_close);

        // Vendor and branch choices come from the DeviceUtil lists at construction time; an empty
        // list leaves the spinner with no selection.
        this.vendorArrayAdapter = new ArrayAdapter<Vendor>(context, android.R.layout.simple_spinner_item, DeviceUtil.getInstance().getVendors());
        this.vendorArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vendorCB.setAdapter(vendorArrayAdapter);
        this.pd = new TransparentProgressDialog(context, R.drawable.spinner);


        this.branchArrayAdapter = new ArrayAdapter<Branch>(context, android.R.layout.simple_spinner_item, DeviceUtil.getInstance().getBranches());
        this.branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branhCB.setAdapter(branchArrayAdapter);
        setCancelable(false);

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem returns null when a spinner has no items, which the two checks
                // below turn into error toasts.
                Branch selectedBranch = (Branch) branhCB.getSelectedItem();
                Vendor selectedVendor = (Vendor) vendorCB.getSelectedItem();
                if (selectedBranch == null) {
                    PosToast.getObject().showErrorToast("Select Branch");
                    return;
                }
                if (selectedVendor == null) {
                    PosToast.getObject().showErrorToast("Select Vendor");
                    return;
                }
                GoodsReceipt goodsReceipt = new GoodsReceipt();
                goodsReceipt.setBranchCode(selectedBranch.getCode());
                goodsReceipt.setComments("");
                goodsReceipt.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
                // The receipt date comes from the clock at submit time; the date text field is not
                // read here.
                goodsReceipt.setDateOfReceipt(DateFormater.dateTimeFormat_US.format(new Date()));
                goodsReceipt.setDeliveryOrderNo("");
                // An empty or non-numeric amount is refused with a toast, and nothing is sent.
                try {
                    goodsReceipt.setInvoiceAmount(Double.parseDouble(amtTF.getText().toString()));
                } catch (NumberFormatException e) {
                    PosToast.getObject().showErrorToast("Enter valid amount");
                    return;
                }
                goodsReceipt.setLineItems(gns);
                goodsReceipt.setPoReferenceNo("");
                // Tax is always sent as zero, and the sync flag starts at "N".
                goodsReceipt.setTaxAmount(0.0);
                goodsReceipt.setVendorId(selectedVendor.getId());
                goodsReceipt.setVendorInvoiceRefNo(refTF.getText().toString());
                goodsReceipt.setSync("N");
                goodsReceipt.setVendor(selectedVendor.getName());
                // With no connection only a warning is shown, and the dialog keeps its input for a
                // retry.
                if (CheckConnectivity.isConnectingToInternet() != false) {
                    // The task gets the device's branch code, which can differ from the branch
                    // selected in the spinner and stored in the receipt.
                    Thread thread = new Thread(new CreateGRNTask(goodsReceipt, DeviceUtil.getInstance().getBranchCode(), DeviceUtil.getInstance().getTenant()));
                    thread.start();
                } else {
                    PosToast.getObject().showWarningToast("No Internet Connection!!");
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The handler is bound to the thread that builds the dialog, so the worker's codes run
        // there: 1 shows the spinner, 2 reports success, 3 reports failure, and any other code
        // only hides the spinner.
        this.h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        pd.show();
                        break;
                    case 2:
                        pd.dismiss();
                        PosToast.getObject().showSuccessToast("Data saved to server ");
                        // goodsReceiptActivity is set only in showDialog, so a success message
                        // arriving before showDialog has run would find it null.
                        goodsReceiptActivity.clearAll();
                        dismiss();
                        break;
                    case 3:
                        pd.dismiss();
                        PosToast.getObject().showErrorToast("Data save failed!!");
                        break;
                    default:
                        pd.dismiss();
                }
                // Returning false lets the Handler's own handleMessage run as well, which by
                // default does nothing.
                return false;
            }
        });
    }

    /**
     * Resets the form on each opening, so values from an earlier upload never carry over.
     */
    public void showDialog(GoodsReceiptActivity goodsReceiptActivity, LinkedList<GoodsNotes> itemBuffer) {
        this.goodsReceiptActivity = goodsReceiptActivity;
        if (vendorArrayAdapter.getCount() > 0) {
            vendorCB.setSelection(0);
        }

        if (branchArrayAdapter.getCount() > 0) {
            branhCB.setSelection(0);
        }

        gns.clear();
        gns.addAll(itemBuffer);


        dateTf.setText(DeviceUtil.getInstance().getBusinessDate());
        refTF.setText("");
        double amt = 0;
        // The amount is the sum of each item's price; for example, prices 10.0 and 2.5 give 12.5.
        for (GoodsNotes item : itemBuffer) {
            amt += item.getPrice();
        }
        // Concatenating with "" gives Double's text form, so an empty buffer shows "0.0", which
        // parses back to 0.0 on submit.
        amtTF.setText("" + amt);


        show();
    }


    /**
     * Runs on its own thread and talks to the UI only through h.
     */
    private class CreateGRNTask implements Runnable {

        private GoodsReceipt goodsReceipt;
        private String branch;
        String tenant;

        CreateGRNTask(GoodsReceipt goodsReceipt, String branch, String tenant) {
            this.goodsReceipt = goodsReceipt;
            this.branch = branch;
            this.tenant = tenant;
        }

        @Override
        public void run() {
            // Code 1 is sent first, so the spinner is up before the network call starts.
            h.sendEmptyMessage(1);
            // The service is created on first use and reused by later uploads from this dialog.
            if (inventoryService == null) {
                inventoryService = new InventoryServiceImpl();
            }
            try {
                boolean response = inventoryService.uploadGRNItems(this.goodsReceipt, this.branch, this.tenant);
                if (response) {
                    h.sendEmptyMessage(2);
                } else {
                    h.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                h.sendEmptyMessage(3);
            }
        }
    }
}
