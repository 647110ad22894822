package com.torbetix.wpk.common.objects;

import lombok.Data;

import java.util.ResourceBundle;

/**
 * What the library knows of the terminal.
 */
@Data
public class TerminalInfo {

    private String serialNumber;
    private EmvConfigurationTags emvConfigurationTags;
    private final MessageBundle messageBundle = new MessageBundle();

    /**
     * Holds the application settings' resource bundle.
     */
    @Data
    public static class MessageBundle {

        private ResourceBundle bundle;
    }
}
