// Stand-in for SlickUSB2Serial of the SlickDevLabs USB-to-serial library, through which the MACH
// device (BewoMachPosPrinterService) is reached. One MACH device is always plugged in.
package slickdevlabs.apps.usb2seriallib;

import android.content.Context;

/**
 * autoConnect and connectProlific report the stand-in adapter as connected at once, on the
 * caller's thread.
 */
public class SlickUSB2Serial {

    public static void initialize(Context context) {
    }

    public static void autoConnect(AdapterConnectionListener listener) {
        listener.onAdapterConnected(new USB2SerialAdapter());
    }

    public static void connectProlific(AdapterConnectionListener listener) {
        listener.onAdapterConnected(new USB2SerialAdapter());
    }

    public static void cleanup(Context context) {
    }
}
