package com.torbetix.wpk.physical.comm.exception;

import com.torbetix.wpk.common.exception.WpkKernelException;

/**
 * Raised by a PedConnection when the link to the PED fails.
 */
public class WpkPhysicalCommException extends WpkKernelException {

    public WpkPhysicalCommException(final String appErrorCode, final String appErrorMessage, final String appErrorReason,
            final String appErrorSource, final String appErrorRecoveryAction) {
        super(appErrorCode, appErrorMessage, appErrorReason, appErrorSource, appErrorRecoveryAction);
    }
}
