package com.torbetix.wpk.common.wpkenum;

/**
 * The configuration loaded into the PED that a value is read from.
 */
public enum ConfigurationMode {
    EMV, CONTACTLESS
}
