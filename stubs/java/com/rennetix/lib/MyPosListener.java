// Stand-in for the Rennetix mPOS library (com.rennetix.lib): receives the QPOS reader's events for the controller. No reader is attached here.
package com.rennetix.lib;

import android.app.Activity;
import android.content.Context;

import com.dspread.xpos.QPOSService;

import org.json.JSONObject;

public class MyPosListener implements QPOSService.QPOSServiceListener {

    private MyPosListener() {
    }

    public static MyPosListener getInstance(Context context, Controller controller, QPOSService pos, Activity activity) {
        return new MyPosListener();
    }

    public void start() {
    }

    public void scriptUpdate(JSONObject emvData) {
    }
}
