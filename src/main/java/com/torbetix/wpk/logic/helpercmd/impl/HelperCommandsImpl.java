/*
 * Turns each helper command into a named PED command plus text fields, sent through one HalWrapper
 * built at construction over the same PedConnection that serves connect, disconnect, isConnected
 * and getCommPorts directly. HalWrapper.send drops the status field, so replies read here start at
 * the first data field. A PED refusal arrives as WpkDeviceWrapperException; accepted and response
 * turn it into false or FAILURE, while the other commands let it propagate. performDccOnDevice
 * chains displayMessages and getDisplayConfirmation, and getKeyedInput relies on
 * DeviceKeyedInputMessageIndexMapping having loaded its prompts first.
 */
package com.torbetix.wpk.logic.helpercmd.impl;

import com.torbetix.wpk.common.ConfirmationSelection;
import com.torbetix.wpk.common.DeviceKeyedInputMessageIndexMapping;
import com.torbetix.wpk.common.DeviceMode;
import com.torbetix.wpk.common.Hex;
import com.torbetix.wpk.common.KeyedInputMode;
import com.torbetix.wpk.common.MenuStyle;
import com.torbetix.wpk.common.callback.MessageCallback;
import com.torbetix.wpk.common.objects.CashBackResponseParameter;
import com.torbetix.wpk.common.objects.DccResponse;
import com.torbetix.wpk.common.objects.DccResponseParameter;
import com.torbetix.wpk.common.objects.TerminalInfo;
import com.torbetix.wpk.common.wpkenum.BatteryStatus;
import com.torbetix.wpk.common.wpkenum.ConfigurationMode;
import com.torbetix.wpk.common.wpkenum.ConfigurationTags;
import com.torbetix.wpk.common.wpkenum.ResponseCodes;
import com.torbetix.wpk.common.wpkenum.WpkNotification;
import com.torbetix.wpk.hal.device.wrapper.HalWrapper;
import com.torbetix.wpk.hal.device.wrapper.exception.WpkDeviceWrapperException;
import com.torbetix.wpk.hal.device.wrapper.factories.HardwareAbstractionFactory;
import com.torbetix.wpk.logic.helpercmd.HelperCommands;
import com.torbetix.wpk.logic.helpercmd.objects.DeviceInfo;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayHtmlResult;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayMenuLogicResult;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayMenuParam;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayMessageParam;
import com.torbetix.wpk.logic.helpercmd.objects.KeyedInputParam;
import com.torbetix.wpk.logic.helpercmd.objects.KeyedInputResult;
import com.torbetix.wpk.logic.helpercmd.objects.PrintReceiptParam;
import com.torbetix.wpk.physical.comm.PedConnection;
import com.torbetix.wpt.commons.logging.Logger;
import com.torbetix.wpt.commons.logging.LoggerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Builds each helper command, sends it to the PED through the HAL wrapper and reads the PED's reply.
 */
public class HelperCommandsImpl implements HelperCommands {

    private static final Logger LOGGER = LoggerFactory.getLogger(HelperCommandsImpl.class);
    /** Seconds the cardholder has to accept or decline a DCC offer. */
    private static final int DCC_CONFIRMATION_TIMEOUT = 30;

    private final PedConnection pedConnection;
    private final HalWrapper halWrapper;

    public HelperCommandsImpl(final PedConnection pedConnection, final TerminalInfo terminalInfo) {
        this.pedConnection = pedConnection;
        // The factory builds a fresh wrapper on every call, so this instance keeps the only one it
        // sends through.
        this.halWrapper = new HardwareAbstractionFactory().getHalWrapper(pedConnection, terminalInfo);
    }

