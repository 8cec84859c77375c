// Stand-in for ScanConfig of the Newland N910 terminal SDK (com.newland.mtype), scanner module.
package com.newland.mtype.module.common.scanner;

public class ScanConfig {

    private StartStopCapability startStopCapability;

    public void setStartStopCapability(StartStopCapability startStopCapability) {
        this.startStopCapability = startStopCapability;
    }
}
