package com.torbetix.wpk.logic.ped.configuration.objects;

import lombok.Value;

import java.util.List;

/**
 * An HTML file with its supporting files, by path.
 */
@Value
public class HtmlFiles {

    String htmlFile;
    List<String> supportedFiles;
    String fileType;
}
