package com.torbetix.wpk.logic.ped.configuration.impl;

import com.torbetix.wpk.common.DeviceKeyedInputMessageIndexMapping;
import com.torbetix.wpk.common.Hex;
import com.torbetix.wpk.common.exception.WpkExceptionMessages;
import com.torbetix.wpk.common.exception.WpkKernelException;
import com.torbetix.wpk.common.objects.EmvConfigurationTags;
import com.torbetix.wpk.common.objects.KernelTlv;
import com.torbetix.wpk.common.objects.TerminalInfo;
import com.torbetix.wpk.hal.device.driver.exception.WpkDeviceDriverException;
import com.torbetix.wpk.hal.device.wrapper.HalWrapper;
import com.torbetix.wpk.hal.device.wrapper.exception.WpkDeviceWrapperException;
import com.torbetix.wpk.hal.device.wrapper.factories.HardwareAbstractionFactory;
import com.torbetix.wpk.hal.device.wrapper.objects.ApplicationSettingsWrapper;
import com.torbetix.wpk.hal.device.wrapper.objects.CtlsConfigurationWrapperParam;
import com.torbetix.wpk.hal.device.wrapper.objects.EmvConfigurationWrapperParam;
import com.torbetix.wpk.logic.helpercmd.impl.HelperCommandsImpl;
import com.torbetix.wpk.logic.helpercmd.objects.DeviceInfo;
import com.torbetix.wpk.logic.ped.configuration.PedConfiguration;
import com.torbetix.wpk.logic.ped.configuration.objects.DeviceConfiguration;
import com.torbetix.wpk.logic.ped.configuration.objects.DeviceConfigurationResult;
import com.torbetix.wpk.logic.ped.configuration.objects.HtmlFiles;
import com.torbetix.wpk.logic.ped.configuration.objects.LogicMapper;
import com.torbetix.wpk.physical.comm.PedConnection;
import com.torbetix.wpk.physical.comm.exception.WpkPhysicalCommException;
import com.torbetix.wpt.commons.logging.Logger;
import com.torbetix.wpt.commons.logging.LoggerFactory;
import com.torbetix.wpt.commons.logging.WpLoggerContext;
import com.torbetix.wpt.commons.logging.aspect.annotation.Loggable;

import java.io.File;
import java.util.UUID;

/**
 * Implementation to configure the PED by loading all required files and configurations like
 * <br>- Application Settings
 * <br>- Logo Files
 * <br>- HTML files
 * <br>- Multi-Language files
 * <br>- EMV and Contactless configuration
 */
