/*
 * Drives Logging through Napier as an app does and checks each outlet: the console, stored lines,
 * sink reports, pruning at start, the live flow and the export file. Every test starts Logging on
 * a database in its own temporary directory. Storage is awaited through loadLogs, while console
 * output is read right after logging.
 */
package no.callelor.library.logging

import io.github.aakira.napier.Napier
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.io.path.createTempDirectory
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import no.callelor.library.log.LogDatabase
import no.callelor.library.log.LogLine

class LoggingTest {
    private val dir = createTempDirectory().toFile()
    private val databasePath = File(dir, "log.db").path

    /**
     * Logging.start adds two loggers to Napier on each call, so all are removed after every test.
     * Otherwise earlier tests' loggers would keep printing and storing into their old databases.
     */
    @AfterTest
    fun removeLoggers() = Napier.takeLogarithm()

    /**
     * Returns the first list meeting the condition; the timeout turns a line that is never stored
     * into a failure instead of a hang.
     */
    private fun awaitLines(condition: (List<LogLine>) -> Boolean) =
        runBlocking { withTimeout(10_000) { Logging.loadLogs().first(condition) } }

    @Test
    fun `each line is printed, errors to standard error with the stack trace`() {
        Logging.start(databasePath)
        val (out, err) = ByteArrayOutputStream() to ByteArrayOutputStream()
        val (systemOut, systemErr) = System.out to System.err
        // The streams are restored in finally, and the assertions read them right after logging,
        // so printing is expected during the Napier call.
        System.setOut(PrintStream(out, true))
        System.setErr(PrintStream(err, true))
        try {
            Napier.d("debug", tag = "T")
            Napier.w("warning")
            Napier.e("failed", IllegalStateException("boom"))
        } finally {
            System.setOut(systemOut)
            System.setErr(systemErr)
        }

        // Console format: dotted date, two spaces, time with milliseconds, level in brackets, tag,
        // a dash and the message.
        assertTrue(Regex("""^\[\d\d\.\d\d\.\d\d  \d\d:\d\d:\d\d:\d{3}] \[DEBUG] T - debug\n""").containsMatchIn(out.toString()))
        assertContains(out.toString(), "] [WARNING] APP - warning\n")
        assertFalse(out.toString().contains("failed"))
        assertContains(err.toString(), "] [ERROR] APP - failed | Exception: boom\njava.lang.IllegalStateException: boom\n\tat ")
    }

    @Test
    fun `lines from info up are stored with level, time, tag and message`() {
        Logging.start(databasePath)
        val before = System.currentTimeMillis()
        Napier.v("verbose")
        Napier.d("debug")
        Napier.i("info", tag = "T")
        Napier.w("warning")
        Napier.e("failed", IllegalStateException("boom"), tag = "T")
        Napier.e("timeout", SocketTimeoutException("slow"), tag = "T")

        // Verbose and debug are not stored, so four lines are expected; keys are cut at the colon
        // because an error's message carries its exception.
        val lines = awaitLines { it.size >= 4 }.associateBy { it.message!!.substringBefore(":") }
        assertEquals(setOf("info", "warning", "failed", "timeout"), lines.keys)
        // Sorted because map order is not fixed: info is 2, warning 3, and both errors 4.
        assertEquals(listOf(2L, 3L, 4L, 4L), lines.values.map { it.logLevel }.sorted())
        assertEquals("NO_TAG", lines.getValue("warning").tag)
        assertTrue(lines.getValue("failed").message!!.startsWith("failed: java.lang.IllegalStateException: boom\n\tat "))
        // A network exception is stored as its simple class name only, while the line above keeps
        // the full stack trace.
        assertEquals("timeout: SocketTimeoutException", lines.getValue("timeout").message)
        assertTrue(lines.values.all { it.time in before..System.currentTimeMillis() })
    }

    @Test
    fun `an error is reported to the sink, not a network error, a cancellation or a lower level`() {
        val reports = LinkedBlockingQueue<String>()
        Logging.start(databasePath, object : LogSink {
            override fun write(message: String) = reports.put(message)
            override fun writeError(message: String) = reports.put(message)
        })
        // Only the last line is an error with a throwable that is neither a network error nor a
        // cancellation, so exactly one report is expected.
        Napier.w("warning", IllegalStateException("lower"), tag = "T")
        Napier.e("cancelled", CancellationException(), tag = "T")
        Napier.e("no host", UnknownHostException(), tag = "T")
        Napier.e("refused", ConnectException(), tag = "T")
        Napier.e("timeout", SocketTimeoutException(), tag = "T")
        Napier.e("failed", IllegalStateException("boom"), tag = "T")

        awaitLines { it.size == 6 }
        assertTrue(reports.poll(10, TimeUnit.SECONDS)!!.startsWith("T (E) failed: java.lang.IllegalStateException: boom\n"))
        assertNull(reports.poll())
    }

    @Test
    fun `lines older than a week are pruned at start`() {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        // Rows are written straight through openDatabase before start. At 8 days old a row is past
        // the week and is pruned, while at 6 days it is kept.
        openDatabase(databasePath).use { driver ->
            LogDatabase(driver).queries.insertLogLine(2, now - 8 * day, "T", "old")
            LogDatabase(driver).queries.insertLogLine(2, now - 6 * day, "T", "recent")
        }

        Logging.start(databasePath)

        assertEquals(listOf("recent"), awaitLines { lines -> lines.none { it.message == "old" } }.map { it.message })
    }

    @Test
    fun `the latest lines are loaded newest first, and again when a line is stored`() {
        Logging.start(databasePath)
        Napier.i("first")

        // The second line is logged only after the flow gives the first alone. Reaching two lines
        // shows the flow emits again after a store, and their order shows newest first.
        val messages = runBlocking {
            withTimeout(10_000) {
                Logging.loadLogs().map { lines -> lines.map { it.message } }
                    .onEach { if (it == listOf("first")) Napier.i("second") }
                    .first { it.size == 2 }
            }
        }

        assertEquals(listOf("second", "first"), messages)
    }

    @Test
    fun `the stored lines are appended oldest first to the export file`() {
        Logging.start(databasePath)
        val export = File(dir, "export.txt").apply { writeText("earlier export\n") }
        Napier.i("first", tag = "T")
        // Each line is awaited before the next is logged, so storage order, and with it the
        // export's oldest-first order, is fixed.
        awaitLines { it.size == 1 }
        Napier.w("second", tag = "T")
        awaitLines { it.size == 2 }

        val file = Logging.exportLogs(export.path)

        assertEquals(export, file)
        // An exported line has a two-part date, two spaces, time to the second, the level letter
        // in parentheses, the tag and the message.
        val line = """\d\d\.\d\d  \d\d:\d\d:\d\d"""
        assertTrue(Regex("earlier export\n$line \\(I\\) T first\n$line \\(W\\) T second\n").matches(file.readText()), file.readText())
    }
}
