package com.torbetix.wpk.logic.helpercmd.objects;

import lombok.Value;

import java.util.List;

/**
 * The values keyed in, one a field.
 */
@Value
public class KeyedInputResult {

    List<String> values;
}
