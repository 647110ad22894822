package com.torbetix.wpk.logic.helpercmd.objects;

import lombok.Value;

/**
 * A menu item.
 */
@Value
public class DisplayMenuParam {

    String text;
}
