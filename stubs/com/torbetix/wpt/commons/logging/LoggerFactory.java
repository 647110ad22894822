/*
 * Stand-in for the maker's logging library: gives the logger of a class.
 */
package com.torbetix.wpt.commons.logging;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(final Class<?> type) {
        return new Logger(type.getName());
    }
}
