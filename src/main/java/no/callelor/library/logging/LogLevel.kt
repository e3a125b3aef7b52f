package no.callelor.library.logging

/**
 * Convenience for mapping a Long value with a [LogLevel].
 * Returns [LogLevel.Unknown] if the provided [Long] does not exist as [LogLevel].
 */
internal fun Long.levelOf() = LogLevel.values().getOrElse(toInt()) { LogLevel.Unknown }

/**
 * The level of a stored log line, by the ordinal of Napier's level, with [Unknown] for any other value.
 */
internal enum class LogLevel {
    /**
     * The order must match Napier's levels, because levelOf maps a stored ordinal to an index
     * here; Unknown stays last.
     */
    Verbose, Debug, Info, Warning, Error, Assert, Unknown;

    /** The one-letter symbol of the level, such as `E` for [Error]. */
    fun toSymbol(): String = name.take(1)
}
