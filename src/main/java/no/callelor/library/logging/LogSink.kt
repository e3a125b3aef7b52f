/*
 * Receives the formatted error reports that DatabaseLogger sends.
 */
package no.callelor.library.logging

interface LogSink {
    fun write(message: String)
    fun writeError(message: String)
}
