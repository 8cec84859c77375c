// Stand-in for the Rennetix mPOS library: the outcome of a transaction.
package com.rennetix.lib;

/** Outcome handed to {@link TransactionResult#onResult}; transactionData is JSON. */
public class ResultData {

    private Boolean result;
    private String reasonCode;
    private String reason;
    private String transactionId;
    private String amount;
    private String transactionData;

    public boolean getResult() {
        return result != null && result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(String transactionData) {
        this.transactionData = transactionData;
    }
}
