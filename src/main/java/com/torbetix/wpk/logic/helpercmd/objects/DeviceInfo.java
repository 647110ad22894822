package com.torbetix.wpk.logic.helpercmd.objects;

import com.torbetix.wpk.common.DeviceMode;

import lombok.Value;

/**
 * The PED's serial number, as hex digits with spaces, and its display mode.
 */
@Value
public class DeviceInfo {

    String serialNumber;
    DeviceMode deviceMode;
}
