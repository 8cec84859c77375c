// Stand-in for the Rennetix mPOS library (com.rennetix.lib): runs a card transaction on a Miura reader over its streams. The stand-in only logs.
package com.rennetix.lib;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;

public class EMVTransactionManager {

    public EMVTransactionManager(Controller controller, InputStream inputStream, OutputStream outputStream) {
    }

    public void intialize() {
    }

    public void start() {
        TRACE.i("EMV transaction: no Miura reader in this stand-in");
    }

    public void handleCardStatus(Map<String, String> data, int step, String choice) {
    }

    public void handleContinueTransaction(Map<String, String> emvData) {
    }

    public void handleTransaction(Hashtable<String, String> decodeData) {
    }

    public void handleUnsuccessfulTransaction(ResponseType responseType) {
    }

    public void handleUserAbort() {
    }
}
