/*
 * Runs a dining floor layout editor: a DiningView in design mode is laid over the activity layout.
 * Each menu-bar hook inherited from DiningTableDesignMenuBarLayout calls the base version first
 * and then forwards to the view. The editor starts on a blank design, and choosing a floor loads
 * that floor's saved data. Saving writes under the given or selected floor name and then refreshes
 * the floor list.
 */
package com.solvaren.trusztel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

public class DiningTableDesignActivity extends DiningTableDesignMenuBarLayout {

    DiningView diningView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, uncaught exceptions on any thread go to AndroidExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        // Both branches load the same layout; only portrait devices are also locked to portrait.
        if (DeviceUtil.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_dining_table_design);
        } else {
            setContentView(R.layout.activity_dining_table_design);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        diningView = new DiningView(this);
        diningView.setDesignMode(true);
        // The view is added on top of the inflated layout and fills the window.
        addContentView(diningView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Start with a new, empty design
        onNewFloorSelected();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // When the window loses focus, for example to the notification shade, a broadcast asks
            // open system dialogs to close.
            Intent closeDialog = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            sendBroadcast(closeDialog);
        }
    }

    @Override
    public void removeSelectedNode() {
        super.removeSelectedNode();
        diningView.removeSelectedNode();
    }

    @Override
    public void ClearData() {
        super.ClearData();
        diningView.clearCanvas();
    }

    @Override
    public void saveData(String name) {
        super.saveData(name);
        // With no name, the design is saved under the spinner's floor unless the selection is the
        // "Select Floor" placeholder; the floor list is refreshed in every case.
        if (name == null) {
            if (!spinner.getSelectedItem().toString().equalsIgnoreCase("Select Floor"))
                diningView.saveData(spinner.getSelectedItem().toString());
        } else
            diningView.saveData(name);
        updateFloors();
    }

    @Override
    public void onFloorChanged() {
        super.onFloorChanged();
        // Load the data when a floor is selected
        diningView.loadDiningFloorData(getSelectedDiningFloor());
    }

    @Override
    public void onNewFloorSelected() {
        super.onNewFloorSelected();
        diningView.createNewDesign();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
