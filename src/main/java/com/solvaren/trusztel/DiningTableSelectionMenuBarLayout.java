/*
 * Sets up a floor picker screen. A Spinner is filled from the static floors list, which onCreate
 * loads from the local floor DAO and, when MQ is enabled, extends from a web service on a
 * background thread. The GetDiningFloors worker reports only through messageHandler codes, whose
 * callback runs on the UI thread and shows or hides the progress dialog, rebuilds the adapter or
 * shows a connection error toast. Picking a floor stores it as the selected floor and calls
 * onFloorChanged, and the home button starts LoadDininigTables.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.pos.controller.restful.server.WebServiceController;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiningTableSelectionMenuBarLayout extends Activity {

    /**
     * Built over floors in onCreate or by message 123; message 5 builds it only when it is still
     * null, so an adapter that is already set is kept.
     */
    ArrayAdapter<DiningFloor> dataAdapter;

    public Spinner spinner;

    TransparentProgressDialog dialog;

    private Context context;

    /**
     * Holds a placeholder floor named "Select Floor" that onCreate makes; it is stored here but
     * not added to floors.
     */
    private DiningFloor defaultDiningFloor;

    public DiningFloor getDefaultDiningFloor() {
        return defaultDiningFloor;
    }

    public void setDefaultDiningFloor(DiningFloor defaultDiningFloor) {
        this.defaultDiningFloor = defaultDiningFloor;
    }

    public DiningFloor getSelectedDiningFloor() {
        return diningFloor;
    }

    /**
     * Set from floors by spinner position on each selection, and null until the first one.
     */
    private DiningFloor diningFloor;
    /**
     * Static, so it is shared by every instance of this screen and outlives each of them; onCreate
     * clears it before refilling, and GetDiningFloors appends to it from its worker thread.
     */
    public static List<DiningFloor> floors = new ArrayList<DiningFloor>();

    public static List<DiningFloor> getFloors() {
        return floors;
    }

    private Handler messageHandler;
    LoadDininigTables loadDininigTables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes uncaught exceptions on any thread to AndroidExceptionHandler, bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));

        // A custom title must be requested before setContentView, and setFeatureInt further down
        // may only run after it, which fixes the order of these calls.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // Both branches load the same layout; a portrait device also has its orientation locked to
        // portrait.
        if (DeviceUtil.getInstance().isPortrait()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_custom_menubar);
        } else {
            setContentView(R.layout.activity_custom_menubar);
        }

        context = this;
        loadDininigTables = new LoadDininigTables();
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_dining_table_selection_menu);
        // Get a reference to the Spinner from the resource layout
        spinner = (Spinner) findViewById(R.id.floor_spinner);
        Button openOrderButton = (Button) findViewById(R.id.open_order_button);
        Button openRegisterButton = (Button) findViewById(R.id.open_register_button);
        Button home_dining_button = (Button) findViewById(R.id.home_dining_button);

        Button home_refresh_button = (Button) findViewById(R.id.home_refresh_button);
        home_refresh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloorChanged();
            }
        });
        // When the cinema module is allowed, the cash register button is disabled.
        if (DeviceUtil.getInstance().isAllowCinemaModule()) {
            openRegisterButton.setEnabled(false);
        } else {
            openRegisterButton.setEnabled(true);
        }
        dialog = new TransparentProgressDialog(context, 0);
        // Built on the UI thread in onCreate, so the Handler uses that thread's Looper and every
        // case runs where the dialog and spinner may be touched. Codes from GetDiningFloors: 1
        // shows the dialog, 2 ends with it hidden, 4 hides it, 500 hides it and shows an error
        // toast, 123 rebuilds the adapter and 5 builds one only if none exists. Code 3 has no case
        // and falls to default, which also ends with the dialog hidden.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                        break;
                    // Whatever state the dialog was in, this case ends with it dismissed.
                    case 2:

                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                        dialog.dismiss();
                        break;
                    case 4:
                        System.out.println("getDiningFloors --> 4");
                        dialog.dismiss();

                        break;
                    case 5:
                        System.out.println("getDiningFloors --> 5");
                        if (dataAdapter == null) {
                            dataAdapter = new ArrayAdapter<DiningFloor>(context,
                                    android.R.layout.simple_spinner_item, floors);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(dataAdapter);
                        }
                        break;
                    // Sent after server floors were appended; a new adapter is made so that the
                    // spinner lists the grown floors list.
                    case 123:
                        System.out.println("getDiningFloors --> 123");
                        for (DiningFloor diningFloor: floors) {
                            System.out.println(">>>>>>>>>  "+diningFloor.getFloorName()+" >>>>>>>>>>>> "+diningFloor.getProfitCenter()+" <<< "+diningFloor.getDiningTables());

                        }
                        try {
                            dataAdapter = new ArrayAdapter<DiningFloor>(context,
                                    android.R.layout.simple_spinner_item, floors);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(dataAdapter);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    // Sent when the web service call, or anything after it in run, throws.
                    case 500:
                        dialog.dismiss();
                        PosToast.getObject().showErrorToast("No Connection to server\n please check network connection");
                        break;
                    default:
                        if (dialog.isShowing()) {
                            dialog.show();
                        }
                        dialog.dismiss();

                }
                // Returning false reports that the callback did not consume the message, so the
                // Handler's own handleMessage is also called.
                return false;
            }
        });


        // Application of the Array to the Spinner
        try {
            // Removes entries left by an earlier instance, since the list is static.
            floors.clear();
            DiningFloor floor =  new DiningFloor();
            floor.setFloorName("Select Floor");
            setDefaultDiningFloor(floor);
            // Local floors go in first; in the MQ branch the server floors are appended after
            // them, and nothing here removes floors that come from both sources.
            floors.addAll(LoadContext.getDiningFloorDao().getAllFloors());
            if (DeviceUtil.getInstance().isEnableMQ()) {
                // The network call runs off the UI thread. In this branch the spinner gets an
                // adapter when message 123 arrives, or at the latest with message 5.
                Thread getDiningFloors = new Thread(new GetDiningFloors());
                getDiningFloors.start();
            } else {
                // Without MQ the adapter is built at once from the local floors alone.
                for (DiningFloor diningFloor: floors) {
                    System.out.println(">>>>>>>>>  "+diningFloor.getFloorName()+" >>>>>>>>>>>> "+diningFloor.getProfitCenter()+" <<< "+diningFloor.getDiningTables());
                    System.err.println(diningFloor+"    floor Name");
                }
                dataAdapter = new ArrayAdapter<DiningFloor>(context,
                        android.R.layout.simple_spinner_item, floors);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);


                DiningFloor odt = (DiningFloor)spinner.getSelectedItem();
            }

        } catch (Exception ex) {
            // A failure in the DAO or adapter setup is printed and onCreate carries on, so the
            // buttons and the spinner listener below are still wired.
            ex.printStackTrace();
        }
        openOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTableRegister();
            }
        });
        openRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCashRegister();
            }
        });
        home_dining_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeActivity has an empty body here, so this call has no effect before the new
                // screen starts.
                closeActivity();
                // The started activity is created by the system from the class in the Intent, not
                // from this field.
                if(loadDininigTables==null){
                    loadDininigTables = new LoadDininigTables();
                }
                System.err.println(diningFloor+"    getSelectedDiningFloor  "+getSelectedDiningFloor());
                Intent diningTablesIntent = new Intent(DiningTableSelectionMenuBarLayout.this, LoadDininigTables.class);
                startActivity(diningTablesIntent);
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes floors directly, which matches only while the adapter is
                // built over this same list.
                diningFloor = floors.get(position);
                onFloorChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Runs off the UI thread and reaches the screen only through messageHandler codes. Traced
     * outcomes: a non-empty list sends 1, 123, 2, 5; an empty list 1, 2, 5; a parse failure 1, 3,
     * 5; a null body 1, 4, 5; any other Exception 1, 500, 5. Code 5 is sent after the try block in
     * each of these cases.
     */
    public class GetDiningFloors implements Runnable {

        @Override
        public void run() {

            try {
                messageHandler.sendEmptyMessage(1);
                // Blocking network call; any exception it raises lands in the outer catch and is
                // reported as code 500.
                String responseBody = new WebServiceController().getWebServiceControllerImplPort().getDiningFloors();
                System.err.println("getDiningFloors response ---->>  " + responseBody);
                if (responseBody != null) {
                    ObjectMapper mapper = new ObjectMapper();

                    try {
                        // The anonymous TypeReference keeps the generic element type, so Jackson
                        // builds DiningFloor objects rather than maps.
                        List<DiningFloor> floorListResponses = mapper.readValue(responseBody,
                                new TypeReference<List<DiningFloor>>() {
                                });
                        // A null or empty result skips both the append and code 123, which leaves
                        // floors as the DAO loaded them.
                        if (floorListResponses != null && floorListResponses.size() > 0) {
                            floors.addAll(floorListResponses);
                            messageHandler.sendEmptyMessage(123);
                        }
                        messageHandler.sendEmptyMessage(2);
                    } catch (IOException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(3);
                    }
                } else {
                    messageHandler.sendEmptyMessage(4);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                messageHandler.sendEmptyMessage(500);
            }
            messageHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Called by the open order button; it only logs.
     */
    public void startTableRegister() {
        System.out.println("STARTING POS LAYOUT");
    }


    public void startCashRegister() {
        System.out.println("Opening Cash register");

    }

    /**
     * Called by the refresh button and on each spinner selection; it only logs.
     */
    public void onFloorChanged() {
        System.out.println("Floor Changed...");
    }

    /**
     * Empty; the home button calls it before starting LoadDininigTables.
     */
    public void closeActivity() {
    }
}
