package com.torbetix.wpk.common;

/**
 * What the keypad takes in a keyed input.
 */
public enum KeyedInputMode {
    NUMERIC, ALPHANUMERIC
}
