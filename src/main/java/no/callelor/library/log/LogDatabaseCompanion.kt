package no.callelor.library.log

import b.a.a.c.d
import b.a.a.c.f
import b.a.a.c.i
import no.callelor.library.log.impl.LogDatabaseSchema
import no.callelor.library.log.impl.LogDatabases

public object LogDatabaseCompanion {
    public fun schema(): i<d<Unit>> = LogDatabaseSchema

    public operator fun invoke(driver: f): LogDatabase = LogDatabases.newDatabase(LogDatabase::class, driver)
}
