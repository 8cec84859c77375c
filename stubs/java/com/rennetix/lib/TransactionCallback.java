// Stand-in for the Rennetix mPOS library: the transaction entry points.
package com.rennetix.lib;

/** Login and card sale, answered through {@link TransactionResult}. */
public interface TransactionCallback {

    void initialise(String username, String password, TransactionResult result);

    void processTransaction(String orderId, double amount, double tip, String currencyCode);
}
