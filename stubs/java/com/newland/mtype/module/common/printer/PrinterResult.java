// Stand-in for PrinterResult of the Newland N910 terminal SDK (com.newland.mtype), printer module.
package com.newland.mtype.module.common.printer;

/**
 * OUT_OF_PAPER reads "Out of paper", the text the Payswiff SDK compares results with.
 */
public enum PrinterResult {
    SUCCESS,
    OUT_OF_PAPER;

    @Override
    public String toString() {
        return this == OUT_OF_PAPER ? "Out of paper" : super.toString();
    }
}
