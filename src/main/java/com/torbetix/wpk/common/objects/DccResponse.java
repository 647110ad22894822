package com.torbetix.wpk.common.objects;

import lombok.Value;

/**
 * A DCC offer: its currency and its amount as decimal text, eg "12.30".
 */
@Value
public class DccResponse {

    String dccCurrencyCode;
    String dccCurrencyName;
    String dccAmount;
    boolean issDccOfferAccepted;
}
