/*
 * Checks ProcessDcc.processDccTransaction: each run starts from a result of amount "1000" in
 * currency "0826", asks the callback for a DCC offer, and then reads the result to see whether the
 * offer switched its amount and currency. The callback records the DccRequestParameter it receives
 * and every notification, so the tests can check both what was asked and how often. In these tests
 * acceptance follows the offer's own flag when confirmation is off the device, and a key on the
 * ped when it is on the device.
 */
package com.torbetix.wpk.logic.paymentlogic.processing;

import com.torbetix.standin.StandInPed;
import com.torbetix.wpk.common.*;
import com.torbetix.wpk.common.callback.*;
import com.torbetix.wpk.common.objects.*;
import com.torbetix.wpk.common.wpkenum.*;
import com.torbetix.wpk.hal.device.wrapper.objects.*;
import com.torbetix.wpk.logic.helpercmd.impl.*;
import com.torbetix.wpk.logic.paymentlogic.objects.*;
import org.junit.jupiter.api.*;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class ProcessDccTest {

    private final StandInPed ped = new StandInPed(new byte[] {1}, "COM1");
    private final HelperCommandsImpl helper = new HelperCommandsImpl(ped, new TerminalInfo());
    /**
     * Terminal id, merchant id, country and currency tags; 9F35 is not among them, so a lookup of
     * it gives null.
     */
    private final EmvConfiguration emv = new EmvConfiguration(Map.of("9F1C", tlv("5449443031"), "9F16",
            tlv("4D49443031"), "9F1A", tlv("0826"), "5F2A", tlv("0826")));
    private final List<WpkNotification> notified = new ArrayList<>();
    /**
     * Set by the callback, so it holds the request of the latest run.
     */
    private DccRequestParameter request;

    private static KernelTlv tlv(final String hex) {
        return new KernelTlv(Hex.toBytes(hex));
    }

    /**
     * Runs one DCC step with the given ProcessDcc configuration, offer and on-device flag, passing
     * the same emv tags and terminal serial "01" to every call.
     */
    private TransactionStartWrapperResult run(final EmvConfiguration configuration, final DccResponse offer,
                                              final boolean onDevice) {
        final TransactionStartWrapperResult result = new TransactionStartWrapperResult();
        result.setTotalTransactionAmount("1000");
        result.setTransactionCurrencyCode("0826");
        final MessageCallback callback = new MessageCallback() {
            @Override
            public DccResponse getDccOffer(final DccRequestParameter dccRequestParameter) {
                request = dccRequestParameter;
                return offer;
            }

            @Override
            public void sendNotification(final WpkNotification notification) {
                notified.add(notification);
            }
        };
        return new ProcessDcc(configuration).processDccTransaction(new TransactionStartParam(onDevice, "1.0", "SALE"),
                result, callback, helper, emv, new InitTransactionResult("01"));
    }

    @Test
    void acceptedOfferSwitchesCurrencyAndAmount() {
        final TransactionStartWrapperResult result = run(emv, new DccResponse("0978", "EUR", "12.30", true), false);
        // The request carries tid "TID01", mid "MID01", country and currency code 0826, the
        // unchanged amount "1000" and the serial "01" from InitTransactionResult.
        assertEquals(List.of("TID01", "MID01", "0826", "0826", "1000", "01"), List.of(request.getTid(), request.getMid(),
                request.getCountryCode(), request.getCurrencyCode(), request.getTotalTransactionAmount(), request.getTerminalSerial()));
        // The offer's "12.30" becomes "1230" without its decimal point, and the currency switches
        // to the offer's numeric code.
        assertEquals("1230", result.getTotalTransactionAmount());
        assertEquals("0978", result.getTransactionCurrencyCode());
        assertTrue(result.isDccOfferAccepted());
        assertEquals(List.of(WpkNotification.DCC_OFFER), notified);
        assertNull(new ProcessDcc(emv).getKernelTlvValue("9F35"));
    }

    @Test
    void offerAcceptedOnDeviceInWholeYen() {
        // Connected because this offer is confirmed on the ped, which throws on commands while
        // disconnected.
        ped.connect();
        ped.type("CONTINUE");
        final TransactionStartWrapperResult result = run(emv, new DccResponse("0392", "JPY", "1234.90", false), true);
        // The yen amount "1234.90" ends as "1234": the fraction is dropped, not rounded up.
        assertEquals("1234", result.getTotalTransactionAmount());
        assertEquals("0392", result.getTransactionCurrencyCode());
        assertTrue(result.isDccOfferAccepted());
    }

    @Test
    void declinedMissingOrUnresolvedOfferLeavesResult() {
        ped.connect();
        final DccResponse declined = new DccResponse("0978", "EUR", "12.30", false);
        final DccResponse accepted = new DccResponse("0978", "EUR", "12.30", true);
        // Five runs: declined off the device, declined on the device with no key queued, no offer,
        // a null ProcessDcc configuration and an empty one; the last two leave the result
        // unchanged even with an accepted offer.
        for (final TransactionStartWrapperResult result : List.of(run(emv, declined, false), run(emv, declined, true),
                run(emv, null, false), run(null, accepted, false), run(new EmvConfiguration(Map.of()), accepted, false))) {
            assertEquals("1000", result.getTotalTransactionAmount());
            assertEquals("0826", result.getTransactionCurrencyCode());
            assertFalse(result.isDccOfferAccepted());
        }
        // Each run notifies DCC_OFFER once, even where the offer is missing or cannot be applied.
        assertEquals(Collections.nCopies(5, WpkNotification.DCC_OFFER), notified);
    }
}
