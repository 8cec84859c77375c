// Stand-in for HostRequest of the Payswiff SDK's Miura card reader driver: what the reader
// gathered for the host authorisation.
package com.raltevan.sdk.miura.request;

public class HostRequest {

    private String aid;
    private String aidName;
    private String amount;
    private String cardHolderName;
    private boolean cardRemovedFromSlotFlag;
    private String cashbackAmount;
    private boolean emvTransaction;
    private byte[] iccData;
    private String isFallbackTransaction;
    private String ksn;
    private String maskedTrack;
    private String pinData;
    private String pinKsn;
    private boolean pinVerifiedFlag;
    private boolean swipeTransaction;
    private String tc;
    private String tsi;
    private String tvr;
    private boolean terminalDeclined;
    private String tipAmount;
    private boolean transactionApproved;
    private String track2;

    public void setAID(String aid) {
        this.aid = aid;
    }

    public void setAIDName(String aidName) {
        this.aidName = aidName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCardRemovedFromSlotFlag(boolean cardRemovedFromSlotFlag) {
        this.cardRemovedFromSlotFlag = cardRemovedFromSlotFlag;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public void setEMVTransaction(boolean emvTransaction) {
        this.emvTransaction = emvTransaction;
    }

    public void setIccData(byte[] iccData) {
        this.iccData = iccData;
    }

    public void setIsFallbackTransaction(String isFallbackTransaction) {
        this.isFallbackTransaction = isFallbackTransaction;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getMaskedTrack() {
        return maskedTrack;
    }

    public void setMaskedTrack(String maskedTrack) {
        this.maskedTrack = maskedTrack;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public void setPinKsn(String pinKsn) {
        this.pinKsn = pinKsn;
    }

    public void setPinVerifiedFlag(boolean pinVerifiedFlag) {
        this.pinVerifiedFlag = pinVerifiedFlag;
    }

    public void setSwipeTransaction(boolean swipeTransaction) {
        this.swipeTransaction = swipeTransaction;
    }

    public void setTC(String tc) {
        this.tc = tc;
    }

    public void setTSI(String tsi) {
        this.tsi = tsi;
    }

    public void setTVR(String tvr) {
        this.tvr = tvr;
    }

    public void setTerminalDeclined(boolean terminalDeclined) {
        this.terminalDeclined = terminalDeclined;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTransactionApproved(boolean transactionApproved) {
        this.transactionApproved = transactionApproved;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }
}
