/*
 * Pairs a logged value with its LogType; toString goes through TimberMessageFormatter, not the
 * value's own toString.
 */
package mibetro.enterprise.library.logger.platform

data class LogArgument @PublishedApi internal constructor(
    @PublishedApi internal val value: Any?,
    @PublishedApi internal val type: LogType,
) {

    override fun toString(): String = TimberMessageFormatter.toStringParam(this)
}
