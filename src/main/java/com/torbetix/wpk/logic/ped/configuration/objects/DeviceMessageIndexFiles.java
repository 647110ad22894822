package com.torbetix.wpk.logic.ped.configuration.objects;

import lombok.Value;

/**
 * Paths of the PED's message definition file and of the keyed-input prompt mapping file.
 */
@Value
public class DeviceMessageIndexFiles {

    String messageDefinitionFile;
    String messageMappingFile;
}
