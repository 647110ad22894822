/*
 * Catalogue of fixed kernel errors. Each constant carries a code, a message and a recovery action,
 * which Lombok fills through an all-arguments constructor in declaration order and exposes through
 * getters. Callers such as DeviceKeyedInputMessageIndexMapping copy these three values into a
 * WpkKernelException, next to their own reason and source text.
 */
package com.torbetix.wpk.common.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Error code, message and recovery action of each kernel error.
 */
@Getter
@AllArgsConstructor
public enum WpkExceptionMessages {
    WPK_EXCEPTION_RESOURCE_BUNDLE_NOT_LOADED_PROPERLY("WPK-1001", "Resource bundle not loaded properly",
            "Load the application settings with their resource bundle"),
    WPK_EXCEPTION_MESSAGE_MAPPING_FILE_INVALID("WPK-1002", "Device message index files invalid",
            "Check the message definition and mapping files"),
    WPK_EXCEPTION_PED_CONFIGURATION("WPK-1003", "PED configuration failed", "Check the device configuration and retry"),
    WPK_EXCEPTION_FIRMWARE_UPGRADE_FAILED("WPK-1004", "Firmware upgrade failed", "Check the firmware files and retry"),
    WPK_EXCEPTION_FIRMWARE_UPGRADE_META_FILE_NOT_FOUND("WPK-1005", "Firmware meta file not found",
            "Give an existing firmware meta file");

    private final String errorCode;
    private final String errorMessage;
    private final String errorRecoveryAction;
}
