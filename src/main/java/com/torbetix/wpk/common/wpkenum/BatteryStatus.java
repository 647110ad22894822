package com.torbetix.wpk.common.wpkenum;

/**
 * Battery status of the terminal.
 */
public enum BatteryStatus {
    CHARGING, FULL, LOW, CRITICAL
}
