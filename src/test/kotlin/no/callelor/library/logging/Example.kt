/*
 * Runs the library as a calling app would. It starts logging with a sink that prints what it gets,
 * logs five lines at different levels, and waits for this run's stored lines. It then prints those
 * lines, exports them and prints the file.
 */
package no.callelor.library.logging

import io.github.aakira.napier.Napier
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The README's example, doing a calling app's part: `main(databasePath, exportPath)`.
 */
fun main(args: Array<String>) {
    // Destructuring needs at least two arguments and throws with fewer.
    val (databasePath, exportPath) = args
    Logging.start(databasePath, object : LogSink {
        override fun write(message: String) = println("LogSink got: $message")
        override fun writeError(message: String) = println("LogSink got an error: $message")
    })
    val started = System.currentTimeMillis()

    Napier.d("A debug line, printed but not stored", tag = "Example")
    Napier.i("An info line", tag = "Example")
    Napier.w("A warning without a tag")
    Napier.e("Could not save", IOException("Disk full"), tag = "Example")
    Napier.e("The request timed out", SocketTimeoutException("Read timed out"), tag = "Network")

    // Waits for four lines, not five, because the debug line is not stored. The started time
    // filters out lines left in the same database by earlier runs.
    val lines = runBlocking { Logging.loadLogs().first { lines -> lines.count { it.time >= started } == 4 } }
    println("Stored lines, newest first:")
    lines.forEach(::println)

    val file = Logging.exportLogs(exportPath)
    println("Exported to $file:")
    print(file.readText())
}
