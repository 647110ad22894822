package com.torbetix.wpk.logic.helpercmd;

import com.torbetix.wpk.common.ConfirmationSelection;
import com.torbetix.wpk.common.DeviceMode;
import com.torbetix.wpk.common.KeyedInputMode;
import com.torbetix.wpk.common.MenuStyle;
import com.torbetix.wpk.common.callback.MessageCallback;
import com.torbetix.wpk.common.objects.CashBackResponseParameter;
import com.torbetix.wpk.common.objects.DccResponse;
import com.torbetix.wpk.common.objects.DccResponseParameter;
import com.torbetix.wpk.common.wpkenum.BatteryStatus;
import com.torbetix.wpk.common.wpkenum.ConfigurationMode;
import com.torbetix.wpk.common.wpkenum.ConfigurationTags;
import com.torbetix.wpk.common.wpkenum.ResponseCodes;
import com.torbetix.wpk.logic.helpercmd.objects.DeviceInfo;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayHtmlResult;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayMenuLogicResult;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayMenuParam;
import com.torbetix.wpk.logic.helpercmd.objects.DisplayMessageParam;
import com.torbetix.wpk.logic.helpercmd.objects.KeyedInputParam;
import com.torbetix.wpk.logic.helpercmd.objects.KeyedInputResult;
import com.torbetix.wpk.logic.helpercmd.objects.PrintReceiptParam;

import java.util.List;
import java.util.Map;

/**
 * Provides helper functions that allow a terminal to interact with the user by displaying messges, menus, etc
 */
public interface HelperCommands {

    /**
     * Checks if the WPK is connected to the device.
     *
     * @return true if WPK is connected with the device, else false
     */
    boolean isConnected();


    /**
     * Gets Info about the device and the terminal configuration.
     * 1. <code>DeviceInfo.deviceMode</code> can be: {
     * Idle            = 0x00,
     * Power save mode = 0x01,
     * Logo            = 0x02,
     * Application     = 0x03,
     * Custom logo     = 0x04
     * }
     *
     * @return an instance of DeviceInfo .
     */
    DeviceInfo getDeviceInfo();

    /**
     * Displays a message on the terminal display, until the next <code>displayMessages</code> method is
     * called or a different mode is set via the <code>WpkCommands.setDeviceMode</code> function.
     *
     * @param displayMessages message to display.
     * @return <code>true</code> if the command was accepted.
     */
    boolean displayMessages(DisplayMessageParam... displayMessages);

    /**
     * Sets the mode of the terminal display.
     *
     * @param mode  - mode to set <code>DeviceMode</code>.
     * @return <code>true</code> if the command was accepted.
     */
    boolean setDeviceMode(DeviceMode mode);

    /**
     * Displays a menu for a user to choose an option and returns their selection. The selection is
     * done by arrows up or down on the terminal.
     *
     * @param title - title of the menu to be displayed.
     * @param menuStyle - style of the menu <code>MenuStyle</code>.
     * @param timeOut   - Timeout to return, in seconds. (cancels with selection of zero)
     * @param menuItems - list of menu options.
     * @return <code>DisplayMenuLogicResult</code> if user selected option from the menu. <code>null</code> if no selection.
     */
    DisplayMenuLogicResult showAndGetMenuSelection(String title, MenuStyle menuStyle, long timeOut, DisplayMenuParam... menuItems);

    /**
     * Displays fields ,waits for immediate entry on the terminal keypad and returns the input
     * result. Note that if there are more fields than fit the screen, they will be scrolled.
     *
     * @param keyedInputParam - object contains prompt and field information to display.
     * @param inputMode -  input mode
     * @param timeOut   - timeout, in seconds (cancels with keyin of zero)
     * @return object KeyedInputResult with the input result.
     */
    KeyedInputResult getKeyedInput(KeyedInputParam keyedInputParam, KeyedInputMode inputMode, long timeOut);


    /**
     * Pulls a serial number from a terminal in hex form, eg "00 01 02 03 04 05 06 07"
     *
     * @return the terminal serial number, in hex form
     */
    String getDeviceSerial();



    /**
     * Asks the user for a confirmation on the terminal display.
     *
     * @param timeOut - timeout of the confirmation
     * @return <code>ConfirmationSelection</code> one of the values <code>{ CONTINUE, BACK, CANCEL }</code>.
     */
    ConfirmationSelection getDisplayConfirmation(int timeOut);

    /**
     * Cancel current working process
     */
    void abortCommand();

    /**
     * Connects the WPK to the device.
     *
     * @return <code>true</code> if WPK was able to connect to the device, otherwise <code>false</code>.
     */
    boolean connect();

    /**
     * Disconnect the WPK from the device.
     *
     * @return <code>true</code> if WPK was able to Disconnect to the device, otherwise <code>false</code>.
     */
    boolean disconnect();

    /**
     * Method call to fetch CommPorts from Device
     *
     * @return list of comm ports connected.
     */
    List<String> getCommPorts();

    /**
     * Method to send images or Qpos>
     *
     * @param printReceiptParam - <code>PrintReceiptParam</code> object that includes the information of printed images
     * qpos.
     * @return <code>ResponseCodes</code> resultant Response codes of the print task
     */
    ResponseCodes printReceipt(PrintReceiptParam printReceiptParam);

    /**
     * performDccOnDevice process
     * @param dccResponse - DCC offer to confirm on the device
     * @return the DCC confirmation result from the device
     */
    DccResponseParameter performDccOnDevice(DccResponse dccResponse);

    /**
     * performCashBackOnDevice process
     *
     * @param minReturn - min return value
     * @param message   - message object
     * @return <CashBackResponseParameter> cashback response parameters
     */
    public CashBackResponseParameter performCashBackOnDevice(int minReturn, MessageCallback message);

    /**
     * set RequestId to terminal
     *
     * @param requestId - request id
     */
    void setRequestId(String requestId);

    /**
     * remove request id from terminal
     */
    void removeRequestId();

    /**
     * Displays html page file on the terminal
     * @param fileName - name of the html file
     * @param fileParamaters - parameters of the html file
     * @param operationTimeout - timeout of the operation
     * @param getMenuVolume - optional feature
     * @return the result of displaying the page
     */
    DisplayHtmlResult displayHtml(String fileName, Map<String, String> fileParamaters,
                                    long operationTimeout, boolean getMenuVolume);

    /**
     * Update mPOS file on device
     * @param fileID - id of the file
     * @param fileVersion - version of the file
     * @param fileData - content of the file
     * @return <code>ResponseCodes</code> of the update
     */
    ResponseCodes updateFile(String fileID, String fileVersion, byte[] fileData);

    /**
     * Returns the Terminals battery status
     *
     * @return <code>BatteryStatus</code>
     */
    BatteryStatus getBatteryStatus();

    /**
     * Returns the value in the EMV tag as well
     * @param tag - emv tag
     * @param sourceType - configuration source
     * @param expectedFormat - expected format of the value
     * @return the value of the tag
     */
    String getEmvConfigurationValue(String tag, ConfigurationMode sourceType, ConfigurationTags expectedFormat);
}
