// Stand-in for the Rennetix mPOS library (com.rennetix.lib): a screen that keeps a back stack.
package com.rennetix.lib;

import android.app.Activity;

public class BackStackActivity extends Activity {
}
