// Stand-in for the Payswiff SDK's receipt print thread; only its class literal is used (as a
// logger name).
package com.raltevan.sdk.payment;

public class PrintReceiptThread {
}
