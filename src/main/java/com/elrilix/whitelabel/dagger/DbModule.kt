/*
 * Dagger module for the database layer. It provides one open helper, exposed both as itself and as
 * SQLiteOpenHelper, a StorIO instance built on that helper, a metadata helper over the StorIO
 * instance, and the content resolver. Each of these is created once per component.
 */
package com.elrilix.whitelabel.dagger

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.db.allTables
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DbModule {

    @Provides
    @Singleton
    fun provideDbOpenHelper(context: Context, sharedPreferences: SharedPreferences): DbOpenHelper {
        return DbOpenHelper(context, sharedPreferences)
    }

    @Provides
    @Singleton
    fun provideSQLiteOpenHelper(dbHelper: DbOpenHelper): SQLiteOpenHelper {
        // Returns the same object, so code asking for either type gets the same helper.
        return dbHelper
    }

    /**
     * Every table registers the type mapping of its model.
     */
    @Provides
    @Singleton
    fun provideSQLite(sqliteOpenHelper: SQLiteOpenHelper): StorIOSQLite {
        // fold passes the builder through each table's register, starting from a builder that
        // already holds the helper; each register must return the builder for the next table to
        // use.
        return allTables.fold(DefaultStorIOSQLite.builder().sqliteOpenHelper(sqliteOpenHelper)) { builder, table ->
            table.register(builder)
        }.build()
    }

    @Provides
    @Singleton
    fun provideDbMetadataHelper(db: StorIOSQLite): DbMetadataHelper {
        return DbMetadataHelper(db)
    }

    @Provides
    @Singleton
    fun provideContentResolver(context: Context): ContentResolver {
        return context.contentResolver
    }
}
