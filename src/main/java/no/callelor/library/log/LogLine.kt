/*
 * One row of the logLine table, as built by the default getLatestLogLines query.
 */
package no.callelor.library.log

data class LogLine(
    val id: Long,
    val logLevel: Long,
    val time: Long,
    val tag: String?,
    val message: String?
)
