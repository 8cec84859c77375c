// Stand-in for the Payswiff SDK's card transaction answer.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

/** Answer of a chip card transaction, returned by the payment screen as extra "vo". */
public class ICCTransactionResponse extends TransactionStatusResponse implements Serializable {

    private String transactionStatus;
    private double amount;
    private double amountAuthorized;
    private String cardBrand;
    private String rrn;
    private String dateTime;
    private boolean signatureRequired;

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public double getAmount() {
        return amount;
    }

    public double getAmountAuthorized() {
        return amountAuthorized;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getRrn() {
        return rrn;
    }

    public String getDateTime() {
        return dateTime;
    }

    public boolean isSignatureRequired() {
        return signatureRequired;
    }
}
