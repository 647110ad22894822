/*
 * Builds a new HalWrapper over the given PedConnection on each call, so callers that want one
 * shared wrapper must keep the instance it returns.
 */
package com.torbetix.wpk.hal.device.wrapper.factories;

import com.torbetix.wpk.common.objects.TerminalInfo;
import com.torbetix.wpk.hal.device.wrapper.HalWrapper;
import com.torbetix.wpk.physical.comm.PedConnection;

/**
 * Gives the HAL wrapper of a PED connection.
 */
public class HardwareAbstractionFactory {

    public HalWrapper getHalWrapper(final PedConnection pedConnection, final TerminalInfo terminalInfo) {
        return new HalWrapper(pedConnection);
    }
}
