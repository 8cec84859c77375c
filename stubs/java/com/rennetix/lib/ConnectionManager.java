// Stand-in for the Rennetix mPOS library (com.rennetix.lib): sends the controller's requests to the Rennetix server and hands the answers back. There is no
// server here: a post is logged and goes no further.
package com.rennetix.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {

    public enum PostType {
        CAPTURE_SIGNATURE, CASH, CBWP, CHECK_INVOICE, CHEQUE, EMAIL, HAND_SHAKE, HISTORY, INITIALIZATION, LOGON,
        PRE_AUTH, PWCB, RECEIPT, REFUND, RESET_PIN, SALE, SALE_COMPLETE, SALE_COMPLETE_LIST, SETTLEMENT, SI,
        SIGANTURE_BLANK, SIGN_IN, SIGN_UP, SMS, TIP, TMK_DOWNLOAD, TRANSACTION_RECEIPT, UPDATE_TC, VOID, VOID_LIST;

        /** The request code sent to the server: the position in this list. */
        public String getId() {
            return String.valueOf(ordinal());
        }
    }

    private static ConnectionManager instance;

    private Controller controller;
    private PostType currentPostType;

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getConnectionManager() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void setMySingleTon(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }

    public void setCurrentPostType(PostType postType) {
        this.currentPostType = postType;
    }

    public PostType getCurrentPostType() {
        return currentPostType;
    }

    public void post(PostType postType) {
        TRACE.i("post " + postType + ": no Rennetix server");
    }

    public void handleResponse(String response) throws JSONException {
        new JSONObject(response);
    }
}
