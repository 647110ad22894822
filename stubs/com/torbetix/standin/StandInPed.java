/*
 * Stand-in PED: a plain replacement for the card terminal, a device that is not rebuilt here. It
 * keeps the state a PED keeps and answers each command from it. What a cardholder would key in is
 * typed in beforehand (type); a command that finds no key ends as the PED's timeout does. What it
 * shows, it prints.
 */
package com.torbetix.standin;

import com.torbetix.wpk.common.Hex;
import com.torbetix.wpk.common.wpkenum.BatteryStatus;
import com.torbetix.wpk.physical.comm.PedConnection;
import com.torbetix.wpk.physical.comm.exception.WpkPhysicalCommException;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

@Getter
public class StandInPed implements PedConnection {

    private static final String OK = "00";
    private final List<String> commPorts;
    private final byte[] serial;
    private final Deque<String> keys = new ArrayDeque<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileVersions = new HashMap<>();
    private final Map<String, Map<String, String>> configurations = new HashMap<>();
    private boolean connected;
    private int mode;
    private List<String> display = List.of();
    private String language;
    private String firmware;
    private String requestId;
    @Setter
    private BatteryStatus batteryStatus = BatteryStatus.FULL;
    @Setter
    private int volume = 5;
    /** How many firmware loads the PED refuses before it installs one. */
    @Setter
    private int firmwareRefusals;

    public StandInPed(final byte[] serial, final String... commPorts) {
        this.serial = serial;
        this.commPorts = List.of(commPorts);
    }

    /** Types in, beforehand, the keys the cardholder presses. */
    public void type(final String... typed) {
        keys.addAll(Arrays.asList(typed));
    }

    @Override
    public boolean connect() {
        connected = true;
        return true;
    }

    @Override
    public boolean disconnect() {
        connected = false;
        return true;
    }

    @Override
    public String[] send(final String command, final String... fields) {
        if (!connected) {
            throw new WpkPhysicalCommException("PED-0001", "PED not connected", "Sent " + command + " while not connected",
                    "stand-in PED", "Connect to the PED");
        }
        switch (command) {
            case "INFO":
                return reply(Hex.toString(serial), String.valueOf(mode));
            case "BATTERY":
                return reply(batteryStatus.name());
            case "DISPLAY":
                show(fields);
                return reply();
            case "MODE":
                mode = Integer.parseInt(fields[0]);
                display = List.of();
                return reply();
            case "MENU":
                show(fields[0], String.join(" / ", from(3, fields)));
                return reply(key("0"));
            case "KEYIN":
                show("message " + fields[0], String.join(" / ", from(3, fields)));
                final List<String> values = new ArrayList<>();
                for (int field = 3; field < fields.length; field++) {
                    values.add(keys.poll());
                }
                return values.contains(null) ? reply() : reply(values.toArray(String[]::new));
            case "CONFIRM":
                return reply(key("CANCEL"));
            case "ABORT":
                keys.clear();
                return reply();
            case "AMOUNT":
                show("Cashback amount, at least " + fields[0]);
                return reply(key("0"));
            case "HTML":
                final byte[] page = files.get(fields[0]);
                if (page == null) {
                    return new String[] {"PED-0002", "No file " + fields[0]};
                }
                String html = new String(page);
                for (final String parameter : from(2, fields)) {
                    final String[] nameValue = parameter.split("=", 2);
                    html = html.replace("${" + nameValue[0] + "}", nameValue[1]);
                }
                show(html);
                return reply(key("0"), String.valueOf(volume));
            case "PRINT":
                final int images = Integer.parseInt(fields[0]);
                show(images + " images, QR codes: " + String.join(" / ", from(1 + images, fields)));
                return reply();
            case "REQUEST_ID":
                requestId = fields.length == 0 ? null : fields[0];
                return reply();
            case "UPDATE":
                files.put(fields[0], Hex.toBytes(fields[2]));
                fileVersions.put(fields[0], fields[1]);
                return reply();
            case "LOAD":
                files.put(fields[1], Hex.toBytes(fields[2]));
                return reply();
            case "TLV":
                final Map<String, String> tlvs = new HashMap<>();
                for (final String tlv : from(1, fields)) {
                    final String[] tagValue = tlv.split("=");
                    tlvs.put(tagValue[0], tagValue[1]);
                }
                configurations.put(fields[0], tlvs);
                return reply();
            case "CONFIG_VALUE":
                final String value = configurations.getOrDefault(fields[0], Map.of()).get(fields[1]);
                return value == null ? new String[] {"PED-0003", "No tag " + fields[1]} : reply(value);
            case "SELECT_LANGUAGE":
                language = fields[0];
                return reply();
            case "FIRMWARE":
                if (firmwareRefusals > 0) {
                    firmwareRefusals--;
                    return reply("0");
                }
                firmware = fields[0];
                return reply("1");
            default:
                return new String[] {"PED-0004", "Unknown command " + command};
        }
    }

    private static List<String> from(final int first, final String... fields) {
        return Arrays.asList(fields).subList(first, fields.length);
    }

    private String key(final String onTimeout) {
        return Objects.requireNonNullElse(keys.poll(), onTimeout);
    }

    private void show(final String... lines) {
        display = List.of(lines);
        display.forEach(line -> System.out.println("PED> " + line));
    }

    private static String[] reply(final String... fields) {
        return Stream.concat(Stream.of(OK), Stream.of(fields)).toArray(String[]::new);
    }
}
