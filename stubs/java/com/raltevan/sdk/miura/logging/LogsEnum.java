// Stand-in for LogsEnum of the Payswiff SDK's Miura card reader driver.
package com.raltevan.sdk.miura.logging;

public enum LogsEnum {
    battery_status_battery_percentage,
    chip_transaction_approved,
    chip_transaction_declined,
    log_response,
    p2pe_status_initialised,
    p2pe_status_pin_ready,
    p2pe_status_sred_ready,
    p2pe_status_uninitialize,
    read_power_on_tag,
    terminal_info
}
