// Stand-in for the Payswiff SDK's summary row.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

public class TransactionDetailsVO implements Serializable {

    private String transactionType;
    private long transactionCount;
    private double amount;

    public String getTransactionType() {
        return transactionType;
    }

    public long getTransactionCount() {
        return transactionCount;
    }

    public double getAmount() {
        return amount;
    }
}
