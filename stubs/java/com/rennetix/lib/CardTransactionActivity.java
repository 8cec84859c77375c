// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the card transaction screen.
package com.rennetix.lib;

import android.app.Activity;

public class CardTransactionActivity extends Activity {
}
