package no.callelor.library.logging

/**
 * Convenience for mapping a Long value with a [LogLevel].
 * Returns [LogLevel.Unknown] if the provided [Long] does not exist as [LogLevel].
 */
internal fun Long.levelOf() = LogLevel.values().getOrElse(toInt()) { LogLevel.Unknown }
