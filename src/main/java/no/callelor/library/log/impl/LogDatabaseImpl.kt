package no.callelor.library.log.impl

import b.a.a.c.f
import b.a.a.m
import no.callelor.library.log.LogDatabase
import no.callelor.library.log.LogQueries

internal class LogDatabaseImpl(
  driver: f,
) : m(driver), LogDatabase {
  override val queries: LogQueries = LogQueries(driver)
}
