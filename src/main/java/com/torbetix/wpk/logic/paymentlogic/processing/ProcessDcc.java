package com.torbetix.wpk.logic.paymentlogic.processing;

import com.torbetix.wpk.common.Hex;
import com.torbetix.wpk.common.callback.MessageCallback;
import com.torbetix.wpk.common.objects.DccRequestParameter;
import com.torbetix.wpk.common.objects.DccResponse;
import com.torbetix.wpk.common.objects.DccResponseParameter;
import com.torbetix.wpk.common.objects.EmvConfiguration;
import com.torbetix.wpk.common.objects.KernelTlv;
import com.torbetix.wpk.common.wpkenum.WpkNotification;
import com.torbetix.wpk.hal.device.wrapper.objects.TransactionStartWrapperResult;
import com.torbetix.wpk.logic.helpercmd.impl.HelperCommandsImpl;
import com.torbetix.wpk.logic.paymentlogic.objects.InitTransactionResult;
import com.torbetix.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.torbetix.wpt.commons.logging.Logger;
import com.torbetix.wpt.commons.logging.LoggerFactory;

/**
 * DCC processing class during EMV in transaction starts
 *
 */
public class ProcessDcc {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessDcc.class);
    private final EmvConfiguration emvConfiguration;

    /**
     * Public constructor
     *
     * @param emvConfiguration emv configuration
     */
    public ProcessDcc(EmvConfiguration emvConfiguration) {
        this.emvConfiguration = emvConfiguration;
    }

    /**
     * Processes DCC for the transaction in EMV. There are the following steps required for this call
     * 1. Dcc Offer Invite.
     * 2. Dcc Offer accept request.
     *
     * @param transactionStartParam transaction start parameters
     * @param transactionStartResult result of the transaction start
     * @param messageCallback message callback object
     * @param helperCommand helper commands object
     * @param emvConfiguration emv configuration
     * @param initTransactionResult result object from the init transaction step
     * @return a TransactionStart result with DCC processed.
     */
    public TransactionStartWrapperResult processDccTransaction(TransactionStartParam transactionStartParam,
                                                               TransactionStartWrapperResult transactionStartResult,
                                                               MessageCallback messageCallback, HelperCommandsImpl helperCommand,
                                                               EmvConfiguration emvConfiguration,
                                                               InitTransactionResult initTransactionResult) {

        DccRequestParameter dccRequestParameter = setRequiredParametersForDcc(transactionStartParam, transactionStartResult, helperCommand,
                emvConfiguration, initTransactionResult);

        DccResponse dccResponse = messageCallback.getDccOffer(dccRequestParameter);
        // The notification is sent whether or not an offer was returned.
        messageCallback.sendNotification(WpkNotification.DCC_OFFER);
        // The offer is applied only when a response came back and both TID and MID were resolved;
        // otherwise transactionStartResult is returned with its original amount and currency.
        if ((dccResponse != null) && (dccRequestParameter.getMid() != null) && (dccRequestParameter.getTid() != null)) {

            // The suppliers defer building the log values until the logger asks for them.
            LOGGER.info("AMOUNT", () -> "Before DCC Conversion",
                    () -> transactionStartResult.getTotalTransactionAmount());
            LOGGER.info("AMOUNT", () -> "After DCC Conversion",
                    () -> dccRequestParameter.getTotalTransactionAmount());
            LOGGER.info("PRINT_FIELD", () -> "DCC Currency after conversion",
                    () -> dccResponse.getDccCurrencyName());

            // These defaults mean "not accepted" until one of the branches below sets them.
            boolean dccOfferAccepted = false;
            String totalAmount = "";
            if(transactionStartParam.isDccConfirmationOnDevice()) {
                DccResponseParameter deviceDccConfirmation = helperCommand.performDccOnDevice(dccResponse);
                // Boolean.TRUE.equals treats a null acceptance flag as declined.
                if (Boolean.TRUE.equals(deviceDccConfirmation.isDccOfferAccepted())) {
                    dccOfferAccepted = true;
                    totalAmount = deviceDccConfirmation.getTotalTransactionAmount();
                }
            }
            else {
                if (dccResponse.isIssDccOfferAccepted()) {
                    dccOfferAccepted = true;
                    totalAmount = String.valueOf(dccResponse.getDccAmount());
                }
            }

            // Only an accepted offer changes currency, amount and the DCC flag. A declined offer
            // leaves all three untouched.
            if (dccOfferAccepted) {
                // currency 0392 has no minor unit, so the amount is truncated to a whole number
                if ("0392".equals(dccResponse.getDccCurrencyCode())) {
                    // This uses the amount from the offer in both branches and truncates toward
                    // zero, so an amount of 1234.9 becomes "1234".
                    totalAmount = String.valueOf(Double.valueOf(dccResponse.getDccAmount()).intValue());
                }
                else if (totalAmount.indexOf('.') > -1) {
                    totalAmount = totalAmount.replace(".", "");
                }

                final String formattedAmount = totalAmount;
                LOGGER.info("AMOUNT", () -> "Final DCC Converted", () -> formattedAmount);
                // The currency is switched together with the amount so that the two always
                // describe the same converted value.
                transactionStartResult.setTransactionCurrencyCode(dccResponse.getDccCurrencyCode());
                transactionStartResult.setTotalTransactionAmount(totalAmount);
                transactionStartResult.setDccOfferAccepted(true);
            }
        }
        // The same object that was passed in is returned, updated in place.
        return transactionStartResult;
    }

    /**
     * set all the parameters required for the DCC process in the EMV flow
     * @param transactionStartParam transaction start parameters
     * @param transactionStartResult result of the transaction start
     * @param helperCommands helper commands object
     * @param emvConfiguration emv configuration
     * @param initTransactionResult result object from the init transaction step
     * @return the DCC request parameters
     */
    private DccRequestParameter setRequiredParametersForDcc(TransactionStartParam transactionStartParam,
                                                            TransactionStartWrapperResult transactionStartResult,
                                                            HelperCommandsImpl helperCommands,
                                                            EmvConfiguration emvConfiguration,
                                                            InitTransactionResult initTransactionResult) {
        DccRequestParameter dccRequestParameter = new DccRequestParameter();

        // Per EMV, 9F1C is the terminal identification and 9F16 the merchant identifier. Both are
        // decoded to text, while the country (9F1A) and currency (5F2A) codes keep their hex
        // digits.
        dccRequestParameter.setTid(getKernelTlvValue("9F1C"));
        dccRequestParameter.setMid(getKernelTlvValue("9F16"));
        dccRequestParameter.setTerminalSerial(initTransactionResult.getSerialNumber());
        dccRequestParameter.setCountryCode(getKernelTlvValue("9F1A"));
        dccRequestParameter.setCurrencyCode(getKernelTlvValue("5F2A"));
        dccRequestParameter.setTotalTransactionAmount(transactionStartResult.getTotalTransactionAmount());
        dccRequestParameter.setApplicationVersion(transactionStartParam.getApplicationVersion());
        dccRequestParameter.setChdEncryptionType(transactionStartResult.getChdEncryptionType());
        dccRequestParameter.setChdEncryptionData(transactionStartResult.getChdEncryptionData());
        dccRequestParameter.setChdksn(transactionStartResult.getChdksn());
        dccRequestParameter.setInitializationVector(transactionStartResult.getInitializationVector());
        dccRequestParameter.setApplicationPrimaryAccountNumber(transactionStartResult.getApplicationPrimaryAccountNumber());
        dccRequestParameter.setTransactionType(transactionStartParam.getTransactionType());

        return dccRequestParameter;
    }

    /**
     * gets the TLV value for the DCC process in kernel data
     *
     * @param tag emv tag
     * @return a TLV value
     */
    public String getKernelTlvValue(String tag) {
        String tagValue = null;
        KernelTlv kernelTlv = null;

        if (this.emvConfiguration != null) {
            // The value is read from the configuration passed to the constructor, not from the
            // emvConfiguration argument of processDccTransaction.
            kernelTlv = this.emvConfiguration.getKernelTlv().get(tag);
            if (kernelTlv == null) {
                return null;
            }
            switch (tag) {
                case "9F16":
                    tagValue = Hex.hexToString(Hex.toString(kernelTlv.getValue()));
                    break;
                case "9F1A":
                    tagValue = Hex.toString(kernelTlv.getValue());
                    break;
                case "5F2A":
                    tagValue = Hex.toString(kernelTlv.getValue());
                    break;
                case "9F1C":
                    tagValue = Hex.hexToString(Hex.toString(kernelTlv.getValue()));
                    break;
                // Other tags, a missing tag or a null configuration yield null.
                default:
                    tagValue = null;
            }
        }
        return tagValue;
    }
}
