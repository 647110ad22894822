package com.torbetix.wpk.hal.device.wrapper.objects;

import com.torbetix.wpk.common.objects.KernelTlv;

import lombok.Value;

import java.util.Map;

/**
 * The EMV configuration sent to the PED.
 */
@Value
public class EmvConfigurationWrapperParam {

    Map<String, KernelTlv> kernelTlv;
}
