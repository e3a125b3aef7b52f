package no.callelor.library.log.impl

import b.a.a.c.f
import no.callelor.library.log.LogDatabase
import kotlin.reflect.KClass

internal object LogDatabases {
  fun newDatabase(
    kClass: KClass<LogDatabase>,
    driver: f,
  ): LogDatabase = LogDatabaseImpl(driver)
}
