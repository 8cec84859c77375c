/*
 * Implements PoleDisplay, which declares no methods, so this class adds nothing.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import com.solvaren.trusztel.peripherals.hardware.PoleDisplay;

public class BewoMachPosPoleDisplayService implements PoleDisplay {

}
