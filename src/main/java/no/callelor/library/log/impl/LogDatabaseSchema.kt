package no.callelor.library.log.impl

import b.a.a.c.c
import b.a.a.c.d
import b.a.a.c.f
import b.a.a.c.g
import b.a.a.c.i

internal object LogDatabaseSchema : i<d<Unit>> {
  override fun a(): Long = 1

  override fun a(driver: f): d<Unit> {
    g.a(driver, null,
      """
            |CREATE TABLE logLine (
            |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |  logLevel INTEGER NOT NULL,
            |  time INTEGER NOT NULL,
            |  tag TEXT,
            |  message TEXT
            |)
            """.trimMargin(), 0, null, 8, null)

    return d.b(c.a())
  }

  override fun a(
    driver: f,
    oldVersion: Long,
    newVersion: Long,
    vararg callbacks: b.a.a.c.a,
  ): d<Unit> {
    return d.b(c.a())
  }
}
