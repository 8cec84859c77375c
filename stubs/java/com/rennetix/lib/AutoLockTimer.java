// Stand-in for the Rennetix mPOS library (com.rennetix.lib): locks the app after a quiet time. The stand-in never locks.
package com.rennetix.lib;

public class AutoLockTimer implements OnAutoLockListener {

    private final int seconds;

    private AutoLockTimer(int seconds) {
        this.seconds = seconds;
    }

    public static OnAutoLockListener getAutoLockTimer(int seconds) {
        return new AutoLockTimer(seconds);
    }
}
