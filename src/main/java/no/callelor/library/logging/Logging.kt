package no.callelor.library.logging

import io.github.aakira.napier.Napier
import java.io.File
import kotlinx.coroutines.flow.Flow
import no.callelor.library.log.LogDatabase
import no.callelor.library.log.LogLine

/**
 * The library's start: opens the log database and installs the console and database loggers in [Napier].
 */
object Logging {
    /**
     * Set only by start, so calling loadLogs or exportLogs before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var databaseLogger: DatabaseLogger

    /**
     * Opens the log database at [databasePath], prunes lines older than a week and logs through [Napier]
     * from now on, reporting errors to [sink].
     */
    fun start(databasePath: String, sink: LogSink = NullLogSink()) {
        databaseLogger = DatabaseLogger(LogDatabase(openDatabase(databasePath)), sink)
        Napier.base(ConsoleLogger())
        // Each Napier.base call adds another logger, so calling start twice without
        // Napier.takeLogarithm prints and stores each line twice.
        Napier.base(ForwardingLogger(databaseLogger))
    }

    /** The latest stored log lines, newest first, given again when a line is stored. */
    fun loadLogs(): Flow<List<LogLine>> = databaseLogger.loadLogs()

    /** Appends the stored log lines, oldest first, to the file at [path] and returns it. */
    fun exportLogs(path: String): File = databaseLogger.exportLogs(path)
}
