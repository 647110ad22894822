/*
 * Raised by HalWrapper.send when the PED's first reply field is not "00": that field becomes the
 * error code and the second field the message. HelperCommandsImpl catches it to turn a refusal
 * into false or FAILURE.
 */
package com.torbetix.wpk.hal.device.wrapper.exception;

import com.torbetix.wpk.common.exception.WpkKernelException;

/**
 * Raised when the PED answers a command with an error.
 */
public class WpkDeviceWrapperException extends WpkKernelException {

    public WpkDeviceWrapperException(final String appErrorCode, final String appErrorMessage, final String appErrorReason,
            final String appErrorSource, final String appErrorRecoveryAction) {
        super(appErrorCode, appErrorMessage, appErrorReason, appErrorSource, appErrorRecoveryAction);
    }
}
