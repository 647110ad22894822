package com.torbetix.wpk.logic.helpercmd.objects;

import lombok.Value;

/**
 * The menu item the cardholder selected, counted from 1.
 */
@Value
public class DisplayMenuLogicResult {

    int selection;
    DisplayMenuParam menuItem;
}
