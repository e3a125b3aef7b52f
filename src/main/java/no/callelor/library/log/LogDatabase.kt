package no.callelor.library.log

import b.a.a.i

public interface LogDatabase : i {
    public val queries: LogQueries

    public companion object {
        public val Companion: LogDatabaseCompanion =
    LogDatabaseCompanion
    }
}
