package com.torbetix.wpk.logic.ped.configuration;

import com.torbetix.wpk.logic.ped.configuration.objects.DeviceConfiguration;
import com.torbetix.wpk.logic.ped.configuration.objects.DeviceConfigurationResult;

import java.io.File;

/**
 * Configures the PED and upgrades its firmware.
 */
public interface PedConfiguration {

    /** Loads all the required configuration and resources in the PED. */
    DeviceConfigurationResult configureDevice(DeviceConfiguration deviceConfiguration);

    /** Upgrades the Firmware, trying again up to retryCount times. */
    boolean upgradeFirmware(int retryCount, File metaFile);
}
