// Stand-in for TimeoutException of the Payswiff SDK's Miura card reader driver.
package com.raltevan.sdk.miura.errorHandling;

public class TimeoutException extends Exception {
}
