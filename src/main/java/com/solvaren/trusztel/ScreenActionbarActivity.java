/*
 * Supplies a custom title bar with a spinner of screens and reload, save and delete buttons, which
 * subclasses build on. All screens are read from the screen DAO into a list that backs the
 * spinner's adapter, and the selection listener keeps the chosen screen in a field. Reload passes
 * that selection only when one exists, while save and delete are called regardless. The three
 * action methods are empty hooks for a subclass to override.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.solvaren.trusztel.domain.ScreenCinema;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class ScreenActionbarActivity extends Activity {
    Spinner spinner;
    /**
     * The same list object backs the adapter, so it is cleared and refilled in place rather than
     * replaced, and spinner positions index straight into it.
     */
    List<ScreenCinema> screenCinemas=new ArrayList<ScreenCinema>();
    ArrayAdapter<ScreenCinema> dataAdapter;
    /**
     * Stays null until the spinner reports its first selection, which is why reload checks it.
     */
    ScreenCinema screenCinema;
    public ScreenActionbarActivity() {
        super();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        // Android requires the custom-title feature to be requested before setContentView and the
        // title layout to be set after it, so these three calls must keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_custom_menubar);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.screen_actionbar_layout);
        spinner=(Spinner) findViewById(R.id.spinner_screens);
        Button reloadBtn=(Button) findViewById(R.id.reload_screen);
        Button saveBtn=(Button) findViewById(R.id.save_screen);
        Button deleteBtn=(Button)findViewById(R.id.delete_screen);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection, reload only prints a message; the hook is never called with
                // null.
                if (screenCinema!=null) {
                    reloadButtonActionPerformed(screenCinema);
                } else {
                    System.out.println("Screen CINEMA IS NULL");
                }
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButtonActionPerformed();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButtonActionPerformed();
            }
        });
        // If the DAO throws, the error is only logged and the spinner is left without an adapter,
        // so no selection, and no screenCinema, can ever be set.
        try {
            screenCinemas.clear();
            screenCinemas.addAll(LoadContext.getScreenCinemaDao().findAllScreens());
            dataAdapter = new ArrayAdapter<ScreenCinema>(this, android.R.layout.simple_spinner_item, screenCinemas);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The position maps straight to screenCinemas because the adapter was built on
                // that list.
                screenCinema = screenCinemas.get(position);
                System.out.println(screenCinema.getRefId() +" >>>>>>>>>>");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Empty hook; the subclass overrides it to load the layout of the given screen.
     */
    public void reloadButtonActionPerformed( ScreenCinema screenCinema) {
    }

    /**
     * Empty hooks for saving and deleting; the subclass decides what they act on.
     */
    public void saveButtonActionPerformed() {
    }
    public void deleteButtonActionPerformed(){

    }
}
