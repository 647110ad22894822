/*
 * Stand-in for the maker's logging library, which no registry serves: it hands each line on to
 * java.util.logging with its key, the values its suppliers give and the WpLoggerContext params.
 */
package com.torbetix.wpt.commons.logging;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class Logger {

    private final java.util.logging.Logger logger;

    Logger(final String name) {
        this.logger = java.util.logging.Logger.getLogger(name);
    }

    public void info(final String key, final Supplier<?>... values) {
        logger.info(() -> line(key, values));
    }

    public void error(final String key, final Throwable throwable) {
        logger.log(Level.SEVERE, throwable, () -> line(key));
    }

    private static String line(final String key, final Supplier<?>... values) {
        return Arrays.stream(values).map(value -> " " + value.get()).collect(Collectors.joining("", key, " "))
                + WpLoggerContext.params();
    }
}
