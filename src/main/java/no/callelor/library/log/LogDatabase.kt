/*
 * Exposes the log store as a Transacter with one LogQueries instance, and Schema creates its table
 * on a driver.
 */
package no.callelor.library.log

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import no.callelor.library.log.impl.LogDatabaseSchema
import no.callelor.library.log.impl.LogDatabases

public interface LogDatabase : Transacter {
    public val queries: LogQueries

    public companion object {
        public val Schema: SqlSchema<QueryResult.Value<Unit>> = LogDatabaseSchema

        /**
         * Call as LogDatabase(driver); it delegates to LogDatabases, which returns a
         * LogDatabaseImpl on that same driver.
         */
        public operator fun invoke(driver: SqlDriver): LogDatabase = LogDatabases.newDatabase(LogDatabase::class, driver)
    }
}
