// Stand-in for the Payswiff SDK's print callback.
package com.raltevan.sdk.interfaces;

public interface Printresponse {

    void onSuccess(String result);

    void onFailed(String result);

    void onError(String result);
}
