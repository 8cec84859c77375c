// Stand-in for the Rennetix mPOS library (com.rennetix.lib): answers of the Rennetix server.
package com.rennetix.lib;

import org.json.JSONObject;

public interface MosResponseListener {

    void onSuccess(JSONObject response, ConnectionManager.PostType postType);

    void onFailure(JSONObject response, ConnectionManager.PostType postType);
}
