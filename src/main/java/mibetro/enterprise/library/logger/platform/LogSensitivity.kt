/*
 * Three sensitivity levels, declared from least to most sensitive.
 */
package mibetro.enterprise.library.logger.platform

enum class LogSensitivity {
    NOT_SENSITIVE, SENSITIVE, SECRET
}
