package no.callelor.library.logging

/**
 * Discards every message, so reported errors go nowhere.
 */
internal class NullLogSink : LogSink {
    override fun write(message: String) {
        // Not writing any error
    }

    override fun writeError(message: String) {
        // Not writing any error
    }
}
