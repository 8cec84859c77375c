// Stand-in for the Rennetix mPOS library (com.rennetix.lib): outcome of a server call.
package com.rennetix.lib;

public interface ResponseListener {

    void onSuccess(ConnectionManager.PostType postType);

    void onFailure(ConnectionManager.PostType postType);
}
