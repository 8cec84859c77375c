// Stand-in for the Rennetix mPOS library (com.rennetix.lib): background service that sends stored TC updates. The stand-in does nothing.
package com.rennetix.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceClass extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
