/*
 * Concrete LogDatabase whose transactions and exposed LogQueries share the one driver.
 */
package no.callelor.library.log.impl

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import no.callelor.library.log.LogDatabase
import no.callelor.library.log.LogQueries

internal class LogDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), LogDatabase {
  override val queries: LogQueries = LogQueries(driver)
}
