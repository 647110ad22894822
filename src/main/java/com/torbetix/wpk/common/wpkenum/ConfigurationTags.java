package com.torbetix.wpk.common.wpkenum;

/**
 * The format a configuration value is wanted in: hex digits, decoded text or a decimal number.
 */
public enum ConfigurationTags {
    HEX, TEXT, DECIMAL
}
