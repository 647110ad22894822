/*
 * Example: connects to the stand-in PED from stubs/, configures it with the sample files beside
 * this one, shows a menu, takes keyed input and runs a DCC transaction. From the project root:
 *   mvn -B -q compile && java -cp target/classes example/Example.java
 */
import com.torbetix.standin.StandInPed;
import com.torbetix.wpk.common.*;
import com.torbetix.wpk.common.callback.*;
import com.torbetix.wpk.common.objects.*;
import com.torbetix.wpk.common.wpkenum.*;
import com.torbetix.wpk.hal.device.wrapper.objects.*;
import com.torbetix.wpk.logic.helpercmd.impl.*;
import com.torbetix.wpk.logic.helpercmd.objects.*;
import com.torbetix.wpk.logic.paymentlogic.objects.*;
import com.torbetix.wpk.logic.paymentlogic.processing.*;
import com.torbetix.wpk.logic.ped.configuration.impl.*;
import com.torbetix.wpk.logic.ped.configuration.objects.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public class Example {

    public static void main(final String[] args) throws IOException {
        // ped is the PedConnection that both HelperCommandsImpl and PedConfigurationImpl send
        // through, and terminalInfo is the one object both of them are handed.
        final StandInPed ped = new StandInPed(new byte[] {0x10, 0x20, 0x30, 0x40}, "COM1");
        final TerminalInfo terminalInfo = new TerminalInfo();
        final HelperCommandsImpl helper = new HelperCommandsImpl(ped, terminalInfo);
        System.out.println("connected: " + helper.connect() + " on " + helper.getCommPorts());

        final DeviceConfiguration configuration = new DeviceConfiguration();
        // PropertyResourceBundle reads the whole reader when it is built, so closing the reader at
        // the end of the try block leaves the bundle complete.
        try (Reader settings = Files.newBufferedReader(Path.of("example/settings.properties"))) {
            configuration.setAppsetting(new AppSetting(new PropertyResourceBundle(settings), Map.of("9F35", tlv("22"))));
        }
        configuration.setDeviceMessageIndexFiles(
                new DeviceMessageIndexFiles("example/messages.properties", "example/prompts.properties"));
        configuration.setMultiLanguageFileParam(new MultiLanguageFileParam("example/language-de.properties", "Deutsch", "de"));
        configuration.setLogoPath("example/logo.png");
        configuration.setHtmlFiles(List.of(new HtmlFiles("example/tip.html", List.of("example/style.css"), "HTML")));
        // 9F1C and 9F16 hold the terminal and merchant ids as text: "TERM0001" and "SHOP1"
        configuration.setEmvConfiguration(new EmvConfiguration(Map.of("9F1C", tlv("5445524D30303031"),
                "9F16", tlv("53484F5031"), "9F1A", tlv("0826"), "5F2A", tlv("0826"))));
        // The contactless set holds only DF65; its bytes 0x13 0x88, read back with
        // ConfigurationTags.DECIMAL through getEmvConfigurationValue, would give 5000.
        configuration.setCtlsConfiguration(new EmvConfiguration(Map.of("DF65", tlv("1388"))));
        System.out.println("configured: " + new PedConfigurationImpl(ped, terminalInfo).configureDevice(configuration)
                + " " + terminalInfo);

        // The queued values line up with what the later calls parse: "2" as a 1-based menu
        // selection picks menuItems[1], "Tip"; "150" as the keyed value; and "CONTINUE" is the
        // name ConfirmationSelection.valueOf needs for a DCC offer to count as accepted.
        ped.type("2", "150", "CONTINUE");
        System.out.println("menu: " + helper.showAndGetMenuSelection("Tip?", MenuStyle.LIST, 30,
                new DisplayMenuParam("No tip"), new DisplayMenuParam("Tip")));
        // The prompt "TIP" is turned into a PED message index through
        // DeviceKeyedInputMessageIndexMapping; a prompt missing from the loaded mapping sends a
        // null index.
        System.out.println("keyed: " + helper.getKeyedInput(
                new KeyedInputParam("TIP", List.of("Tip amount")), KeyedInputMode.NUMERIC, 30));

        final TransactionStartWrapperResult transaction = new TransactionStartWrapperResult();
        // Amount and currency are text. With "1150" the callback below offers 1150 × 1.166 / 100 =
        // 13.409, formatted as "13.41".
        transaction.setTotalTransactionAmount("1150");
        transaction.setTransactionCurrencyCode("0826");
        final MessageCallback callback = new MessageCallback() {
            @Override
            public DccResponse getDccOffer(final DccRequestParameter request) {
                System.out.println("DCC offer asked for: " + request);
                final double euros = Long.parseLong(request.getTotalTransactionAmount()) * 1.166 / 100;
                // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is,
                // and the last argument leaves issDccOfferAccepted false.
                return new DccResponse("0978", "EUR", String.format(Locale.ROOT, "%.2f", euros), false);
            }

            @Override
            public void sendNotification(final WpkNotification notification) {
                System.out.println("notified: " + notification);
            }
        };
        new ProcessDcc(configuration.getEmvConfiguration()).processDccTransaction(new TransactionStartParam(true, "1.0", "SALE"),
                transaction, callback, helper, configuration.getEmvConfiguration(),
                new InitTransactionResult(terminalInfo.getSerialNumber()));
        System.out.println("transaction: " + transaction);
    }

    private static KernelTlv tlv(final String hex) {
        // Hex.toBytes turns each pair of hex digits into one byte, so "0826" becomes {0x08, 0x26};
        // an odd digit count or a non-hex character throws IllegalArgumentException.
        return new KernelTlv(Hex.toBytes(hex));
    }
}
