/*
 * Shows a full-screen, title-less prompt for one dining table and sends its single action button
 * back to the tables screen. The constructor inflates the layout and wires the buttons once.
 * showCOrderDialog must run before any button press, because it stores the table and the
 * LoadDininigTables caller that the order handler reads. A table flagged as selected ("Y") is
 * reopened through unParkAction; otherwise addorderAction starts a new order.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaren.trusztel.LoadDininigTables;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DiningTable;

public class AddOrderDialog extends Dialog {
    private LoadDininigTables loadDininigTables;
    DiningTable table;
    Context contxt;
    Button order;
    TextView table_name;
    ImageView close;
    public AddOrderDialog(Context context) {
        super(context);
        this.contxt=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_order_dialog);
        table_name = findViewById(R.id.table_name);
        order = findViewById(R.id.add_order);
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back presses and outside taps do not close the dialog, so only the close icon or the
        // action button dismisses it.
        setCancelable(false);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flag is compared case-insensitively. A null flag counts as not
                // selected and falls through to the add-order branch.
                if(table.getIsSelected() != null && table.getIsSelected().equalsIgnoreCase("Y")){
                    loadDininigTables.unParkAction();
                }else {
                    if(table.getIsReserved().equalsIgnoreCase("N") && table.getIsReserved().equalsIgnoreCase("N"))
                    loadDininigTables.addorderAction();
                }
                // This runs whether or not an action fired, so a table that matches neither branch
                // just closes the dialog.
                dismiss();
            }
        });

    }

    public void showCOrderDialog(LoadDininigTables loadDininigTables,DiningTable table) {
        this.loadDininigTables = null;
        this.table = null;
        this.loadDininigTables = loadDininigTables;
        this.table = table;
        table_name.setText(table.getTableName());
        // The label mirrors the click handler's test: only "Y" (in any case) reads Open Order, and
        // null or any other value reads Add Order to table.
        if(table.getIsSelected() != null) {
            if (table.getIsSelected().equalsIgnoreCase("Y")) {
                order.setText("Open Order");
            } else {
                order.setText("Add Order to table");
            }
        }else{
            order.setText("Add Order to table");
        }
        // The window is sized to the display's full pixel width and height. The cast below
        // requires the constructor's Context to be an Activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();

         ((Activity)contxt).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int wifth = displaymetrics.widthPixels;
        setCancelable(false);
         this.getWindow().setLayout(wifth,height);
        // A transparent window background leaves only the inflated layout visible over the
        // full-screen window.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
    }
}
