/*
 * Lets the user choose which of ten menu actions are enabled, storing each choice as a boolean in
 * the app's default shared preferences. onCreate inflates the layout and finds the ten check
 * boxes. It then calls the private no-argument runOnUiThread, which ticks each box from its saved
 * value, or false when never saved. Pressing submit writes every box's state under its own key,
 * applies the edit, shows a toast and closes the activity. Writing and reading use the same key
 * strings, so a key renamed on one side only would make that box always start unticked.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.solvaren.trusztel.R;

public class SelectActionMenu extends Activity {

    /**
     * Held so the anonymous submit listener can hand the activity to Toast after onCreate has
     * returned.
     */
    Context context;

    /**
     * One box per action. Each box's saved key is the string in its matching putBoolean call, not
     * its layout id; for example, open_tickets is found by R.id.OpenTickets but saved as
     * "open_tickets".
     */
    CheckBox NewTicket, open_tickets, Statistics, CloudSync, Settings, Logout
            , SaleReport, Expenses, Custom_menu, DesignDiningArea;
    SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_selection);

        context = this;

        // instantiate the checkbox objects
        NewTicket = (CheckBox) findViewById(R.id.NewTicket);
        open_tickets = (CheckBox) findViewById(R.id.OpenTickets);
        DesignDiningArea = (CheckBox) findViewById(R.id.DesignDiningArea);
        Statistics = (CheckBox) findViewById(R.id.Statistics);
        CloudSync = (CheckBox) findViewById(R.id.CloudSync);
        Settings = (CheckBox) findViewById(R.id.Settings);
        Logout = (CheckBox) findViewById(R.id.Logout);
        SaleReport = (CheckBox) findViewById(R.id.SaleReport);
        Custom_menu = (CheckBox) findViewById(R.id.Custom_menu);
        Expenses = (CheckBox) findViewById(R.id.Expenses);
        // Must be assigned before runOnUiThread below, which reads it; calling that method any
        // earlier would throw a NullPointerException.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor serves every submit press; since submit ends the activity, it is normally
        // applied only once.
        final SharedPreferences.Editor editor = sp.edit();


        Button submit = (Button) findViewById(R.id.submit);
        // This is the class's own no-argument method, not Activity.runOnUiThread(Runnable), so it
        // runs here synchronously. It must follow the findViewById calls, because it calls
        // setChecked on every box.
        runOnUiThread();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each box is written explicitly as true or false, so an unticked box overwrites
                // an earlier true rather than leaving it in place. A box missing from the layout
                // is stored as false.
                if (NewTicket != null && NewTicket.isChecked()) {
                    editor.putBoolean("NewTicket", true);
                } else {
                    editor.putBoolean("NewTicket", false);
                }

                if (open_tickets != null && open_tickets.isChecked()) {
                    editor.putBoolean("open_tickets", true);
                } else {
                    editor.putBoolean("open_tickets", false);
                }

                if (Expenses != null && Expenses.isChecked()) {
                    editor.putBoolean("Expenses", true);
                } else {
                    editor.putBoolean("Expenses", false);
                }

                if (DesignDiningArea != null && DesignDiningArea.isChecked()) {
                    editor.putBoolean("DesignDiningArea", true);
                } else {
                    editor.putBoolean("DesignDiningArea", false);
                }

                if (Statistics != null && Statistics.isChecked()) {
                    editor.putBoolean("Statistics", true);
                } else {
                    editor.putBoolean("Statistics", false);
                }
                if (CloudSync != null && CloudSync.isChecked()) {
                    editor.putBoolean("CloudSync", true);
                } else {
                    editor.putBoolean("CloudSync", false);
                }

                if (Settings != null && Settings.isChecked()) {
                    editor.putBoolean("Settings", true);
                } else {
                    editor.putBoolean("Settings", false);
                }

                if (Logout != null && Logout.isChecked()) {
                    editor.putBoolean("Logout", true);
                } else {
                    editor.putBoolean("Logout", false);
                }

                if (SaleReport != null && SaleReport.isChecked()) {
                    editor.putBoolean("SaleReport", true);
                } else {
                    editor.putBoolean("SaleReport", false);
                }

                if (Custom_menu != null && Custom_menu.isChecked()) {
                    editor.putBoolean("Custom_menu", true);
                } else {
                    editor.putBoolean("Custom_menu", false);
                }


                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so the new values are readable through the default preferences as
                // soon as this returns.
                editor.apply();
                Toast.makeText(context, "Selection Saved", Toast.LENGTH_SHORT).show();

                finish();
            }
        });

    }


    /**
     * Copies the stored flags onto the boxes. A key never written reads as false, so on first
     * launch every box starts unticked. setChecked is called on each box directly, so every id
     * looked up in onCreate must exist in the layout.
     */
    private void runOnUiThread() {

        if (sp.getBoolean("SaleReport", false)) {
            SaleReport.setChecked(true);
        } else {
            SaleReport.setChecked(false);
        }

        if (sp.getBoolean("Settings", false)) {
            Settings.setChecked(true);
        } else {
            Settings.setChecked(false);
        }

        if (sp.getBoolean("Logout", false)) {
            Logout.setChecked(true);
        } else {
            Logout.setChecked(false);
        }

        if (sp.getBoolean("CloudSync", false)) {
            CloudSync.setChecked(true);
        } else {
            CloudSync.setChecked(false);
        }

        if (sp.getBoolean("Statistics", false)) {
            Statistics.setChecked(true);
        } else {
            Statistics.setChecked(false);
        }


        if (sp.getBoolean("DesignDiningArea", false)) {
            DesignDiningArea.setChecked(true);
        } else {
            DesignDiningArea.setChecked(false);
        }
        if (sp.getBoolean("Expenses", false)) {
            Expenses.setChecked(true);
        } else {
            Expenses.setChecked(false);
        }


        sp.getBoolean("UsbManager", false);

        if (sp.getBoolean("NewTicket", false)) {
            NewTicket.setChecked(true);
        } else {
            NewTicket.setChecked(false);
        }

        if (sp.getBoolean("open_tickets", false)) {
            open_tickets.setChecked(true);
        } else {
            open_tickets.setChecked(false);
        }

        if (sp.getBoolean("Custom_menu", false)) {
            Custom_menu.setChecked(true);
        } else {
            Custom_menu.setChecked(false);
        }

    }
}