    @Override
    public boolean isConnected() {
        return pedConnection.isConnected();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        final String[] reply = halWrapper.send("INFO");
        // The regex appends a space after each pair of digits that is not at the end, so
        // "10203040" becomes "10 20 30 40". The mode field indexes DeviceMode in declaration
        // order, so "3" gives APPLICATION, and a number above 4 throws
        // ArrayIndexOutOfBoundsException.
        return new DeviceInfo(reply[0].replaceAll("..(?!$)", "$0 "), DeviceMode.values()[Integer.parseInt(reply[1])]);
    }

    @Override
    public boolean displayMessages(final DisplayMessageParam... displayMessages) {
        // Each message becomes one field with no leading fields; a refusal is logged and gives
        // false.
        return accepted("DISPLAY",
                HalWrapper.fields(Arrays.stream(displayMessages).map(DisplayMessageParam::getMessage)));
    }

    @Override
    public boolean setDeviceMode(final DeviceMode mode) {
        // The ordinal matches the PED's codes because DeviceMode is declared in code order, so
        // LOGO is sent as "2".
        return accepted("MODE", String.valueOf(mode.ordinal()));
    }

    @Override
    public DisplayMenuLogicResult showAndGetMenuSelection(final String title, final MenuStyle menuStyle,
                                                          final long timeOut, final DisplayMenuParam... menuItems) {
        // The fields are the title, the style name and the timeout, then one text per item. The
        // reply is a 1-based selection: 0 gives null, 2 gives menuItems[1], and a number above the
        // item count throws ArrayIndexOutOfBoundsException.
        final int selection = Integer.parseInt(halWrapper.send("MENU", HalWrapper.fields(Arrays.stream(menuItems)
                .map(DisplayMenuParam::getText), title, menuStyle.name(), String.valueOf(timeOut)))[0]);
        return selection == 0 ? null : new DisplayMenuLogicResult(selection, menuItems[selection - 1]);
    }

    /**
     * {@inheritDoc}
     *
     * @return the keyed values, or null when the input was cancelled
     */
    @Override
    public KeyedInputResult getKeyedInput(final KeyedInputParam keyedInputParam, final KeyedInputMode inputMode,
                                          final long timeOut) {
        // The fields are the prompt's message index, the mode name and the timeout, then the field
        // labels. A prompt missing from the loaded mapping sends null as the first field.
        final String[] values = halWrapper.send("KEYIN", HalWrapper.fields(keyedInputParam.getFields().stream(),
                DeviceKeyedInputMessageIndexMapping.getMessageIndex(keyedInputParam.getPrompt()), inputMode.name(),
                String.valueOf(timeOut)));
        // A reply with no data fields means the input was cancelled.
        return values.length == 0 ? null : new KeyedInputResult(List.of(values));
    }

    @Override
    public String getDeviceSerial() {
        // This runs a full INFO command, so the serial comes back spaced, e.g. "10 20 30 40".
        return getDeviceInfo().getSerialNumber();
    }

    @Override
    public ConfirmationSelection getDisplayConfirmation(final int timeOut) {
        // The reply must be exactly CONTINUE, BACK or CANCEL; any other text makes valueOf throw
        // IllegalArgumentException.
        return ConfirmationSelection.valueOf(halWrapper.send("CONFIRM", String.valueOf(timeOut))[0]);
    }

    @Override
    public void abortCommand() {
        halWrapper.send("ABORT");
    }

    @Override
    public boolean connect() {
        return pedConnection.connect();
    }

    @Override
    public boolean disconnect() {
        return pedConnection.disconnect();
    }

    @Override
    public List<String> getCommPorts() {
        return pedConnection.getCommPorts();
    }

    @Override
    public ResponseCodes printReceipt(final PrintReceiptParam printReceiptParam) {
        final List<byte[]> images = printReceiptParam.getImages();
        // The image count goes first so the PED can split the list. With two images and one QR
        // code the fields are "2", the two images as hex, then the QR text.
        return response("PRINT", HalWrapper.fields(Stream.concat(images.stream().map(Hex::toString),
                printReceiptParam.getQrCodes().stream()), String.valueOf(images.size())));
    }

