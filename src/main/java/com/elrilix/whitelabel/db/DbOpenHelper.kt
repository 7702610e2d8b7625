package com.elrilix.whitelabel.db

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery

/**
 * Creates one table per stored model (see allTables). The rows are a local copy of the server's
 * data plus unsynced changes, so an upgrade simply starts over.
 */
class DbOpenHelper(context: Context, sharedPreferences: SharedPreferences) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "whitelabel.db"
        const val DATABASE_VERSION = 2
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Tables are created in allTables order. A table added there is created on fresh installs,
        // but an existing database gets it only after DATABASE_VERSION is raised, which runs
        // onUpgrade.
        allTables.forEach { db.execSQL(it.createSql) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Every stored row is lost here; only tables still listed in allTables are dropped.
        allTables.forEach { db.execSQL("DROP TABLE IF EXISTS ${it.TABLE}") }
        onCreate(db)
    }

    /**
     * Empties every table through StorIO, so live queries see the change.
     */
    fun resetAllTables(db: StorIOSQLite) {
        // Each table is emptied by its own blocking delete, so a caller that needs all-or-nothing
        // must wrap this in a transaction.
        allTables.forEach {
            db.delete().byQuery(DeleteQuery.builder().table(it.TABLE).build()).prepare().executeAsBlocking()
        }
    }
}
