// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the auto-lock timer.
package com.rennetix.lib;

public interface OnAutoLockListener {
}
