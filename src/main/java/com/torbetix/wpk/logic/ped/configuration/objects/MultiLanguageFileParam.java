package com.torbetix.wpk.logic.ped.configuration.objects;

import lombok.Data;

/**
 * The language file, by path, with its language's name and code.
 */
@Data
public class MultiLanguageFileParam {

    private final String languageFile;
    private final String languageName;
    private final String languageCode;
    /** Set when the PED took the language file. */
    private boolean languageFileInjected;
}
