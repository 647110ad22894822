package com.torbetix.wpk.common;

/**
 * The key the cardholder confirms with.
 */
public enum ConfirmationSelection {
    CONTINUE, BACK, CANCEL
}