    @Override
    public DccResponseParameter performDccOnDevice(final DccResponse dccResponse) {
        // The offer appears as amount then currency name, e.g. "13.41 EUR". Only CONTINUE within
        // DCC_CONFIRMATION_TIMEOUT seconds counts as accepted, and the returned amount is the DCC
        // amount.
        displayMessages(new DisplayMessageParam(dccResponse.getDccAmount() + " " + dccResponse.getDccCurrencyName()));
        return new DccResponseParameter(getDisplayConfirmation(DCC_CONFIRMATION_TIMEOUT) == ConfirmationSelection.CONTINUE,
                dccResponse.getDccAmount());
    }

    /**
     * {@inheritDoc}
     * An amount keyed below minReturn is not taken, and gives a cashback of 0.
     */
    @Override
    public CashBackResponseParameter performCashBackOnDevice(final int minReturn, final MessageCallback message) {
        // The caller is notified before the PED asks for the amount.
        message.sendNotification(WpkNotification.CASHBACK_ENTRY);
        final int amount = Integer.parseInt(halWrapper.send("AMOUNT", String.valueOf(minReturn))[0]);
        // With minReturn 500, a keyed 300 gives 0 and a keyed 700 gives 700.
        return new CashBackResponseParameter(amount < minReturn ? 0 : amount);
    }

    @Override
    public void setRequestId(final String requestId) {
        halWrapper.send("REQUEST_ID", requestId);
    }

    @Override
    public void removeRequestId() {
        // This differs from setRequestId only in sending no id field.
        halWrapper.send("REQUEST_ID");
    }

    @Override
    public DisplayHtmlResult displayHtml(final String fileName, final Map<String, String> fileParamaters,
                                         final long operationTimeout, final boolean getMenuVolume) {
        final String[] reply = halWrapper.send("HTML", HalWrapper.fields(fileParamaters.entrySet().stream()
                .map(parameter -> parameter.getKey() + "=" + parameter.getValue()), fileName,
                String.valueOf(operationTimeout)));
        // The volume is read from the second reply field only when it was asked for, and stays
        // null otherwise.
        return new DisplayHtmlResult(reply[0], getMenuVolume ? Integer.valueOf(reply[1]) : null);
    }

    @Override
    public ResponseCodes updateFile(final String fileID, final String fileVersion, final byte[] fileData) {
        // The file data travels as uppercase hex digits, two per byte.
        return response("UPDATE", fileID, fileVersion, Hex.toString(fileData));
    }

    @Override
    public BatteryStatus getBatteryStatus() {
        // The reply must be exactly a BatteryStatus name, or valueOf throws
        // IllegalArgumentException.
        return BatteryStatus.valueOf(halWrapper.send("BATTERY")[0]);
    }

    @Override
    public String getEmvConfigurationValue(final String tag, final ConfigurationMode sourceType,
                                           final ConfigurationTags expectedFormat) {
        final String value = halWrapper.send("CONFIG_VALUE", sourceType.name(), tag)[0];
        // The PED gives hex digits: TEXT decodes them byte by byte ("3132" gives "12"), DECIMAL
        // reads them as one base-16 number ("1388" gives "5000"), and HEX returns them unchanged.
        switch (expectedFormat) {
            case TEXT:
                return Hex.hexToString(value);
            case DECIMAL:
                return String.valueOf(Hex.hexToDecimal(value));
            default:
                return value;
        }
    }

    /**
     * Only a PED refusal is caught and logged; any other exception still propagates to the caller.
     */
    private boolean accepted(final String command, final String... fields) {
        try {
            halWrapper.send(command, fields);
            return true;
        } catch (final WpkDeviceWrapperException e) {
            LOGGER.error("ERROR_MSG", e);
            return false;
        }
    }

    private ResponseCodes response(final String command, final String... fields) {
        return accepted(command, fields) ? ResponseCodes.SUCCESS : ResponseCodes.FAILURE;
    }
}
