/*
 * Turns a DeviceConfiguration into the HAL wrapper's parameter objects by handing each wrapper the
 * kernel TLV map of one part: the application settings, the contact EMV configuration or the
 * contactless configuration.
 */
package com.torbetix.wpk.logic.ped.configuration.objects;

import com.torbetix.wpk.common.objects.TerminalInfo;
import com.torbetix.wpk.hal.device.wrapper.objects.ApplicationSettingsWrapper;
import com.torbetix.wpk.hal.device.wrapper.objects.CtlsConfigurationWrapperParam;
import com.torbetix.wpk.hal.device.wrapper.objects.EmvConfigurationWrapperParam;

/**
 * Maps a DeviceConfiguration into the HAL wrapper's objects.
 */
public class LogicMapper {

    public ApplicationSettingsWrapper deviceConfigMapper(final DeviceConfiguration deviceConfiguration) {
        // getAppsetting() is dereferenced directly, so an unset appsetting throws
        // NullPointerException here.
        return new ApplicationSettingsWrapper(deviceConfiguration.getAppsetting().getKernelTlv());
    }

    public EmvConfigurationWrapperParam mapEmvConfig(final DeviceConfiguration deviceConfiguration,
                                                     final TerminalInfo terminalInfo) {
        return new EmvConfigurationWrapperParam(deviceConfiguration.getEmvConfiguration().getKernelTlv());
    }

    public CtlsConfigurationWrapperParam mapCtlsConfig(final DeviceConfiguration deviceConfiguration,
                                                       final TerminalInfo terminalInfo) {
        // The contactless map comes from ctlsConfiguration, which has the same EmvConfiguration
        // type as the contact one.
        return new CtlsConfigurationWrapperParam(deviceConfiguration.getCtlsConfiguration().getKernelTlv());
    }
}
