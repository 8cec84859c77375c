/*
 * Builds one text row per delivery sale from the DAO, shows the rows in a list that falls back to
 * an empty view, and closes on the button.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the open delivery orders (PosSalesDao.findAllDeliverySales), one line per sale.
 */
public class DeliveryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        List<String> rows = new ArrayList<String>();
        // Any failure while loading ends the loop and is only printed. Rows gathered before the
        // failure are kept, and with none the empty view shows.
        try {
            for (PosSales sale : LoadContext.getPosSalesDao().findAllDeliverySales()) {
                // Fields are joined with three spaces. The amount always has two decimals, so a
                // net amount of 125.5 shows as 125.50, using the default locale's format.
                rows.add(sale.getReceiptNo() + "   " + text(sale.getCustomerName()) + "   " + text(sale.getMobile())
                        + "   " + text(sale.getAddress()) + "   " + String.format("%.2f", sale.getNetAmount()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView list = (ListView) findViewById(R.id.delivery_list);
        list.setEmptyView(findViewById(R.id.delivery_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        Button close = (Button) findViewById(R.id.delivery_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps null to an empty string so that a missing field does not print as "null" in the row.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
