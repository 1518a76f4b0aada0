/*
 * Enumerates provider kinds, each paired with a distinct integer from 1 to 3.
 */
package consent

/**
 * The data providers (SDK modules) that can be started, with the ids the SDK knows them by.
 */
enum class ProviderType(val value: Int) {
    LOCATION(1),
    BLUETOOTH(2),
    ACTIVITY(3),
}
