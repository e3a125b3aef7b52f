/*
 * Defines version 1 of the log store, whose create step builds the single logLine table.
 */
package no.callelor.library.log.impl

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

internal object LogDatabaseSchema : SqlSchema<QueryResult.Value<Unit>> {
  override val version: Long = 1

  override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
    // AUTOINCREMENT keeps ids rising even after deletes, so id DESC in getLatestLogLines lists the
    // newest inserts first. logLevel and time must be given on every insert.
    driver.execute(null,
      """
            |CREATE TABLE logLine (
            |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |  logLevel INTEGER NOT NULL,
            |  time INTEGER NOT NULL,
            |  tag TEXT,
            |  message TEXT
            |)
            """.trimMargin(), 0)

    return QueryResult.Unit
  }

  override fun migrate(
    driver: SqlDriver,
    oldVersion: Long,
    newVersion: Long,
    vararg callbacks: AfterVersion,
  ): QueryResult.Value<Unit> {
    return QueryResult.Unit
  }
}
