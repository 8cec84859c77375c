// Stand-in for QPOSService of the dspread QPOS card reader SDK (com.dspread.xpos). No reader is
// ever attached: the Bluetooth link is always down and every command is dropped.
package com.dspread.xpos;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

public class QPOSService {

    public enum CommunicationMode {
        BLUETOOTH_2Mode, USB_OTG_CDC_ACM
    }

    /** Receives the reader's events. */
    public interface QPOSServiceListener {
    }

    private QPOSService() {
    }

    public static QPOSService getInstance(CommunicationMode mode) {
        return new QPOSService();
    }

    public void setConext(Context context) {
    }

    public void initListener(Handler handler, QPOSServiceListener listener) {
    }

    public void connectBluetoothDevice(boolean autoConnect, int timeoutSeconds, String address) {
    }

    public void doTrade(int timeoutSeconds) {
    }

    public void getPin(String dateTime) {
    }

    public void getPin(int encryptType, int keyIndex, int maxLength, String prompt, String maskedPan,
                       String extra, int timeoutSeconds) {
    }

    public void openUsb(UsbDevice device) {
    }

    public boolean getBluetoothState() {
        return false;
    }

    public void resetQPOS() {
    }

    public void resetPosStatus() {
    }
}
