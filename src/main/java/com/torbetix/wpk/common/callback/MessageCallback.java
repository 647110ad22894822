package com.torbetix.wpk.common.callback;

import com.torbetix.wpk.common.objects.DccRequestParameter;
import com.torbetix.wpk.common.objects.DccResponse;
import com.torbetix.wpk.common.wpkenum.WpkNotification;

/**
 * The caller's callback, handed in to the library.
 */
public interface MessageCallback {

    /** Gives the DCC offer for the request, or null for none. */
    DccResponse getDccOffer(DccRequestParameter dccRequestParameter);

    /** Tells the caller what happened. */
    void sendNotification(WpkNotification notification);
}
