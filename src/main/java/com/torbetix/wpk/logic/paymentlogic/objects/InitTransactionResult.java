package com.torbetix.wpk.logic.paymentlogic.objects;

import lombok.Value;

/**
 * Result of the init transaction step.
 */
@Value
public class InitTransactionResult {

    String serialNumber;
}
