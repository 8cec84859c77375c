/*
 * Lets the user choose which of fourteen payment modes are enabled, keeping one boolean per mode
 * in the default shared preferences. onCreate finds the boxes, opens the preferences and calls the
 * private no-argument runOnUiThread, which ticks each box from its stored flag. The submit handler
 * writes every box's current state, applies the edit, shows a toast and finishes the activity.
 * Writing and reading use the same key strings but list them in different orders; the order does
 * not matter, because each key is independent.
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

public class SelectPaymentMode extends Activity {

    /**
     * Kept so the anonymous click listener can pass the activity to Toast.
     */
    Context context;

    /**
     * Each field maps to the preference key equal to its own name, even where its layout id
     * differs.
     */
    CheckBox cash, card, paytm, swiggy, zomato, sodexo, fp, other_mode, ubereats, upi,promos,paytru,nistapp,rennetix;
    SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_selection);

        context = this;

        // instantiate the checkbox objects
        cash = (CheckBox) findViewById(R.id.cash);
        card = (CheckBox) findViewById(R.id.card);
        paytm = (CheckBox) findViewById(R.id.paytm);
        swiggy = (CheckBox) findViewById(R.id.swiggy);
        sodexo = (CheckBox) findViewById(R.id.sodexo);
        ubereats = (CheckBox) findViewById(R.id.ubereats);
        other_mode = (CheckBox) findViewById(R.id.other_mode);
        // The preference key is the field name, not the layout id. This box is found by
        // R.id.food_panda but saved as "fp". Likewise promotions is saved as "promos", trupay as
        // "paytru" and mosamabee as "rennetix". Readers must use the keys written below.
        fp = (CheckBox) findViewById(R.id.food_panda);
        zomato = (CheckBox) findViewById(R.id.zomato);
        upi = (CheckBox) findViewById(R.id.upi);
        promos = (CheckBox) findViewById(R.id.promotions);
        paytru = (CheckBox) findViewById(R.id.trupay);
        nistapp = (CheckBox) findViewById(R.id.nistapp);
        rennetix = (CheckBox) findViewById(R.id.mosamabee);

        // Must be set before runOnUiThread reads it a few steps below.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Created once; every submit press reuses this same editor.
        final SharedPreferences.Editor editor = sp.edit();


        Button submit = (Button) findViewById(R.id.submit);
        // This is a class-local method, not Activity.runOnUiThread(Runnable), so it runs
        // synchronously. It comes after the boxes and sp are set and before the listener is
        // attached, so the user sees the saved choices before any submit can happen.
        runOnUiThread();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fields are reached through SelectPaymentMode.this because, inside the
                // anonymous listener, this refers to the listener itself. A null or unticked box
                // stores false, so every key is rewritten on each submit. For example, with only
                // cash and upi ticked, "cash" and "upi" become true and the other twelve keys
                // become false.
                if (SelectPaymentMode.this.cash != null && SelectPaymentMode.this.cash.isChecked()) {
                    editor.putBoolean("cash", true);
                } else {
                    editor.putBoolean("cash", false);
                }

                if (SelectPaymentMode.this.card != null && SelectPaymentMode.this.card.isChecked()) {
                    editor.putBoolean("card", true);
                } else {
                    editor.putBoolean("card", false);
                }

                if (SelectPaymentMode.this.paytm != null && SelectPaymentMode.this.paytm.isChecked()) {
                    editor.putBoolean("paytm", true);
                } else {
                    editor.putBoolean("paytm", false);
                }

                if (SelectPaymentMode.this.sodexo != null && SelectPaymentMode.this.sodexo.isChecked()) {
                    editor.putBoolean("sodexo", true);
                } else {
                    editor.putBoolean("sodexo", false);
                }

                if (SelectPaymentMode.this.swiggy != null && SelectPaymentMode.this.swiggy.isChecked()) {
                    editor.putBoolean("swiggy", true);
                } else {
                    editor.putBoolean("swiggy", false);
                }

                if (SelectPaymentMode.this.zomato != null && SelectPaymentMode.this.zomato.isChecked()) {
                    editor.putBoolean("zomato", true);
                } else {
                    editor.putBoolean("zomato", false);
                }

                if (SelectPaymentMode.this.fp != null && SelectPaymentMode.this.fp.isChecked()) {
                    editor.putBoolean("fp", true);
                } else {
                    editor.putBoolean("fp", false);
                }

                if (SelectPaymentMode.this.upi != null && SelectPaymentMode.this.upi.isChecked()) {
                    editor.putBoolean("upi", true);
                } else {
                    editor.putBoolean("upi", false);
                }

                if (SelectPaymentMode.this.promos != null && SelectPaymentMode.this.promos.isChecked()) {
                    editor.putBoolean("promos", true);
                } else {
                    editor.putBoolean("promos", false);
                }
                if (SelectPaymentMode.this.paytru != null && SelectPaymentMode.this.paytru.isChecked()) {
                    editor.putBoolean("paytru", true);
                } else {
                    editor.putBoolean("paytru", false);
                }
                if (SelectPaymentMode.this.nistapp != null && SelectPaymentMode.this.nistapp.isChecked()) {
                    editor.putBoolean("nistapp", true);
                } else {
                    editor.putBoolean("nistapp", false);
                }
                if (SelectPaymentMode.this.rennetix != null && SelectPaymentMode.this.rennetix.isChecked()) {
                    editor.putBoolean("rennetix", true);
                } else {
                    editor.putBoolean("rennetix", false);
                }

                if (SelectPaymentMode.this.ubereats != null && SelectPaymentMode.this.ubereats.isChecked()) {
                    editor.putBoolean("ubereats", true);
                } else {
                    editor.putBoolean("ubereats", false);
                }

                if (SelectPaymentMode.this.other_mode != null && SelectPaymentMode.this.other_mode.isChecked()) {
                    editor.putBoolean("other_mode", true);
                } else {
                    editor.putBoolean("other_mode", false);
                }

                // apply() makes the new values visible through sp at once and saves them to disk
                // asynchronously; no success result is returned or checked.
                editor.apply();
                Toast.makeText(context, "Selection Saved", Toast.LENGTH_SHORT).show();

                finish();
            }
        });

    }


    /**
     * Sets each box from its stored flag, using false for any key never written, so a fresh
     * install shows every mode unticked. setChecked is called on each box without a null check, so
     * all fourteen layout ids must resolve in payment_selection.
     */
    private void runOnUiThread() {

        // Each if/else here has the same effect as calling setChecked with the result of
        // getBoolean for that key.
        if (sp.getBoolean("cash", false)) {
            cash.setChecked(true);
        } else {
            cash.setChecked(false);
        }

        if (sp.getBoolean("card", false)) {
            card.setChecked(true);
        } else {
            card.setChecked(false);
        }

        if (sp.getBoolean("zomato", false)) {
            zomato.setChecked(true);
        } else {
            zomato.setChecked(false);
        }

        if (sp.getBoolean("swiggy", false)) {
            swiggy.setChecked(true);
        } else {
            swiggy.setChecked(false);
        }


        if (sp.getBoolean("fp", false)) {
            fp.setChecked(true);
        } else {
            fp.setChecked(false);
        }
        if (sp.getBoolean("other_mode", false)) {
            other_mode.setChecked(true);
        } else {
            other_mode.setChecked(false);
        }
        if (sp.getBoolean("sodexo", false)) {
            sodexo.setChecked(true);
        } else {
            sodexo.setChecked(false);
        }
        if (sp.getBoolean("ubereats", false)) {
            ubereats.setChecked(true);
        } else {
            ubereats.setChecked(false);
        }
        if (sp.getBoolean("upi", false)) {
            upi.setChecked(true);
        } else {
            upi.setChecked(false);
        }
        if (sp.getBoolean("paytru", false)) {
            paytru.setChecked(true);
        } else {
            paytru.setChecked(false);
        }
        if (sp.getBoolean("promos", false)) {
            promos.setChecked(true);
        } else {
            promos.setChecked(false);
        }

        if (sp.getBoolean("paytm", false)) {
            paytm.setChecked(true);
        } else {
            paytm.setChecked(false);
        }

        if (sp.getBoolean("nistapp", false)) {
            nistapp.setChecked(true);
        } else {
            nistapp.setChecked(false);
        }

        if (sp.getBoolean("rennetix", false)) {
            rennetix.setChecked(true);
        } else {
            rennetix.setChecked(false);
        }

    }
}
