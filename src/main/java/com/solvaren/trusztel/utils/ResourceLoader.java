/*
 * Builds the back-office endpoints from a host preference. The static fields hold default-host
 * values until init runs; init then normalises the stored host and rewrites both fields, so it
 * must run before any caller reads them.
 */
package com.solvaren.trusztel.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Server addresses built from the "server_host" preference (default http://127.0.0.1:8090/).
 */
public class ResourceLoader {

    private static final String DEFAULT_SERVER_HOST = "http://127.0.0.1:8090/";

    public static String branchService = DEFAULT_SERVER_HOST + "epos/";
    public static String pos_tenant = DEFAULT_SERVER_HOST + "epos/pos_tenant";

    public static void init(Context context) {
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString("server_host", DEFAULT_SERVER_HOST);
        if (host == null || host.trim().isEmpty()) {
            host = DEFAULT_SERVER_HOST;
        }
        host = host.trim();
        // A host saved without a trailing slash gets one, so the host and "epos/" never run
        // together.
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        branchService = host + "epos/";
        pos_tenant = branchService + "pos_tenant";
    }
}
