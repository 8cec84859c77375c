// Stand-in for the Rennetix mPOS library (com.rennetix.lib): fixed texts. The server address is not known here.
package com.rennetix.lib;

public class CommonStrings {

    public static final String URL = "";
}
