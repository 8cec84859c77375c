// Stand-in for the Rennetix mPOS library (com.rennetix.lib): base of its screens.
package com.rennetix.lib;

import android.app.Activity;

public abstract class ActiveActivity extends Activity {

    public abstract ActivityType getType();
}
