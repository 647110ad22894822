/*
 * Tests PedConfigurationImpl against a StandInPed whose serial bytes 0x12 0x34 read back as "12
 * 34". configuration() fills every part of a DeviceConfiguration from the example files and takes
 * only the contactless TLV map as an argument, so the tests can make that part alone fail. The
 * shared TerminalInfo is filled as a side effect of configureDevice, and a HelperCommandsImpl
 * built on it later reads the loaded values back. Failures are checked by their application error
 * codes.
 */
package com.torbetix.wpk.logic.ped.configuration.impl;

import com.torbetix.standin.StandInPed;
import com.torbetix.wpk.common.*;
import com.torbetix.wpk.common.exception.*;
import com.torbetix.wpk.common.objects.*;
import com.torbetix.wpk.common.wpkenum.*;
import com.torbetix.wpk.logic.helpercmd.impl.*;
import com.torbetix.wpk.logic.helpercmd.objects.*;
import com.torbetix.wpk.logic.ped.configuration.objects.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class PedConfigurationImplTest {

    private final StandInPed ped = new StandInPed(new byte[] {0x12, 0x34}, "COM1");
    private final TerminalInfo terminalInfo = new TerminalInfo();
    private final PedConfigurationImpl pedConfiguration = new PedConfigurationImpl(ped, terminalInfo);

    private static KernelTlv tlv(final String hex) {
        return new KernelTlv(Hex.toBytes(hex));
    }

    private static DeviceConfiguration configuration(final Map<String, KernelTlv> ctls) throws IOException {
        final DeviceConfiguration configuration = new DeviceConfiguration();
        // A bundle with the single key shop=Test, and one application-setting tag, 9F35.
        configuration.setAppsetting(new AppSetting(new PropertyResourceBundle(new StringReader("shop=Test")), Map.of("9F35", tlv("22"))));
        configuration.setDeviceMessageIndexFiles(new DeviceMessageIndexFiles("example/messages.properties", "example/prompts.properties"));
        configuration.setMultiLanguageFileParam(new MultiLanguageFileParam("example/language-de.properties", "Deutsch", "de"));
        configuration.setLogoPath("example/logo.png");
        configuration.setHtmlFiles(List.of(new HtmlFiles("example/tip.html", List.of("example/style.css"), "HTML")));
        configuration.setEmvConfiguration(new EmvConfiguration(Map.of("5F2A", tlv("0978"), "9F1C", tlv("3132"))));
        configuration.setCtlsConfiguration(new EmvConfiguration(ctls));
        return configuration;
    }

    /**
     * Passes for WpkKernelException or any subclass, and compares only the error code.
     */
    private static void assertCode(final String code, final Executable executable) {
        assertEquals(code, assertThrows(WpkKernelException.class, executable).getAppErrorCode());
    }

    @Test
    void configuresEveryResourceAndReadsItBack() throws IOException {
        ped.connect();
        final DeviceConfiguration configuration = configuration(Map.of("DF65", tlv("1388")));
        // Device info is null until configureDevice has run.
        assertNull(pedConfiguration.getDeviceInfo());
        assertTrue(pedConfiguration.configureDevice(configuration).isResult());
        // Files are kept under their base names, without the example folder, and the page's
        // supporting stylesheet is loaded along with it.
        assertEquals(Set.of("language-de.properties", "logo.png", "tip.html", "style.css"), ped.getFiles().keySet());
        // The application settings land under the SETTINGS configuration as hex tag-value pairs.
        assertEquals(Map.of("9F35", "22"), ped.getConfigurations().get("SETTINGS"));
        // configureDevice writes back into the MultiLanguageFileParam it was given, marking the
        // language file as taken, and selects the language by its code.
        assertTrue(configuration.getMultiLanguageFileParam().isLanguageFileInjected());
        assertEquals("de", ped.getLanguage());
        assertEquals("Test", terminalInfo.getMessageBundle().getBundle().getString("shop"));
        assertEquals("12 34", terminalInfo.getSerialNumber());
        assertEquals("0978", terminalInfo.getEmvConfigurationTags().getCurrencyCode());
        // DF65 holds hex 1388, which the last assertion reads as decimal 5000; the overall
        // contactless limit is expected as "50.0".
        assertEquals("50.0", terminalInfo.getEmvConfigurationTags().getOverallCtlsLimit());
        assertEquals(new DeviceInfo("12 34", DeviceMode.IDLE), pedConfiguration.getDeviceInfo());
        final HelperCommandsImpl helper = new HelperCommandsImpl(ped, terminalInfo);
        assertEquals("0978", helper.getEmvConfigurationValue("5F2A", ConfigurationMode.EMV, ConfigurationTags.HEX));
        // 9F1C is set only in the EMV map, yet the test expects it under CONTACTLESS mode, as text
        // "12".
        assertEquals("12", helper.getEmvConfigurationValue("9F1C", ConfigurationMode.CONTACTLESS, ConfigurationTags.TEXT));
        assertEquals("5000", helper.getEmvConfigurationValue("DF65", ConfigurationMode.CONTACTLESS, ConfigurationTags.DECIMAL));
    }

    @Test
    void configurationErrorsCarryTheirCodes() throws IOException {
        final DeviceConfiguration configuration = configuration(Map.of());
        final WpkKernelException notConnected = assertThrows(WpkKernelException.class,
                () -> pedConfiguration.configureDevice(configuration));
        // Before connecting, the ped's PED-0001 code must reach the caller in a plain
        // WpkKernelException, not in the WpkPhysicalCommException subclass the ped throws.
        assertEquals(WpkKernelException.class, notConnected.getClass());
        assertEquals("PED-0001", notConnected.getAppErrorCode());
        ped.connect();
        // Every other part matches the first test, so the empty contactless map alone yields
        // WPK-1003.
        assertCode("WPK-1003", () -> pedConfiguration.configureDevice(configuration));
        configuration.setDeviceMessageIndexFiles(new DeviceMessageIndexFiles("example/prompts.properties", "example/messages.properties"));
        // Swapped or missing message files give WPK-1002 while the contactless map is still empty,
        // so this error is reported ahead of WPK-1003.
        assertCode("WPK-1002", () -> pedConfiguration.configureDevice(configuration));
        configuration.setDeviceMessageIndexFiles(null);
        assertCode("WPK-1002", () -> pedConfiguration.configureDevice(configuration));
        configuration.setAppsetting(new AppSetting(null, Map.of()));
        // Bad application settings give WPK-1001 while the message files are also missing, so they
        // are reported ahead of both; a null configuration gives the same code.
        assertCode("WPK-1001", () -> pedConfiguration.configureDevice(configuration));
        assertCode("WPK-1001", () -> pedConfiguration.configureDevice(null));
    }

    @Test
    void upgradesFirmwareWithinRetries(@TempDir final Path dir) throws IOException {
        ped.connect();
        Files.writeString(dir.resolve("fw.bin"), "firmware 2");
        // The meta file holds only the image name, fw.bin, which was written next to it.
        final File metaFile = Files.writeString(dir.resolve("fw.meta"), "fw.bin").toFile();
        ped.setFirmwareRefusals(2);
        // Two refusals outlast a retry count of 1, which allows at most two attempts, so nothing
        // is installed.
        assertFalse(pedConfiguration.upgradeFirmware(1, metaFile));
        assertNull(ped.getFirmware());
        ped.setFirmwareRefusals(2);
        // With a retry count of 2 the third attempt gets past both refusals, so a retry count of n
        // allows n + 1 attempts; the ped records the image name it was sent.
        assertTrue(pedConfiguration.upgradeFirmware(2, metaFile));
        assertEquals("fw.bin", ped.getFirmware());
        // A missing meta file gives WPK-1005, and a meta file naming a missing image gives
        // WPK-1004.
        assertCode("WPK-1005", () -> pedConfiguration.upgradeFirmware(1, dir.resolve("none.meta").toFile()));
        Files.writeString(metaFile.toPath(), "none.bin");
        assertCode("WPK-1004", () -> pedConfiguration.upgradeFirmware(1, metaFile));
    }
}
