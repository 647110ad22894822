package com.torbetix.wpk.common;

/**
 * Mode of the terminal display, declared in the order of the PED's codes 0x00 to 0x04.
 */
public enum DeviceMode {
    IDLE, POWER_SAVE, LOGO, APPLICATION, CUSTOM_LOGO
}
