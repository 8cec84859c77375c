/*
 * Lets the user choose a profit center and store an invoice key for it, keeping one record per
 * profit center name. The spinner shows a placeholder at position 0, followed by the names
 * returned by the profit center service. Choosing a name loads its stored key into the text field.
 * Submit updates the record found by that name, or inserts a new one, and then resets the form.
 * The field selected carries the chosen name from the selection listener to submit.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.domain.ProfitCenterKeyMap;
import com.solvaren.trusztel.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class ProfitCenterBillMap extends Activity {
    Spinner pc_spinner;
    EditText invoice_key;
    Button close,submit;
    Context context;
    /**
     * This holds the text of the most recent spinner selection. It is empty until the listener
     * first fires.
     */
    String selected="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_center_map);

        context=this;

        pc_spinner=(Spinner)findViewById(R.id.pc_spinner);
        invoice_key=(EditText)findViewById(R.id.invoice_key);
        close=(Button)findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            List<String> pc_list=new ArrayList<>();
            // Submit rejects position 0, so this placeholder can never be saved as a name.
            pc_list.add("select profit center");
            List<ProfitCenter> pc_db_list=LoadContext.getProfitCenterService().findAllProfitCenters();
            for(ProfitCenter pc:pc_db_list){
                pc_list.add(pc.getName());
                System.err.println(pc.getName());
            }

            ArrayAdapter<String> catagoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pc_list);
            catagoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pc_spinner.setAdapter(catagoryAdapter);

            pc_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selected=parent.getItemAtPosition(position).toString();
                        System.err.println(selected);
                        // The placeholder text is also looked up when it is selected. A missing
                        // record, or a null or empty key, clears the field instead of keeping the
                        // previous text.
                        ProfitCenterKeyMap mcenterKeyMap = LoadContext.getProfitCenterKeyService().getProfitcenterByName(selected);
                        if(mcenterKeyMap!=null && mcenterKeyMap.getInvoice_key()!=null && !mcenterKeyMap.getInvoice_key().isEmpty()){
                            invoice_key.setText(mcenterKeyMap.getInvoice_key());
                        }else {
                            invoice_key.setText("");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }catch (Exception e){
            // If loading the profit centers fails, the spinner is left with no adapter and no
            // selection listener.
            e.printStackTrace();
        }


        submit=(Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An existing record is updated.
                    // Otherwise a new record is inserted under the selected name.
                    if(pc_spinner.getSelectedItemPosition()==0){
                        Toast.makeText(context,"select profit center",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The record is fetched again at submit time instead of reusing the one from
                    // the selection. This decides between update and insert by what is stored now.
                    ProfitCenterKeyMap mcenterKeyMap = LoadContext.getProfitCenterKeyService().getProfitcenterByName(selected);
                    if(mcenterKeyMap!=null){
                        mcenterKeyMap.setInvoice_key(invoice_key.getText().toString());
                        LoadContext.getProfitCenterKeyService().update(mcenterKeyMap);
                        Toast.makeText(context,"Updated",Toast.LENGTH_SHORT).show();
                    }else {
                        ProfitCenterKeyMap keyMap=new ProfitCenterKeyMap();
                        keyMap.setInvoice_key(invoice_key.getText().toString());
                        keyMap.setName(selected);

                        LoadContext.getProfitCenterKeyService().insert(keyMap);
                        Toast.makeText(context,"Saved",Toast.LENGTH_SHORT).show();
                    }
                    // Resetting to the placeholder and clearing the key means the next entry
                    // starts from an empty form.
                    pc_spinner.setSelection(0);
                    invoice_key.setText("");

                }catch (Exception e){
                    // A failed update or insert is only printed. No toast is shown, and the form
                    // keeps its values.
                    e.printStackTrace();
                }

            }
        });

    }
}
