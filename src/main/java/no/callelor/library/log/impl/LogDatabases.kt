/*
 * Factory behind LogDatabase(driver) that returns a new LogDatabaseImpl bound to the given driver
 * on each call.
 */
package no.callelor.library.log.impl

import app.cash.sqldelight.db.SqlDriver
import no.callelor.library.log.LogDatabase
import kotlin.reflect.KClass

internal object LogDatabases {
  fun newDatabase(
    kClass: KClass<LogDatabase>,
    driver: SqlDriver,
  ): LogDatabase = LogDatabaseImpl(driver)
}
