package com.torbetix.wpk.logic.ped.configuration.objects;

import lombok.Data;

/**
 * Result of configuring the PED.
 */
@Data
public class DeviceConfigurationResult {

    private boolean result;
}
