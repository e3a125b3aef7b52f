package no.callelor.library.log

import b.a.a.c.b_2
import b.a.a.c.f
import b.a.a.c.g
import b.a.a.d_2
import b.a.a.m

public class LogQueries constructor(
    driver: f,
) : m(driver) {
    public fun getLatestLogLines(): d_2<LogLine> = getLatestLogLines(::LogLine)

    public fun <T : Any> getLatestLogLines(mapper: (
        id: Long,
        logLevel: Long,
        time: Long,
        tag: String?,
        message: String?,
    ) -> T): d_2<T> = b.a.a.f.a(1_114_955_442, arrayOf("logLine"), F_(), "log_database.sq", "getLatestLogLines",
        """
        |SELECT logLine.id, logLine.logLevel, logLine.time, logLine.tag, logLine.message
        |FROM logLine
        |ORDER BY id DESC LIMIT 10000
        """.trimMargin()) { cursor ->
      mapper(
        cursor.b(0)!!,
        cursor.b(1)!!,
        cursor.b(2)!!,
        cursor.a(3),
        cursor.a(4)
      )
    }

    public fun insertLogLine(
        logLevel: Long,
        time: Long,
        tag: String?,
        message: String?,
    ): b_2<Long> = F_().a(
        """
        |INSERT INTO logLine(logLevel, time, tag, message)
        |VALUES (?,?,?,?)
        """.trimMargin()) { statement ->
      statement.a(0, logLevel)
      statement.a(1, time)
      statement.a(2, tag)
      statement.a(3, message)
    }.also {
      a(1_999_406_169) { emit ->
        emit("logLine")
      }
    }

    public fun deleteLogLinesBefore(time: Long): b_2<Long> = F_().a(
        """
        |DELETE FROM logLine
        |WHERE time < ?
        """.trimMargin()) { statement ->
      statement.a(0, time)
    }.also {
      a(312_805_809) { emit ->
        emit("logLine")
      }
    }

    public fun vacuum(): b_2<Long> = g.a(F_(), 260_859_609, "VACUUM", 0, null, 8, null)
}
