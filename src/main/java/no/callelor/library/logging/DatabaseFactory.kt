package no.callelor.library.logging

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.io.File
import no.callelor.library.log.LogDatabase

fun openDatabase(path: String): SqlDriver {
    // This first driver only reads and stamps the version, before the schema-aware driver below is
    // created from the same file.
    val driver: JdbcSqliteDriver = JdbcSqliteDriver("jdbc:sqlite:$path")

    // An existing database without a user version is marked with the current schema version
    if (File(path).exists() && driver.userVersion == 0L) {
        driver.userVersion = LogDatabase.Schema.version
    }

    return JdbcSqliteDriver(
        "jdbc:sqlite:$path",
        schema = LogDatabase.Schema,
        migrateEmptySchema = File(path).exists()
    )
}
