// Stand-in for the Payswiff SDK's void/refund/completion answer.
package com.raltevan.sdk.vo.response;

/** Result of a void, refund or sale completion. */
public class TransactionResponse extends Response {

    private String transactionStatus;
    private double amount;
    private String rrn;
    private String referenceNumber;

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public double getAmount() {
        return amount;
    }

    public String getRrn() {
        return rrn;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }
}
