package com.torbetix.wpk.common.objects;

import lombok.Data;

/**
 * The EMV values of the loaded configuration that the terminal keeps.
 */
@Data
public class EmvConfigurationTags {

    private String currencyCode;
    private String overallCtlsLimit;
}
