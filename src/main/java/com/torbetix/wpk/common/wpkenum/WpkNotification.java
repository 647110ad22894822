package com.torbetix.wpk.common.wpkenum;

/**
 * Notifications sent to the caller's MessageCallback.
 */
public enum WpkNotification {
    DCC_OFFER, CASHBACK_ENTRY
}
