/*
 * Categories that mark a LogArgument with the kind of data its value holds.
 */
package mibetro.enterprise.library.logger.platform

enum class LogType {
    UNSPECIFIED,
    USER_IDENTIFIER,
    USER_INPUT,
    DATA_ID,
    PASSWORD,
    PERSONAL_DATA,
    NETWORK,
}
