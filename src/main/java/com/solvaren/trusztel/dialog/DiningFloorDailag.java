/*
 * Collects a floor name in a title-less dialog and passes it to the DiningTableDesignMenuBarLayout
 * given in showDialog, which saves it and resets its spinner before the dialog closes.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.solvaren.trusztel.DiningTableDesignMenuBarLayout;
import com.solvaren.trusztel.R;

public class DiningFloorDailag extends Dialog {
    /**
     * Alias of this, used by the click listeners to dismiss the dialog.
     */
    private Dialog dialog;
    EditText floorName_txt;
    /**
     * Null until showDialog runs, so the dialog has to be opened through showDialog before save is
     * pressed.
     */
    DiningTableDesignMenuBarLayout diningTableDesignMenuBarLayout;
    public DiningFloorDailag(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_diningfloordialog);
        dialog = this;

        floorName_txt = (EditText)findViewById(R.id.floorname_text);
        Button floor_save_button = (Button) findViewById(R.id.floor_save_button);
        Button floor_close_button  = (Button) findViewById(R.id.floor_close_button);


        floor_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name does nothing and leaves the dialog open; whitespace-only text is
                // not empty and is saved.
                if(!floorName_txt.getText().toString().isEmpty())
                {
                    diningTableDesignMenuBarLayout.saveData(floorName_txt.getText().toString());
                    diningTableDesignMenuBarLayout.resetSpinner();
                    dialog.dismiss();
                }

            }
        });

        floor_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });




    }



    /**
     * Clears the previous entry each time, so a reopened dialog starts blank.
     */
    public void showDialog(DiningTableDesignMenuBarLayout activity) {
        this.diningTableDesignMenuBarLayout = activity;
        floorName_txt.setText("");
        show();
    }
}
