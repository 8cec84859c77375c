/*
 * Empty interface with no methods, so implementations carry no behavior.
 */
package com.solvaren.trusztel.peripherals.hardware;

public interface PoleDisplay {

}
