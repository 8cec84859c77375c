// Stand-in for StartStopCapability of the Newland N910 terminal SDK (com.newland.mtype), scanner module.
package com.newland.mtype.module.common.scanner;

public enum StartStopCapability {
    ENABLE
}
