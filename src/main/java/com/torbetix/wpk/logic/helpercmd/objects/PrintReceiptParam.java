package com.torbetix.wpk.logic.helpercmd.objects;

import lombok.Value;

import java.util.List;

/**
 * The images and QR codes of a receipt.
 */
@Value
public class PrintReceiptParam {

    List<byte[]> images;
    List<String> qrCodes;
}
