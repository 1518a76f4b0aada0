/*
 * Enumerates consent kinds, each paired with a distinct integer from 1001 to 1004.
 */
package consent

/**
 * The consents a user can grant, with the ids the SDK stores them under.
 */
enum class ConsentType(val value: Int) {
    SURVEYS(1001),
    ANALYTICS(1002),
    CAMPAIGNS(1003),
    ADS(1004),
}
