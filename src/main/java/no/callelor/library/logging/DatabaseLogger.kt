/*
 * Stores log lines in a SQLDelight database and passes error reports to a LogSink. log filters the
 * level and builds the text on the caller's thread. It then hands the insert and the sink report
 * to a JobQueue, which runs them one at a time off that thread. The constructor queues a cleanup
 * of lines older than a week. loadLogs exposes the latest lines as a flow, and exportLogs reads
 * them synchronously into a text file.
 */
package no.callelor.library.logging

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import io.github.aakira.napier.LogLevel as NapierLogLevel
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import no.callelor.library.log.LogDatabase
import no.callelor.library.log.LogLine

internal class DatabaseLogger(
    val database: LogDatabase,
    private val sink: LogSink
) {
    /**
     * Day, month and time with no year, so exported lines from different years look alike.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(
        "dd.MM  HH:mm:ss", Locale.getDefault()
    )
    private val jobQueue = JobQueue()

    init {
        jobQueue.launchJob {
            // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms still fits in an Int, and subtracting it
            // from the Long time gives the cutoff.
            val oneWeekAgoAsMillis = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000
            database.queries.deleteLogLinesBefore(oneWeekAgoAsMillis)
            // VACUUM rebuilds the SQLite file so that the space freed by the delete is returned.
            database.queries.vacuum()
        }
    }

    /**
     * The flow re-runs the query and emits a new list whenever the table changes, mapping rows on
     * Dispatchers.Default.
     */
    fun loadLogs(): Flow<List<LogLine>> {
        return database.queries.getLatestLogLines()
            .asFlow()
            .mapToList(Dispatchers.Default)
    }

    fun log(
        logLevel: Int,
        tag: String?,
        message: String,
        throwable: Throwable? = null
    ) {
        // Ordinals 0 and 1 (Verbose, Debug) are dropped; this relies on the enum order matching
        // Napier's levels, whose ordinals ForwardingLogger passes in.
        if (logLevel <= LogLevel.Debug.ordinal) return

        // The timestamp is taken at call time, not when the queued job later runs.
        val now = System.currentTimeMillis()
        val tagValue = tag ?: "NO_TAG"
        var messageWithAdditionalError = message
        if (throwable != null) {
            // A socket timeout adds only its type name, as in "fetch failed:
            // SocketTimeoutException", instead of a full stack trace.
            messageWithAdditionalError += if (throwable is SocketTimeoutException) {
                ": SocketTimeoutException"
            } else {
                ": ${throwable.stackTraceToString()}"
            }
        }

        jobQueue.launchJob {
            database.queries.insertLogLine(
                logLevel.toLong(),
                now,
                tagValue,
                messageWithAdditionalError
            )

            // Only ERROR (ordinal 4) is reported to the sink; ASSERT is stored but not sent.
            if (logLevel == NapierLogLevel.ERROR.ordinal) {
                if (shouldReport(throwable)) {
                    // For example, tag "Net" at level 4 gives "Net (E) fetch failed: …".
                    val sinkMessage = String.format(
                        "%s (%s) %s",
                        tagValue,
                        LogLevel.values()[logLevel].toSymbol(),
                        messageWithAdditionalError
                    )
                    sink.write(sinkMessage)
                }
            }
        }
    }

    /**
     * A null throwable falls to else, so an error logged without an exception is still reported.
     */
    private fun shouldReport(e: Throwable?) = when (e) {
        is CancellationException -> { // Coroutine cancellations are not reported
            false
        }

        is UnknownHostException -> { // Probably no internet
            false
        }

        is ConnectException -> {
            false
        }

        is SocketTimeoutException -> {
            false
        }

        else -> true
    }

    /**
     * Exporting log lines to a new [File]
     * @param path The path name of the file
     * @return the new [File] created with the log lines
     */
    fun exportLogs(path: String): File {
        val lines = database.queries.getLatestLogLines().executeAsList()

        val logBuilder = StringBuilder()
        for (line in lines.reversed()) {
            val level = "(${LogLevel.values()[line.logLevel.toInt()].toSymbol()})"

            logBuilder.append(dateFormat.format(line.time))
                .append(" ")
                .append(level)
                .append(" ")
                .append(line.tag)
                .append(" ")
                .append(line.message)
                .append("\n")
        }
        val exportText = logBuilder.toString()
        val file = File(path).apply {
            if (!exists()) {
                createNewFile()
            }
        }
        // appendText adds to any existing content, so exporting twice to one path holds both
        // exports.
        file.appendText(exportText)
        return file
    }
}
