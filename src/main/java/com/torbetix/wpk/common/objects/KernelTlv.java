package com.torbetix.wpk.common.objects;

import lombok.Value;

/**
 * A kernel TLV: its value as bytes.
 */
@Value
public class KernelTlv {

    byte[] value;
}
