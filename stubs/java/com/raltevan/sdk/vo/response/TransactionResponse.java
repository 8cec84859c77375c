// Stand-in for the Payswiff SDK's void/refund/completion answer.
package com.raltevan.sdk.vo.response;

/** Result of a void, refund or sale completion. */
public class TransactionResponse extends Response {
}
