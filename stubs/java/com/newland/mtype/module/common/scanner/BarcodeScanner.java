// Stand-in for the BarcodeScanner interface of the Newland N910 terminal SDK (com.newland.mtype).
// OrdersActivity only declares a field of this type; the members ScannerProcess calls come with the
// N910 terminal support.
package com.newland.mtype.module.common.scanner;

public interface BarcodeScanner {
}
