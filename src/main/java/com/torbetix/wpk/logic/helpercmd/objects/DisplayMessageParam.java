package com.torbetix.wpk.logic.helpercmd.objects;

import lombok.Value;

/**
 * A line of the terminal display.
 */
@Value
public class DisplayMessageParam {

    String message;
}
