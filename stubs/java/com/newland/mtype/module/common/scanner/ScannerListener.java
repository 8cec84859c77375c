// Stand-in for ScannerListener of the Newland N910 terminal SDK (com.newland.mtype), scanner module.
package com.newland.mtype.module.common.scanner;

public interface ScannerListener {

    void onResponse(String[] data);

    void onFinish();
}
