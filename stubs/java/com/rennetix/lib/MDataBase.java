// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the store of TC updates still to send. The stand-in keeps them in memory.
package com.rennetix.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** getUpdateTcReq gives the oldest stored request (keys id, url, msg, deviceId, signature), or an empty map. */
public class MDataBase {

    private static final List<HashMap<String, String>> updateTcRequests = new ArrayList<HashMap<String, String>>();

    public MDataBase(Context context) {
    }

    public int getDataCount() {
        synchronized (updateTcRequests) {
            return updateTcRequests.size();
        }
    }

    public HashMap<String, String> getUpdateTcReq() {
        synchronized (updateTcRequests) {
            return updateTcRequests.isEmpty() ? new HashMap<String, String>()
                    : new HashMap<String, String>(updateTcRequests.get(0));
        }
    }

    public void insertUpdateTcReq(String url, String message, String deviceId, String signature) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("url", url);
        row.put("msg", message);
        row.put("deviceId", deviceId);
        row.put("signature", signature);
        synchronized (updateTcRequests) {
            row.put("id", String.valueOf(updateTcRequests.size() + 1));
            updateTcRequests.add(row);
        }
    }
}
