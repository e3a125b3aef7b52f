/*
 * Passes each Napier call to DatabaseLogger as the level's ordinal. It drops calls without a
 * message, even when they carry a throwable.
 */
package no.callelor.library.logging

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel

/**
 * An [Antilog] implementation, forwarding the logs to the [DatabaseLogger].
 */
internal class ForwardingLogger(
    private val logger: DatabaseLogger
) : Antilog() {
    override fun performLog(
        level: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?
    ) {
        message?.let {
            logger.log(level.ordinal, tag, it, throwable)
        }
    }
}
