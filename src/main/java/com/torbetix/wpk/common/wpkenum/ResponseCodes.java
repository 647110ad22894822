package com.torbetix.wpk.common.wpkenum;

/**
 * Outcome of a task on the PED.
 */
public enum ResponseCodes {
    SUCCESS, FAILURE
}
