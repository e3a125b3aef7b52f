/*
 * Checks openDatabase on two kinds of file. A fresh path must come back with a usable log table
 * and user version 1. A file made by the plain schema, with no version set, must be stamped 1 and
 * keep its rows.
 */
package no.callelor.library.logging

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import no.callelor.library.log.LogDatabase

class DatabaseFactoryTest {
    /**
     * A new temporary directory per test instance, so log.db does not exist when a test starts.
     */
    private val path = File(createTempDirectory().toFile(), "log.db").path

    @Test
    fun `a new file gets the table and the schema version`() {
        val driver = openDatabase(path)
        val queries = LogDatabase(driver).queries
        queries.insertLogLine(2, 1000, "TAG", "hello")

        assertEquals(listOf("TAG" to "hello"), queries.getLatestLogLines().executeAsList().map { it.tag to it.message })
        // The cast is needed because userVersion belongs to JdbcSqliteDriver.
        assertEquals(1L, (driver as JdbcSqliteDriver).userVersion)
    }

    @Test
    fun `a database from before versions is stamped and kept`() {
        // The old file is built with the schema alone, and use closes its driver before
        // openDatabase reopens the same path.
        JdbcSqliteDriver("jdbc:sqlite:$path").use { old ->
            LogDatabase.Schema.create(old)
            LogDatabase(old).queries.insertLogLine(2, 1000, "TAG", "kept")
        }

        val driver = openDatabase(path)

        assertEquals(1L, (driver as JdbcSqliteDriver).userVersion)
        assertEquals(listOf("kept"), LogDatabase(driver).queries.getLatestLogLines().executeAsList().map { it.message })
    }
}
