// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the library's screens.
package com.rennetix.lib;

public enum ActivityType {
    CAPTURE_SIGNATURE, CBWP, EMAIL, HAND_SHAKE, HISTORY, LOGIN, PRE_AUTH, PWCB, RECEIPT, REFUND, RESET_PIN,
    SALE, SALE_COMPLETE, SALE_COMPLETE_LIST, SETTLEMENT, SMS, TRANSACTION_RECEIPT, VOID, VOID_LIST
}
