// Stand-in for WordStockType of the Newland N910 terminal SDK (com.newland.mtype), printer module.
package com.newland.mtype.module.common.printer;

public enum WordStockType {
    PIX_16, PIX_24
}
