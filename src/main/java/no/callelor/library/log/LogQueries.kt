/*
 * Runs the SQL for the logLine table through one driver. Reads return a Query that maps cursor
 * columns by position. Insert and delete run at once and then notify listeners of logLine, so
 * queries registered on that table can re-run.
 */
package no.callelor.library.log

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class LogQueries constructor(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Maps each row straight into a LogLine through its constructor.
     */
    public fun getLatestLogLines(): Query<LogLine> = getLatestLogLines(::LogLine)

    /**
     * Returns at most the 10000 highest ids, newest first. Columns 0 to 2 are NOT NULL in the
     * schema, so !! holds, while tag and message may be null.
     */
    public fun <T : Any> getLatestLogLines(mapper: (
        id: Long,
        logLevel: Long,
        time: Long,
        tag: String?,
        message: String?,
    ) -> T): Query<T> = Query(1_114_955_442, arrayOf("logLine"), driver, "log_database.sq", "getLatestLogLines",
        """
        |SELECT logLine.id, logLine.logLevel, logLine.time, logLine.tag, logLine.message
        |FROM logLine
        |ORDER BY id DESC LIMIT 10000
        """.trimMargin()) { cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getString(3),
        cursor.getString(4)
      )
    }

    public fun insertLogLine(
        logLevel: Long,
        time: Long,
        tag: String?,
        message: String?,
    ): QueryResult<Long> = driver.execute(1_999_406_169,
        """
        |INSERT INTO logLine(logLevel, time, tag, message)
        |VALUES (?,?,?,?)
        """.trimMargin(), 4) {
      bindLong(0, logLevel)
      bindLong(1, time)
      bindString(2, tag)
      bindString(3, message)
    }.also {
      // Without this emit, queries listening on logLine would keep results that lack the new row.
      notifyQueries(1_999_406_169) { emit ->
        emit("logLine")
      }
    }

    /**
     * Removes rows strictly older than time, so a row stamped exactly at time stays.
     */
    public fun deleteLogLinesBefore(time: Long): QueryResult<Long> = driver.execute(312_805_809,
        """
        |DELETE FROM logLine
        |WHERE time < ?
        """.trimMargin(), 1) {
      bindLong(0, time)
    }.also {
      notifyQueries(312_805_809) { emit ->
        emit("logLine")
      }
    }

    public fun vacuum(): QueryResult<Long> = driver.execute(260_859_609, "VACUUM", 0)
}
