// Stand-in for the Rennetix mPOS library (com.rennetix.lib): lists the USB card readers attached. None is ever attached here.
package com.rennetix.lib;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class USBClass {

    private static final Map<String, UsbDevice> mdevices = new HashMap<String, UsbDevice>();

    public ArrayList<String> GetUSBDevices(Context context) {
        return new ArrayList<String>(mdevices.keySet());
    }

    public static Map<String, UsbDevice> getMdevices() {
        return mdevices;
    }
}
