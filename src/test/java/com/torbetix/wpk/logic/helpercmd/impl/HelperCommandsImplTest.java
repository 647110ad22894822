/*
 * Drives HelperCommandsImpl against a StandInPed whose cardholder keys are queued with type()
 * before each call and whose display and stored state are read back to check what each helper
 * command sent. Each test starts connected, because the ped throws on every command while
 * disconnected. A call that finds no queued key gets the ped's timeout reply, which is how the
 * null, CANCEL and zero results below come about.
 */
package com.torbetix.wpk.logic.helpercmd.impl;

import com.torbetix.standin.StandInPed;
import com.torbetix.wpk.common.*;
import com.torbetix.wpk.common.callback.*;
import com.torbetix.wpk.common.objects.*;
import com.torbetix.wpk.common.wpkenum.*;
import com.torbetix.wpk.hal.device.wrapper.exception.*;
import com.torbetix.wpk.logic.helpercmd.objects.*;
import com.torbetix.wpk.physical.comm.exception.*;
import org.junit.jupiter.api.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class HelperCommandsImplTest {

    /**
     * Eight serial bytes, 0 to 7, which the tests expect back as the hex string "00 01 02 03 04 05
     * 06 07".
     */
    private final StandInPed ped = new StandInPed(new byte[] {0, 1, 2, 3, 4, 5, 6, 7}, "COM1");
    private final HelperCommandsImpl helper = new HelperCommandsImpl(ped, new TerminalInfo());

    @BeforeEach
    void connect() {
        assertTrue(helper.connect());
    }

    @Test
    void connectsAndFailsCommandsWhileDisconnected() {
        assertTrue(helper.isConnected());
        assertEquals(List.of("COM1"), helper.getCommPorts());
        assertTrue(helper.disconnect());
        assertFalse(helper.isConnected());
        // With the link down the ped throws WpkPhysicalCommException, and the helper passes it on
        // to the caller.
        assertThrows(WpkPhysicalCommException.class, helper::getBatteryStatus);
    }

    @Test
    void readsDeviceInfoSerialAndBattery() {
        ped.setBatteryStatus(BatteryStatus.LOW);
        // The ped's mode starts at 0, which the helper reports as IDLE.
        assertEquals(new DeviceInfo("00 01 02 03 04 05 06 07", DeviceMode.IDLE), helper.getDeviceInfo());
        assertEquals("00 01 02 03 04 05 06 07", helper.getDeviceSerial());
        assertEquals(BatteryStatus.LOW, helper.getBatteryStatus());
    }

    @Test
    void displayedLinesStayUntilModeChanges() {
        assertTrue(helper.displayMessages(new DisplayMessageParam("Hello"), new DisplayMessageParam("World")));
        assertEquals(List.of("Hello", "World"), ped.getDisplay());
        assertTrue(helper.setDeviceMode(DeviceMode.APPLICATION));
        // Changing the mode clears what the ped shows, so the two lines are gone.
        assertEquals(List.of(), ped.getDisplay());
        assertEquals(DeviceMode.APPLICATION, helper.getDeviceInfo().getDeviceMode());
    }

    @Test
    void menuGivesSelectionOrNullOnTimeout() {
        final DisplayMenuParam tea = new DisplayMenuParam("Tea");
        ped.type("2");
        // The typed key "2" picks the second item, Tea, because selections count from 1.
        assertEquals(new DisplayMenuLogicResult(2, tea),
                helper.showAndGetMenuSelection("Drink", MenuStyle.LIST, 10, new DisplayMenuParam("Coffee"), tea));
        // No key is queued now, so the ped answers "0" and the helper returns null.
        assertNull(helper.showAndGetMenuSelection("Drink", MenuStyle.LIST, 10, tea));
    }

    @Test
    void keyedInputPromptsWithMappedIndexOrCancelsOnTimeout() {
        // Loads the prompt mapping through a static call; the helper then turns the prompt name
        // TIP into message index 12, shown on the first display line as "message 12".
        DeviceKeyedInputMessageIndexMapping.loadMapping("example/messages.properties", "example/prompts.properties");
        final KeyedInputParam tip = new KeyedInputParam("TIP", List.of("Tip"));
        ped.type("150");
        assertEquals(List.of("150"), helper.getKeyedInput(tip, KeyedInputMode.NUMERIC, 10).getValues());
        assertEquals(List.of("message 12", "Tip"), ped.getDisplay());
        // One field needs one key; with the queue empty the ped replies with no values and the
        // helper gives null.
        assertNull(helper.getKeyedInput(tip, KeyedInputMode.NUMERIC, 10));
    }

    @Test
    void confirmationGivesKeyOrCancelOnceAborted() {
        ped.type("BACK", "CONTINUE");
        assertEquals(ConfirmationSelection.BACK, helper.getDisplayConfirmation(10));
        // Aborting empties the ped's key queue, so the queued CONTINUE is dropped and the next
        // confirmation ends in CANCEL.
        helper.abortCommand();
        assertEquals(ConfirmationSelection.CANCEL, helper.getDisplayConfirmation(10));
    }

    @Test
    void updatedFileShowsAsHtmlWithParameters() {
        // The page is stored under its name with version "2"; its ${amount} placeholder is filled
        // from the parameter map when the page is shown.
        assertEquals(ResponseCodes.SUCCESS, helper.updateFile("tip.html", "2", "<p>Tip ${amount}</p>".getBytes()));
        assertEquals("2", ped.getFileVersions().get("tip.html"));
        ped.type("1");
        // Key "1" is the selection and 5 is the ped's starting volume.
        assertEquals(new DisplayHtmlResult("1", 5), helper.displayHtml("tip.html", Map.of("amount", "1.50"), 10, true));
        assertEquals(List.of("<p>Tip 1.50</p>"), ped.getDisplay());
        // With the last argument false the volume comes back null, although the ped still replies
        // with it.
        assertNull(helper.displayHtml("tip.html", Map.of(), 10, false).getVolume());
        // The ped answers an unknown file with an error code, which the helper raises as
        // WpkDeviceWrapperException.
        assertThrows(WpkDeviceWrapperException.class, () -> helper.displayHtml("none.html", Map.of(), 10, false));
    }

    @Test
    void printsReceipt() {
        assertEquals(ResponseCodes.SUCCESS, helper.printReceipt(new PrintReceiptParam(List.of(new byte[] {1}), List.of("QR1"))));
        // One image and one QR code reach the ped; only the image count and the QR text are shown.
        assertEquals(List.of("1 images, QR codes: QR1"), ped.getDisplay());
    }

    @Test
    void dccOfferIsAcceptedOrDeclinedOnDevice() {
        final DccResponse offer = new DccResponse("0978", "EUR", "12.30", false);
        ped.type("CONTINUE");
        // The queued CONTINUE accepts the offer, and the accepted amount is the offer's "12.30".
        assertEquals(new DccResponseParameter(true, "12.30"), helper.performDccOnDevice(offer));
        // No key is left, so the same offer is not accepted the second time.
        assertFalse(helper.performDccOnDevice(offer).isDccOfferAccepted());
    }

    @Test
    void cashBackBelowMinimumIsNotTaken() {
        final List<WpkNotification> notified = new ArrayList<>();
        final MessageCallback callback = new MessageCallback() {
            @Override
            public DccResponse getDccOffer(final DccRequestParameter dccRequestParameter) {
                // No offer is given; only the notifications matter in this test.
                return null;
            }

            @Override
            public void sendNotification(final WpkNotification notification) {
                notified.add(notification);
            }
        };
        // 500 meets the minimum of 100 and is taken; 50 falls below it and gives a cash-back
        // amount of 0.
        ped.type("500", "50");
        assertEquals(500, helper.performCashBackOnDevice(100, callback).getCashBackAmount());
        assertEquals(0, helper.performCashBackOnDevice(100, callback).getCashBackAmount());
        // Each cash-back call notifies CASHBACK_ENTRY once, whether or not the amount is taken.
        assertEquals(List.of(WpkNotification.CASHBACK_ENTRY, WpkNotification.CASHBACK_ENTRY), notified);
    }

    @Test
    void setsAndRemovesRequestId() {
        helper.setRequestId("R1");
        assertEquals("R1", ped.getRequestId());
        helper.removeRequestId();
        assertNull(ped.getRequestId());
    }
}
