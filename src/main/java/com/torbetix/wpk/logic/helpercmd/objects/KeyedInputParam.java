package com.torbetix.wpk.logic.helpercmd.objects;

import lombok.Value;

import java.util.List;

/**
 * A keyed input: its prompt, as named in the message mapping file, and its fields.
 */
@Value
public class KeyedInputParam {

    String prompt;
    List<String> fields;
}
