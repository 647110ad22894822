package com.torbetix.wpk.physical.comm;

import java.util.List;

/**
 * The caller's link to the PED, handed in to the library.
 */
public interface PedConnection {

    boolean connect();

    boolean disconnect();

    boolean isConnected();

    List<String> getCommPorts();

    /**
     * Sends a command with its fields to the PED; binary data travels as hex digits.
     *
     * @param command the command's name
     * @param fields  the command's fields
     * @return the PED's reply: "00" and the reply's fields, or an error code and its message
     * @throws com.torbetix.wpk.physical.comm.exception.WpkPhysicalCommException when the link fails
     */
    String[] send(String command, String... fields);
}