public class PedConfigurationImpl implements PedConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(PedConfigurationImpl.class);

    /**
     * Stays null until configureDevice runs, and is replaced on every call, so getDeviceInfo
     * returns null before the first configuration.
     */
    private DeviceInfo deviceInfo = null;
    private final TerminalInfo terminalInfo;
    private final LogicMapper mapper;
    private final HalWrapper halWrapper;
    private final HelperCommandsImpl helperCommandsImpl;
    private final EmvConfigurationTags emvConfigurationTags;

    public PedConfigurationImpl(final PedConnection pedConnection, final TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
        this.mapper = new LogicMapper();
        this.halWrapper = new HardwareAbstractionFactory().getHalWrapper(pedConnection, terminalInfo);
        this.helperCommandsImpl = new HelperCommandsImpl(pedConnection, terminalInfo);
        this.emvConfigurationTags = new EmvConfigurationTags();
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    @Loggable
    public DeviceConfigurationResult configureDevice(final DeviceConfiguration deviceConfiguration) {
        return this.configureDeviceBody(this, deviceConfiguration);
    }
    
    /**
     * Copies the currency code (tag 5F2A) and the overall contactless limit (tag DF65) from the
     * mapped configurations into the shared EmvConfigurationTags, then attaches it to
     * terminalInfo. Both tags must be in their maps. A missing one makes tlv null, and the
     * NullPointerException surfaces from configureDeviceBody as a PED configuration error.
     */
    private void setRequiredConfiguration(EmvConfigurationWrapperParam hwWrapperEmvConfig,
			CtlsConfigurationWrapperParam hwWrapperCtlsConfig) {
		String currencyCodeValue = null;
		String overallCtlsLimitValue = null;
		
		KernelTlv tlv;
		
		tlv = hwWrapperEmvConfig.getKernelTlv().get("5F2A");
		currencyCodeValue = Hex.toString(tlv.getValue());
		// Only a non-null currency code replaces the stored one.
		if(currencyCodeValue != null) {
			emvConfigurationTags.setCurrencyCode(currencyCodeValue);
		}
		
		tlv = hwWrapperCtlsConfig.getKernelTlv().get("DF65");
		overallCtlsLimitValue = Hex.toString(tlv.getValue());
		// The limit is taken as hundredths, so a decimal value of 5000 is stored as "50.0" and
		// 1234 as "12.34".
		double dCtlsOverallLimit = Hex.hexToDecimal(overallCtlsLimitValue) / 100.0;
		// A zero limit is not stored, so any limit set by an earlier call on this instance is
		// kept.
		if(dCtlsOverallLimit != 0){
			overallCtlsLimitValue = Double.toString(dCtlsOverallLimit);
			emvConfigurationTags.setOverallCtlsLimit(overallCtlsLimitValue);
		}
		
		//Store the emv data to the terminalInfo
		if (null != this.emvConfigurationTags) {
			terminalInfo.setEmvConfigurationTags(this.emvConfigurationTags);
		}

	}

    /**
     * Upgrades the Firmware.
     *
     * @param retryCount - Number of retries to be attempted before considering firmware upgrade as failed.
     * @param metaFile   - firmware meta file
     * @return true if firmware upgrade is successful
     */
    @Override
    @Loggable
    public boolean upgradeFirmware(final int retryCount, final File metaFile) {
        return this.upgradeFirmwareBody(this, retryCount, metaFile);
    }

    /**
     * Loads all the required configuration and resources in the PED.
     *
     * @param deviceConfiguration a DeviceConfiguration object.
     * @return a DeviceConfigurationResult object.
     */
    final DeviceConfigurationResult configureDeviceBody(final PedConfigurationImpl self, final DeviceConfiguration deviceConfiguration) {
        // A missing configuration, application setting or bundle is rejected here. Because this check
        // runs before the try, the exception is not logged, and the correlation id is not touched.
        if (deviceConfiguration == null || deviceConfiguration.getAppsetting() == null || deviceConfiguration.getAppsetting().getBundle() == null) {
            throw new WpkKernelException(WpkExceptionMessages.WPK_EXCEPTION_RESOURCE_BUNDLE_NOT_LOADED_PROPERLY.getErrorCode(),
                    WpkExceptionMessages.WPK_EXCEPTION_RESOURCE_BUNDLE_NOT_LOADED_PROPERLY.getErrorMessage(), "",
                    "wpk-logic : configureDevice()", WpkExceptionMessages.WPK_EXCEPTION_RESOURCE_BUNDLE_NOT_LOADED_PROPERLY.getErrorRecoveryAction());
        }
        // The bundle is installed on terminalInfo before any device command is sent.
        self.terminalInfo.getMessageBundle().setBundle(deviceConfiguration.getAppsetting().getBundle());

        final DeviceConfigurationResult configurationResult = new DeviceConfigurationResult();

        try {

            // get device serial number for logging
            self.deviceInfo = self.helperCommandsImpl.getDeviceInfo();

            // The serial number is only updated when device info came back, otherwise the previous
            // value stays on terminalInfo.
            if (null != self.deviceInfo) {
                self.terminalInfo.setSerialNumber(self.deviceInfo.getSerialNumber());
            }

            // A new correlation id is set on every attempt. Only the error handlers below remove
            // it.
            WpLoggerContext.setParam("correlationId", UUID.randomUUID().toString());

            // Validate message files
            if (deviceConfiguration.getDeviceMessageIndexFiles() == null) {
                throw new WpkKernelException(WpkExceptionMessages.WPK_EXCEPTION_MESSAGE_MAPPING_FILE_INVALID.getErrorCode(),
                        WpkExceptionMessages.WPK_EXCEPTION_MESSAGE_MAPPING_FILE_INVALID.getErrorMessage(), "",
                        "wpk-logic : configureDevice()", WpkExceptionMessages.WPK_EXCEPTION_MESSAGE_MAPPING_FILE_INVALID.getErrorRecoveryAction());
            }

            // Load device message index mapping
            DeviceKeyedInputMessageIndexMapping.loadMapping(
                deviceConfiguration.getDeviceMessageIndexFiles().getMessageDefinitionFile(),
                deviceConfiguration.getDeviceMessageIndexFiles().getMessageMappingFile()
            );

            // Building request object to configure Application parameters of a PED device to drive kernel to further processing.
            final ApplicationSettingsWrapper request = self.mapper.deviceConfigMapper(deviceConfiguration);

            // Load Multi-Language File
            self.halWrapper.loadMultiLanguageFile(deviceConfiguration.getMultiLanguageFileParam());

            // Invoke HAL Wrapper to configure Application Setting
            self.halWrapper.configureApplicationSetting(request);

            // Load Logo Image
            self.halWrapper.loadImageLogo(deviceConfiguration.getLogoPath());

            // Loading All HTML files to Device
            if (deviceConfiguration.getHtmlFiles() != null && !deviceConfiguration.getHtmlFiles().isEmpty()) {
                // Null entries are skipped. A null or empty list loads no HTML files.
                for (final HtmlFiles htmlFiles : deviceConfiguration.getHtmlFiles()) {
                    if (htmlFiles != null) {
                        self.halWrapper.loadHtmlFiles(htmlFiles.getHtmlFile(), htmlFiles.getSupportedFiles(), htmlFiles.getFileType());
                    }
                }
            }

            // Mapping POJO object (ex: EmvConfiguration, CtlsConfiguration )' from logic to Hal Wrapper Pojo objects
            final EmvConfigurationWrapperParam hwWrapperEmvConfig = self.mapper.mapEmvConfig(deviceConfiguration, self.terminalInfo);
            // Both configurations are mapped before either is loaded, because the contactless load
            // also takes the EMV configuration.
            final CtlsConfigurationWrapperParam hwWrapperCtlsConfig = self.mapper.mapCtlsConfig(deviceConfiguration, self.terminalInfo);

            // Emv Configuration - load the AIDs/CAPKs into the device memory.
            self.halWrapper.loadEmvConfiguration(hwWrapperEmvConfig);

            // CTls Configuration - Load the Contactless configuration into the device memory for
            // AIDs/CAPKs into the device memory.
            self.halWrapper.loadCtlsConfiguration(hwWrapperCtlsConfig, hwWrapperEmvConfig);

            // set emv and Ctls config data to terminalInfo
            self.setRequiredConfiguration(hwWrapperEmvConfig, hwWrapperCtlsConfig);

            // test for null
            if (null != deviceConfiguration.getMultiLanguageFileParam()) {
                // The display language is switched only after every other resource has loaded, and
                // only when the language file reports it was injected.
                if (deviceConfiguration.getMultiLanguageFileParam().isLanguageFileInjected()) {
                    LOGGER.info("LANGUAGE_CHANGED",
                            () -> deviceConfiguration.getMultiLanguageFileParam().getLanguageName());

                    // Select the display language
                    self.halWrapper.selectDisplayLanguage(deviceConfiguration.getMultiLanguageFileParam().getLanguageCode());
                }
            }

            LOGGER.info("CONFIGURATION_SUCCESS");
            configurationResult.setResult(true);
            return configurationResult;
        } catch (final WpkDeviceDriverException | WpkDeviceWrapperException | WpkPhysicalCommException wpk) {
            // Driver, wrapper and communication failures are rethrown as WpkKernelException. The
            // original code, message, reason, source, recovery action and cause are kept.
            LOGGER.error("ERROR_MSG", wpk);
            WpLoggerContext.removeParam("correlationId");
            throw new WpkKernelException(wpk.getAppErrorCode(), wpk.getAppErrorMessage(), wpk.getAppErrorReason(), wpk.getAppErrorSource(),
                    wpk.getAppErrorRecoveryAction(), wpk.getThrowable());

        } catch (final WpkKernelException wpk) {
            // Kernel exceptions, including the message mapping check above, pass through unchanged
            // so their own error codes reach the caller.
            LOGGER.error("ERROR_MSG", wpk);
            WpLoggerContext.removeParam("correlationId");
            throw wpk;
        } catch (final Exception ex) {
            // Any other failure becomes a PED configuration error with the original exception as
            // its cause.
            LOGGER.error("ERROR_MSG", ex);
            WpLoggerContext.removeParam("correlationId");
            throw new WpkKernelException(WpkExceptionMessages.WPK_EXCEPTION_PED_CONFIGURATION.getErrorCode(),
                    WpkExceptionMessages.WPK_EXCEPTION_PED_CONFIGURATION.getErrorMessage(), "",
                    "wpk-logic : configureDevice()", WpkExceptionMessages.WPK_EXCEPTION_PED_CONFIGURATION.getErrorRecoveryAction(), ex);
        }
    }

    /**
     * Upgrades the Firmware.
     *
     * @param retryCount - Number of retries to be attempted before considering firmware upgrade as failed.
     * @param metaFile   - firmware meta file
     * @return true if firmware upgrade is successful
     */
    final boolean upgradeFirmwareBody(final PedConfigurationImpl self, final int retryCount, final File metaFile) {
        boolean status;
        // The meta file must be an existing regular file. A null, missing or directory path raises
        // META_FILE_NOT_FOUND without contacting the device.
        if (metaFile != null && metaFile.exists() && metaFile.isFile()) {
            try {
                // The device result is returned as it is. A false result is a failed upgrade that
                // does not raise an exception.
                status = self.halWrapper.upgradeFirmware(retryCount, metaFile);
            } catch (final WpkDeviceDriverException | WpkDeviceWrapperException | WpkPhysicalCommException wpk) {
                LOGGER.error("ERROR_MSG", wpk);

                // Same mapping as in configureDeviceBody, so callers only ever see
                // WpkKernelException from this method.
                throw new WpkKernelException(wpk.getAppErrorCode(), wpk.getAppErrorMessage(), wpk.getAppErrorReason(), wpk.getAppErrorSource(),
                        wpk.getAppErrorRecoveryAction(), wpk.getThrowable());
            } catch (final WpkKernelException wpk) {
                LOGGER.error("ERROR_MSG", wpk);

                throw wpk;
            } catch (final Exception ex) {
                // Unexpected failures are reported as FIRMWARE_UPGRADE_FAILED, keeping the
                // original exception as the cause.
                LOGGER.error("ERROR_MSG", ex);

                throw new WpkKernelException(
                        WpkExceptionMessages.WPK_EXCEPTION_FIRMWARE_UPGRADE_FAILED.getErrorCode(),
                        WpkExceptionMessages.WPK_EXCEPTION_FIRMWARE_UPGRADE_FAILED.getErrorMessage(),
                        "Firmware Upgrade Failed",
                        "wpk-logic : upgradeFirmware()",
                        WpkExceptionMessages.WPK_EXCEPTION_FIRMWARE_UPGRADE_FAILED.getErrorRecoveryAction(),
                        ex
                );
            }
        } else {
            throw new WpkKernelException(
                    WpkExceptionMessages.WPK_EXCEPTION_FIRMWARE_UPGRADE_META_FILE_NOT_FOUND.getErrorCode(),
                    WpkExceptionMessages.WPK_EXCEPTION_FIRMWARE_UPGRADE_META_FILE_NOT_FOUND.getErrorMessage(),
                    "Firmware Upgrade Meta File not found or invalid",
                    "wpk-logic : upgradeFirmware()",
                    WpkExceptionMessages.WPK_EXCEPTION_FIRMWARE_UPGRADE_META_FILE_NOT_FOUND.getErrorRecoveryAction()
            );
        }

        // Reached only after the device call returned. Every other path throws, so status is
        // always assigned here.
        return status;
    }
}
