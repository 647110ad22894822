/*
 * Unchecked base exception of the kernel, holding six values read through Lombok getters. The
 * cause is passed to RuntimeException and also kept in the throwable field. The device-wrapper and
 * driver subtypes reach it through the five-argument constructor, so their cause is null.
 */
package com.torbetix.wpk.common.exception;

import lombok.Getter;

/**
 * An error of the kernel, with its code, message, reason, source, recovery action and cause. The
 * PED link, device and driver exceptions extend it.
 */
@Getter
public class WpkKernelException extends RuntimeException {

    private final String appErrorCode;
    private final String appErrorMessage;
    private final String appErrorReason;
    private final String appErrorSource;
    private final String appErrorRecoveryAction;
    private final Throwable throwable;

    public WpkKernelException(final String appErrorCode, final String appErrorMessage, final String appErrorReason,
                              final String appErrorSource, final String appErrorRecoveryAction) {
        this(appErrorCode, appErrorMessage, appErrorReason, appErrorSource, appErrorRecoveryAction, null);
    }

    public WpkKernelException(final String appErrorCode, final String appErrorMessage, final String appErrorReason,
                              final String appErrorSource, final String appErrorRecoveryAction, final Throwable throwable) {
        // The exception's message joins code and message with a space, e.g. "WPK-1002 Device
        // message index files invalid", while the reason and source stay only in their own fields.
        super(appErrorCode + " " + appErrorMessage, throwable);
        this.appErrorCode = appErrorCode;
        this.appErrorMessage = appErrorMessage;
        this.appErrorReason = appErrorReason;
        this.appErrorSource = appErrorSource;
        this.appErrorRecoveryAction = appErrorRecoveryAction;
        this.throwable = throwable;
    }
}
