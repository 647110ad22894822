package com.torbetix.wpk.logic.paymentlogic.objects;

import lombok.Value;

/**
 * What a transaction is started with.
 */
@Value
public class TransactionStartParam {

    boolean dccConfirmationOnDevice;
    String applicationVersion;
    String transactionType;
}
