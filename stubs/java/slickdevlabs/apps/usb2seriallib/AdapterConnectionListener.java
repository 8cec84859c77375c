// Stand-in for AdapterConnectionListener of the SlickDevLabs USB-to-serial library, through which
// the MACH device (BewoMachPosPrinterService) is reached.
package slickdevlabs.apps.usb2seriallib;

public interface AdapterConnectionListener {

    void onAdapterConnected(USB2SerialAdapter adapter);

    void onAdapterConnectionError(int errorCode, String message);
}
