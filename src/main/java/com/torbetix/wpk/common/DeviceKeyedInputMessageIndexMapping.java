package com.torbetix.wpk.common;

import com.torbetix.wpk.common.exception.WpkExceptionMessages;
import com.torbetix.wpk.common.exception.WpkKernelException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Maps each keyed-input prompt to the index of the PED message that shows it.
 */
public final class DeviceKeyedInputMessageIndexMapping {

    private static final WpkExceptionMessages INVALID = WpkExceptionMessages.WPK_EXCEPTION_MESSAGE_MAPPING_FILE_INVALID;
    private static final Properties MAPPING = new Properties();

    private DeviceKeyedInputMessageIndexMapping() {
    }

    /**
     * Loads the mapping of prompts to message indexes, each of which the definition file must define.
     *
     * @param definitionFile properties of the PED's messages: index=text
     * @param mappingFile    properties of the prompts: prompt=index
     */
    public static void loadMapping(final String definitionFile, final String mappingFile) {
        final Properties mapping = read(mappingFile);
        if (!read(definitionFile).keySet().containsAll(mapping.values())) {
            throw invalid("A prompt is mapped to an undefined message index", null);
        }
        MAPPING.clear();
        MAPPING.putAll(mapping);
    }

    /** Gives the index of the PED message that shows the prompt. */
    public static String getMessageIndex(final String prompt) {
        return MAPPING.getProperty(prompt);
    }

    private static Properties read(final String file) {
        final Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(file))) {
            properties.load(reader);
        } catch (final IOException e) {
            throw invalid("Cannot read " + file, e);
        }
        return properties;
    }

    private static WpkKernelException invalid(final String reason, final Throwable cause) {
        return new WpkKernelException(INVALID.getErrorCode(), INVALID.getErrorMessage(), reason,
                "wpk-logic : loadMapping()", INVALID.getErrorRecoveryAction(), cause);
    }
}
