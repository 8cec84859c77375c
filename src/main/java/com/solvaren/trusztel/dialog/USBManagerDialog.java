/*
 * Reads the system USB service once in onCreate and builds one text row per attached device. It
 * shows the rows in a ListView that falls back to the usb_empty view when there are none. The
 * close button only finishes the activity, so the list does not refresh while it is open.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solvaren.trusztel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the USB devices attached to the terminal with their vendor and product ids.
 */
public class USBManagerDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_manager);
        List<String> rows = new ArrayList<String>();
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // getSystemService can return null where the USB service is missing; rows then stays empty
        // and the empty view is shown instead of a crash.
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                // The ids are ints joined into the string, so they print in decimal; for example,
                // vendor 1234 and product 5678 appear as "   Vendor ID : 1234   Product ID : 5678"
                // after the device name.
                rows.add(device.getDeviceName() + "   Vendor ID : " + device.getVendorId()
                        + "   Product ID : " + device.getProductId());
            }
        }
        ListView list = (ListView) findViewById(R.id.usb_list);
        // With the empty view attached, the list hides itself and shows usb_empty whenever the
        // adapter has no rows.
        list.setEmptyView(findViewById(R.id.usb_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        Button close = (Button) findViewById(R.id.usb_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
