// Stand-in for the Rennetix mPOS library: the app's side of a card transaction.
package com.rennetix.lib;

/** Receives the outcome of a transaction and the reader's progress texts. */
public interface TransactionResult {

    void onResult(ResultData resultData);

    void onCommand(String status);
}
