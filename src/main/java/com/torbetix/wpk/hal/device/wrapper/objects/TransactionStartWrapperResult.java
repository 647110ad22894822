/*
 * Mutable Lombok @Data bean of a transaction start's outcome: amount, currency, whether DCC was
 * accepted, and the cardholder-data encryption fields and PAN that DccRequestParameter also
 * carries.
 */
package com.torbetix.wpk.hal.device.wrapper.objects;

import lombok.Data;

/**
 * The PED's result of a transaction start.
 */
@Data
public class TransactionStartWrapperResult {

    private String totalTransactionAmount;
    private String transactionCurrencyCode;
    private boolean dccOfferAccepted;
    private String chdEncryptionType;
    private String chdEncryptionData;
    private String chdksn;
    private String initializationVector;
    private String applicationPrimaryAccountNumber;
}
