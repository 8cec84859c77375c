// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the reader dialog's buttons.
package com.rennetix.lib;

public interface MTransactionDialogListener {

    void handleButtonAction();

    void handleOk();

    void handleButtonYes();

    void handleNuttonNo();

    void handleButtonSaving();

    void handleButtonCurrent();

    void handleButtonChecking();
}
