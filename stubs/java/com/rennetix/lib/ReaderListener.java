// Stand-in for the Rennetix mPOS library (com.rennetix.lib): card reader events.
package com.rennetix.lib;

public interface ReaderListener {
}
