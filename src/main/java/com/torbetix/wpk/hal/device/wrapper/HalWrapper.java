package com.torbetix.wpk.hal.device.wrapper;

import com.torbetix.wpk.common.Hex;
import com.torbetix.wpk.common.objects.KernelTlv;
import com.torbetix.wpk.common.wpkenum.ConfigurationMode;
import com.torbetix.wpk.hal.device.wrapper.exception.WpkDeviceWrapperException;
import com.torbetix.wpk.hal.device.wrapper.objects.ApplicationSettingsWrapper;
import com.torbetix.wpk.hal.device.wrapper.objects.CtlsConfigurationWrapperParam;
import com.torbetix.wpk.hal.device.wrapper.objects.EmvConfigurationWrapperParam;
import com.torbetix.wpk.logic.ped.configuration.objects.MultiLanguageFileParam;
import com.torbetix.wpk.physical.comm.PedConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Sends every PED command over the PED connection, and builds the commands that load the PED.
 */
public class HalWrapper {

    private static final String SUCCESS = "00";
    private final PedConnection pedConnection;

    public HalWrapper(final PedConnection pedConnection) {
        this.pedConnection = pedConnection;
    }

    /**
     * Sends a command to the PED, and gives the fields of its reply.
     *
     * @throws WpkDeviceWrapperException when the PED answers with an error
     */
    public String[] send(final String command, final String... fields) {
        final String[] reply = pedConnection.send(command, fields);
        if (!SUCCESS.equals(reply[0])) {
            throw new WpkDeviceWrapperException(reply[0], reply[1], "PED refused " + command,
                    "wpk-hal : " + command, "Check the PED and retry");
        }
        return Arrays.copyOfRange(reply, 1, reply.length);
    }

    /**
     * Loads the language file; once the PED took it, the parameter reports it injected.
     *
     * @param multiLanguageFileParam the language file, or null for none
     */
    public void loadMultiLanguageFile(final MultiLanguageFileParam multiLanguageFileParam) throws IOException {
        if (multiLanguageFileParam != null) {
            load("LANGUAGE", multiLanguageFileParam.getLanguageFile());
            multiLanguageFileParam.setLanguageFileInjected(true);
        }
    }

    public void configureApplicationSetting(final ApplicationSettingsWrapper applicationSettings) {
        loadTlv("SETTINGS", applicationSettings.getKernelTlv());
    }

    public void loadImageLogo(final String logoPath) throws IOException {
        load("LOGO", logoPath);
    }

    public void loadHtmlFiles(final String htmlFile, final List<String> supportedFiles, final String fileType)
            throws IOException {
        load(fileType, htmlFile);
        for (final String supportedFile : supportedFiles) {
            load(fileType, supportedFile);
        }
    }

    public void loadEmvConfiguration(final EmvConfigurationWrapperParam emvConfiguration) {
        loadTlv(ConfigurationMode.EMV.name(), emvConfiguration.getKernelTlv());
    }

    /**
     * Loads the contactless configuration over the EMV one: a tag it does not set keeps the EMV value.
     */
    public void loadCtlsConfiguration(final CtlsConfigurationWrapperParam ctlsConfiguration,
                                      final EmvConfigurationWrapperParam emvConfiguration) {
        final Map<String, KernelTlv> kernelTlv = new HashMap<>(emvConfiguration.getKernelTlv());
        kernelTlv.putAll(ctlsConfiguration.getKernelTlv());
        loadTlv(ConfigurationMode.CONTACTLESS.name(), kernelTlv);
    }

    public void selectDisplayLanguage(final String languageCode) {
        send("SELECT_LANGUAGE", languageCode);
    }

    /**
     * Sends the firmware that the meta file names, beside it, until the PED installs it.
     *
     * @param retryCount how often to send it again while the PED refuses it
     * @param metaFile   the firmware meta file
     * @return true if the PED installed the firmware
     */
    public boolean upgradeFirmware(final int retryCount, final File metaFile) throws IOException {
        final Path firmware = metaFile.toPath().resolveSibling(Files.readString(metaFile.toPath()).trim());
        final String data = Hex.toString(Files.readAllBytes(firmware));
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            if ("1".equals(send("FIRMWARE", firmware.getFileName().toString(), data)[0])) {
                return true;
            }
        }
        return false;
    }

    private void load(final String fileType, final String file) throws IOException {
        final Path path = Path.of(file);
        send("LOAD", fileType, path.getFileName().toString(), Hex.toString(Files.readAllBytes(path)));
    }

    private void loadTlv(final String configuration, final Map<String, KernelTlv> kernelTlv) {
        send("TLV", fields(kernelTlv.entrySet().stream()
                .map(tlv -> tlv.getKey() + "=" + Hex.toString(tlv.getValue().getValue())), configuration));
    }

    /**
     * Builds a command's fields: the first ones, then the values.
     */
    public static String[] fields(final Stream<String> values, final String... first) {
        return Stream.concat(Arrays.stream(first), values).toArray(String[]::new);
    }
}
