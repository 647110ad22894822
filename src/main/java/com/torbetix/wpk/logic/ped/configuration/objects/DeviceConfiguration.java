/*
 * A mutable bean, filled through its setters, that holds what configureDevice loads into the PED;
 * the contact and contactless kernel configurations share the EmvConfiguration type.
 */
package com.torbetix.wpk.logic.ped.configuration.objects;

import com.torbetix.wpk.common.objects.EmvConfiguration;

import lombok.Data;

import java.util.List;

/**
 * All that configureDevice loads into the PED.
 */
@Data
public class DeviceConfiguration {

    private AppSetting appsetting;
    private DeviceMessageIndexFiles deviceMessageIndexFiles;
    private MultiLanguageFileParam multiLanguageFileParam;
    private String logoPath;
    private List<HtmlFiles> htmlFiles;
    private EmvConfiguration emvConfiguration;
    private EmvConfiguration ctlsConfiguration;
}
