package com.torbetix.wpk.common.objects;

import lombok.Value;

/**
 * The cardholder's answer to a DCC offer on the PED.
 */
@Value
public class DccResponseParameter {

    boolean dccOfferAccepted;
    String totalTransactionAmount;
}
