/*
 * Kernel exception subtype for device-driver failures. It passes its five values unchanged to
 * WpkKernelException with a null cause, so callers can catch it apart from other subtypes while
 * reading the same getters.
 */
package com.torbetix.wpk.hal.device.driver.exception;

import com.torbetix.wpk.common.exception.WpkKernelException;

/**
 * Raised when a device driver fails.
 */
public class WpkDeviceDriverException extends WpkKernelException {

    public WpkDeviceDriverException(final String appErrorCode, final String appErrorMessage, final String appErrorReason,
            final String appErrorSource, final String appErrorRecoveryAction) {
        super(appErrorCode, appErrorMessage, appErrorReason, appErrorSource, appErrorRecoveryAction);
    }
}
