/*
 * Stand-in for the maker's logging library: the params of the current thread that every line shows.
 */
package com.torbetix.wpt.commons.logging;

import java.util.Map;
import java.util.TreeMap;

public final class WpLoggerContext {

    private static final ThreadLocal<Map<String, String>> PARAMS = ThreadLocal.withInitial(TreeMap::new);

    private WpLoggerContext() {
    }

    public static void setParam(final String name, final String value) {
        PARAMS.get().put(name, value);
    }

    public static void removeParam(final String name) {
        PARAMS.get().remove(name);
    }

    static Map<String, String> params() {
        return PARAMS.get();
    }
}
