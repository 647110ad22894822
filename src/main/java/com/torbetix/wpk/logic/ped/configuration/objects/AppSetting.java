package com.torbetix.wpk.logic.ped.configuration.objects;

import com.torbetix.wpk.common.objects.KernelTlv;

import lombok.Value;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * The application settings, as kernel TLVs, with their resource bundle.
 */
@Value
public class AppSetting {

    ResourceBundle bundle;
    Map<String, KernelTlv> kernelTlv;
}
