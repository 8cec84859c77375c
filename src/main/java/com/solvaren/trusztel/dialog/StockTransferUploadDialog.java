/*
 * Collects the details of a stock transfer from the current branch to another branch and uploads
 * it as a GoodsReceipt on a background thread. showDialog must be called before use: it copies the
 * goods notes, fills in the business date and a total amount, and splits the device's branches
 * into source and destination lists. The submit listener validates the selections and the amount,
 * builds the receipt and, if online, starts CreateStockTransferTask. That task reports progress
 * and outcome through Handler h with codes 1, 2 and 3, which drive the progress spinner, the
 * toasts, clearing the calling activity and dismissing the dialog.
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

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.StockTransferActivity;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.domain.GoodsNotes;
import com.solvaren.trusztel.domain.GoodsReceipt;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StockTransferUploadDialog extends Dialog{

    /**
     * Set by showDialog and used by the success branch of the handler; it stays null until
     * showDialog runs.
     */
    StockTransferActivity stockTransferActivity ;
    private InventoryService inventoryService;
    /**
     * Line items for the receipt, cleared and refilled from the list passed to showDialog each
     * time the dialog is shown.
     */
    List<GoodsNotes> gns = new ArrayList<GoodsNotes>();

    /**
     * fromBranches receives only the branches whose code equals the device branch code; toBranches
     * receives every other branch.
     */
    List<Branch> fromBranches = new ArrayList<Branch>();
    List<Branch> toBranches = new ArrayList<Branch>();

    private TransparentProgressDialog pd;

    Spinner fromBranhCB;
    Spinner toBranchCB;
    EditText dateTf;
    EditText amtTF;

    ArrayAdapter<Branch> fromBranchArrayAdapter;
    ArrayAdapter<Branch> toBranchArrayAdapter;

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * dialog. The worker thread posts codes through it so that all UI work runs on that thread.
     */
    private Handler h;
    public StockTransferUploadDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_stock_transfer_dialog);
        pd = new TransparentProgressDialog(context, R.drawable.spinner);
        fromBranhCB = (Spinner)findViewById(R.id.stock_from_branch);
        toBranchCB = (Spinner)findViewById(R.id.stock_to_branch);
        dateTf = (EditText)findViewById(R.id.stock_date);
        amtTF = (EditText)findViewById(R.id.stock_amount);

        fromBranchArrayAdapter = new ArrayAdapter<Branch>(context, android.R.layout.simple_spinner_item);
        fromBranchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromBranhCB.setAdapter(fromBranchArrayAdapter);

        toBranchArrayAdapter = new ArrayAdapter<Branch>(context, android.R.layout.simple_spinner_item);
        toBranchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toBranchCB.setAdapter(toBranchArrayAdapter);


        Button submit = (Button)findViewById(R.id.btn_stock_submit);
        Button close = (Button)findViewById(R.id.btn_stocl_close);

        this.setCancelable(false);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Branch from = (Branch)fromBranhCB.getSelectedItem();
                Branch to = (Branch)toBranchCB.getSelectedItem();
                // An empty spinner yields a null selection. For example, when the device branch
                // code matches no branch, the from list is empty and submit stops here.
                if (from == null) {
                    PosToast.getObject().showWarningToast("Select From Branch");
                    return;
                }
                if (to == null){
                    PosToast.getObject().showWarningToast("Select To Branch");
                    return;
                }

                // The comments, delivery order and PO reference are blank, tax is zero and the
                // sync flag is "N" on every receipt. Only the branches, amount, dates, creator and
                // line items vary.
                GoodsReceipt gr = new GoodsReceipt();
                // Both branchCode and fromBranchCode take the source branch code.
                gr.setBranchCode(from.getCode());
                gr.setComments("");
                gr.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
                // The receipt date is the current device time, while transferDate is the business
                // date kept by DeviceUtil, so the two can differ.
                gr.setDateOfReceipt(DateFormater.dateTimeFormat_US.format(new Date()));
                gr.setDeliveryOrderNo("");
                // The amount field must hold a number. Blank or non-numeric text is refused with a
                // warning, and nothing is sent.
                try {
                    gr.setInvoiceAmount(Double.parseDouble(amtTF.getText().toString()));
                } catch (NumberFormatException e) {
                    PosToast.getObject().showWarningToast("Enter a valid amount");
                    return;
                }
                gr.setLineItems(gns);
                gr.setFromBranchCode(from.getCode());
                gr.setToBranchCode(to.getCode());
                gr.setTransferDate(DeviceUtil.getInstance().getBusinessDate());
                gr.setPoReferenceNo("");
                gr.setTaxAmount(0d);
                gr.setSync("N");

                // Without a connection nothing is queued or kept, and the user must press submit
                // again once online. Each press while online starts a separate upload thread.
                if(CheckConnectivity.isConnectingToInternet()){
                    new Thread(new CreateStockTransferTask(gr,DeviceUtil.getInstance().getBranchCode(),DeviceUtil.getInstance().getTenant())).start();
                }else{
                    PosToast.getObject().showWarningToast("No Internet Connection!!");
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StockTransferUploadDialog.this.dismiss();
            }
        });

        // Code 1 shows the progress spinner, 2 means the upload returned true, and 3 means it
        // returned false or threw. On 2 the calling activity is cleared and the dialog closes; on
        // 3 the dialog stays open so the user can submit again.
        h = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        pd.show();
                        break;
                    }

                    case 2: {
                        pd.dismiss();
                        PosToast.getObject().showSuccessToast("Data saved to server ");
                        stockTransferActivity.clearAll();
                        dismiss();
                        break;
                    }
                    case 3: {
                        pd.dismiss();
                        PosToast.getObject().showErrorToast("Data save failed!!");
                        break;
                    }
                    default: {
                        pd.dismiss();
                        break;
                    }
                }
                // Returning false also lets Handler.handleMessage run, which does nothing for a
                // plain Handler.
                return false;
            }
        });
    }

    public void showDialog(StockTransferActivity st,LinkedList<GoodsNotes> gnslist){
        stockTransferActivity = st;
        gns.clear();
        gns.addAll(gnslist);
        dateTf.setText(DeviceUtil.getInstance().getBusinessDate());
        // The amount defaults to the sum of the note prices. For example, prices 120.0 and 30.5
        // give the text "150.5", which the user may edit before submitting.
        double amt = 0;
        for(GoodsNotes gn : gnslist){
            amt +=  gn.getPrice();
        }
        amtTF.setText(""+amt);
        fromBranches.clear();
        toBranches.clear();

        // The device's own branch becomes the only source choice, and all other branches become
        // destinations.
        for(Branch b : DeviceUtil.getInstance().getBranches()){
            if(b.getCode().equals(DeviceUtil.getInstance().getBranchCode())){
                fromBranches.add(b);
            }else{
                toBranches.add(b);
            }
        }

        fromBranchArrayAdapter.clear();
        toBranchArrayAdapter.clear();
        fromBranchArrayAdapter.addAll(fromBranches);
        toBranchArrayAdapter.addAll(toBranches);

        fromBranchArrayAdapter.notifyDataSetChanged();
        toBranchArrayAdapter.notifyDataSetChanged();
        // Preselecting the first entry means submit only finds a null branch when that list is
        // empty.
        if (fromBranchArrayAdapter.getCount() > 0 ) fromBranhCB.setSelection(0);
        if (toBranchArrayAdapter.getCount() > 0 ) toBranchCB.setSelection(0);

        this.show();
    }

    /**
     * Runs off the UI thread so the network upload does not block it; all UI effects go through h.
     */
    private  class CreateStockTransferTask implements Runnable {

        private GoodsReceipt goodsReceipt;
        private String branch;
        String tenant;

        CreateStockTransferTask(GoodsReceipt gr,String branch,String tenant){
            this.goodsReceipt = gr;
            this.branch = branch;
            this.tenant = tenant;
        }

        @Override
        public void run() {

            h.sendEmptyMessage(1);
            // The service is created on the first upload and kept for later uploads from the same
            // dialog.
            if (inventoryService == null) {
                inventoryService = new InventoryServiceImpl();
            }
            try {
                if (inventoryService.uploadStockTransferItems(goodsReceipt, branch,tenant)) {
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
