package no.callelor.library.logging

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver

/**
 * Reads SQLite's user_version; an empty result reads as 0.
 */
var JdbcSqliteDriver.userVersion: Long
    get() = executeQuery(
        null,
        "PRAGMA user_version",
        { cursor ->
            QueryResult.Value(
                cursor.takeIf { it.next().value }?.getLong(0)
            )
        },
        0
    ).value ?: 0L
    set(version) {
        execute(null, "PRAGMA user_version = $version", 0).value
    }
