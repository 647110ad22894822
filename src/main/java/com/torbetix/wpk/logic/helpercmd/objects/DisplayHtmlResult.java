package com.torbetix.wpk.logic.helpercmd.objects;

import lombok.Value;

/**
 * What the cardholder chose on an HTML page, and the PED's volume when it was asked for.
 */
@Value
public class DisplayHtmlResult {

    String selection;
    Integer volume;
}
