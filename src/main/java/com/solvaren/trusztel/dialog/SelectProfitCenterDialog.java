/*
 * Shows a title-less dialog whose spinner lists the names of all profit centers, fetched from the
 * profit center service in the constructor. showDialog then stretches the window to the full
 * display size with a transparent background and shows it. Back-press cancel is turned off, so
 * here only the close icon dismisses it.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.ThemeActivity;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class SelectProfitCenterDialog extends Dialog {

    /**
     * pclist and pc are parallel lists: the name at spinner position i belongs to pclist.get(i).
     */
    List<ProfitCenter> pclist = new ArrayList<ProfitCenter>();
    List<String> pc = new ArrayList<String>();
    Spinner spinner;
    Button order;
    Context contxt;
    ImageView close;
    ArrayAdapter<String> dataAdapter;
    ThemeActivity theme;


    public SelectProfitCenterDialog(Context context) {
        super(context);
        contxt = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_pc_dialog);

        spinner = (Spinner) findViewById(R.id.spinner);
        order = (Button) findViewById(R.id.add_order);
        close = (ImageView) findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectProfitCenterDialog.this.dismiss();
            }
        });

        //Load pC
        try {
            // If loading throws, the error is only printed, and the spinner gets whatever names
            // were added before the failure, possibly none.
            pclist.addAll(LoadContext.getProfitCenterService().findAllProfitCenters());

            for (ProfitCenter pc1 : pclist) {
                pc.add(pc1.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setCancelable(false);
        dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, pc);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);


    }


    /**
     * contxt must be an Activity, since its window manager is used to read the display size; any
     * other Context type makes the cast throw ClassCastException.
     */
    public void showDialog(ThemeActivity theme) {


        this.theme = theme;

        int dheight = 0;
        int dwidth = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) contxt).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dheight = displaymetrics.heightPixels;
        dwidth = displaymetrics.widthPixels;
        setCancelable(false);
        // Sizes the window to the full display in pixels, for example 1080 by 1920 on such a
        // screen. The transparent background lets the layout draw its own frame.
        getWindow().setLayout(dwidth, dheight);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
    }

}
