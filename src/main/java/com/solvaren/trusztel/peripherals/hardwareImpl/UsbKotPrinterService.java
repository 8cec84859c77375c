package com.solvaren.trusztel.peripherals.hardwareImpl;

import com.solvaren.trusztel.peripherals.hardware.KotPrinter;

/**
 * KOT printer on USB: the USB receipt printer driver (found by vendor id in init) used through the
 * KotPrinter contract.
 */
public class UsbKotPrinterService extends UsbPrinterService implements KotPrinter {
}
