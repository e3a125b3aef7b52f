/*
 * Formats each Napier log call as one line with a millisecond timestamp, the padded level name,
 * the tag, the message and any throwable's message and stack trace. It prints ERROR and ASSERT
 * lines to standard error and every other level to standard output.
 */
package no.callelor.library.logging

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * An [Antilog] implementation, logging to System.out, and errors to System.err
 */
internal class ConsoleLogger : Antilog() {
    private val timestampFormatter = DateTimeFormatter.ofPattern("dd.MM.yy  HH:mm:ss:SSS")

    override fun performLog(level: LogLevel, tag: String?, throwable: Throwable?, message: String?) {
        val timestamp = LocalDateTime.now().format(timestampFormatter)
        // padEnd only pads, so INFO becomes "INFO " while WARNING keeps all seven characters.
        val levelText = level.name.padEnd(5)
        val tagText = tag ?: "APP"

        val builder = StringBuilder()
        builder.append("[$timestamp] [$levelText] $tagText - ")

        if (message != null) {
            builder.append(message)
        }

        if (throwable != null) {
            builder.append(" | Exception: ${throwable.message}").append("\n")
            builder.append(throwable.stackTraceToString())
        }

        when (level) {
            LogLevel.ERROR, LogLevel.ASSERT -> System.err.println(builder.toString())
            else -> println(builder.toString())
        }
    }
}
