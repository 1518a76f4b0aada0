/*
 * Declares the levels in a fixed order from EMPTY to ERROR; nothing else is defined here.
 */
package logging

/**
 * How much the Kettle SDK writes to the platform log, from nothing (EMPTY) to everything (TRACE).
 * ERROR has no logger of its own, so setting it keeps the current one.
 */
enum class LogLevel {
    EMPTY,
    TRACE,
    VERBOSE,
    INFO,
    WARNING,
    ERROR,
}
