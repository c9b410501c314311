/*
 * Wraps any value, null included, as a LogArgument, defaulting to LogType.UNSPECIFIED.
 */
@file:JvmName("LogArgumentKt")

package mibetro.enterprise.library.logger.platform

fun Any?.toLogArgument(type: LogType = LogType.UNSPECIFIED): LogArgument = LogArgument(
    value = this,
    type = type,
)
