/*
 * Mutable Lombok @Data bean of what a DCC offer is asked for, handed to
 * MessageCallback.getDccOffer. Every field is text, and its amount, cardholder-data encryption and
 * PAN fields match fields of TransactionStartWrapperResult.
 */
package com.torbetix.wpk.common.objects;

import lombok.Data;

/**
 * What a DCC offer is asked for.
 */
@Data
public class DccRequestParameter {

    private String tid;
    private String mid;
    private String terminalSerial;
    private String countryCode;
    private String currencyCode;
    private String totalTransactionAmount;
    private String applicationVersion;
    private String chdEncryptionType;
    private String chdEncryptionData;
    private String chdksn;
    private String initializationVector;
    private String applicationPrimaryAccountNumber;
    private String transactionType;
}
