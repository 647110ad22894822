package com.torbetix.wpk.common.objects;

import lombok.Value;

/**
 * The cashback amount the cardholder keyed, in minor units; 0 for none.
 */
@Value
public class CashBackResponseParameter {

    int cashBackAmount;
}
