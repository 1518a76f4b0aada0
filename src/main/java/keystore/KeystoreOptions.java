/*
 * Holds the LoggerFactory for the keystores, fixed at build and read through getLoggerFactory.
 * build passes the set factory through LoggerFactory.orDefault, so getLoggerFactory returns a
 * factory even when loggerFactory was never called.
 */
package keystore;

import logging.LoggerFactory;

/**
 * Settings for the keystores.
 */
public class KeystoreOptions {

    private final LoggerFactory loggerFactory;

    private KeystoreOptions(LoggerFactory loggerFactory) {
        this.loggerFactory = loggerFactory;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    public static class Builder {

        private LoggerFactory loggerFactory;

        public Builder loggerFactory(LoggerFactory loggerFactory) {
            this.loggerFactory = loggerFactory;
            return this;
        }

        public KeystoreOptions build() {
            return new KeystoreOptions(LoggerFactory.orDefault(loggerFactory));
        }
    }
}
