package com.torbetix.wpk.common.objects;

import lombok.Value;

import java.util.Map;

/**
 * An EMV configuration: its kernel TLVs by tag.
 */
@Value
public class EmvConfiguration {

    Map<String, KernelTlv> kernelTlv;
}
