package mibetro.enterprise.library.logger.platform

/**
 * These defaults stand until the first emitted settings replace them.
 */
public data class TimberFormatterSettings(
    val sensitivitySettings: Map<LogType, LogSensitivity> = emptyMap(),
    val salt: String = "salt",
    // Default is true, in case there are log statements before initialization.
    val redactingEnabled: Boolean = true,
)
