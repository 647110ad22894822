package com.torbetix.wpk.hal.device.wrapper.objects;

import com.torbetix.wpk.common.objects.KernelTlv;

import lombok.Value;

import java.util.Map;

/**
 * The application settings sent to the PED.
 */
@Value
public class ApplicationSettingsWrapper {

    Map<String, KernelTlv> kernelTlv;
}
