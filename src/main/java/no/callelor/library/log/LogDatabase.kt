package no.callelor.library.log

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema

public interface LogDatabase : Transacter {
    public val queries: LogQueries

    public companion object {
        public val Schema: SqlSchema<QueryResult.Value<Unit>> = LogDatabaseCompanion.schema()
        public val Companion: LogDatabaseCompanion =
    LogDatabaseCompanion
    }
}
