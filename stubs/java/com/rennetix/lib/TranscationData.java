// Stand-in for the Rennetix mPOS library (com.rennetix.lib): transaction data handed to a request.
package com.rennetix.lib;

public class TranscationData {
}
