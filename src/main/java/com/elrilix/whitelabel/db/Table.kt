package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.model.ActiveModel
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DeleteableModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExternalDbModel
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ISO8601DateAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResolver
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery
import com.pushtorefresh.storio.sqlite.queries.InsertQuery
import com.pushtorefresh.storio.sqlite.queries.Query
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery

/**
 * A column filled from the model on every put. Lists are stored as ",1,2," so that membership
 * can be queried with LIKE.
 */
class Column<in T>(val name: String, val type: String, val value: (T) -> Any?)

internal const val INT = "INTEGER"
internal const val TEXT = "TEXT"

/**
 * An empty list gives "0", which matches nothing.
 */
internal fun inList(column: String, values: List<Long>) =
    if (values.isEmpty()) "0" else "$column IN (${values.joinToString { "?" }})"

/**
 * One table per stored model. The whole model is kept as JSON (its server field names), and the
 * values the queries select on are copied into real columns beside it. The type mapping is written
 * here once for every model: put inserts or updates by _id and writes the new _id back into the
 * object; get reads the JSON and sets _id from the row.
 */
abstract class Table<T : DbModel>(val TABLE: String, private val clazz: Class<T>, vararg extra: Column<T>) {

    companion object {
        // ISO8601Date needs its adapter; no other field needs special handling.
        val gson: Gson = GsonBuilder().registerTypeAdapter(ISO8601Date::class.java, ISO8601DateAdapter().nullSafe()).create()
    }

    /**
     * The row's server id, by which a row from the server finds its stored copy.
     */
    open fun serverId(obj: T): Long? = (obj as? ExternalDbModel)?.id

    /**
     * The shared columns come first and the extra ones after, which is also the CREATE TABLE
     * order. A model that lacks one of these interfaces stores NULL there. Extra column names must
     * not repeat these.
     */
    val columns: List<Column<T>> = listOf<Column<T>>(
        Column("id", INT) { serverId(it) },
        Column("dirty_at", INT) { (it as? DirtyStateDbModel)?.dirtyAt },
        Column("is_active", INT) { (it as? ActiveModel)?.isActive },
        Column("deleted", INT) { (it as? DeleteableModel)?.isDeleted },
        Column("json", TEXT) { gson.toJson(it) }
    ) + extra

    val createSql: String
        get() = "CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, ${columns.joinToString { "${it.name} ${it.type}" }})"

    fun idQuery(id: Long) = query("_id = ?", id)

    fun externalIdQuery(externalId: Long) = query("id = ?", externalId)

    /**
     * The local _id of the stored copy of the server's row with this id, if there is one.
     */
    fun localId(db: StorIOSQLite, externalId: Long): Long? =
        db.lowLevel().query(externalIdQuery(externalId)).use { if (it.moveToFirst()) it.getLong(it.getColumnIndexOrThrow("_id")) else null }

    fun idsOrExternalIdsQuery(ids: List<Long>, externalIds: List<Long>) =
        query("${inList("_id", ids)} OR ${inList("id", externalIds)}", *(ids + externalIds).toTypedArray())

    fun allQuery() = query(null)

    /**
     * IS NOT 1 also keeps rows whose deleted column is NULL, such as models that are not
     * DeleteableModel.
     */
    fun notDeletedQuery(orderBy: String? = null) = query("deleted IS NOT 1", orderBy = orderBy)

    fun dirtyQuery() = query("dirty_at IS NOT NULL")

    fun query(where: String?, vararg args: Any, orderBy: String? = null): Query {
        val builder = Query.builder().table(TABLE)
        // Arguments are used only together with a where clause. Any passed with a null where are
        // dropped.
        if (where != null) builder.where(where).whereArgs(args.toList())
        if (orderBy != null) builder.orderBy(orderBy)
        return builder.build()
    }

    /**
     * Rows linked to a parent by its local _id or by its server id; a null id is left out.
     */
    protected fun linkQuery(localColumn: String, externalColumn: String, localId: Long?, externalId: Long?): Query {
        val parts = listOfNotNull(localId?.let { "$localColumn = ?" }, externalId?.let { "$externalColumn = ?" })
        // Example: localId 5 and externalId null give "report_id = ?" with [5]. Both null give
        // "0", which matches no row. Both lists skip the nulls in the same order, so placeholders
        // and arguments line up.
        return query(parts.joinToString(" OR ").ifEmpty { "0" }, *listOfNotNull(localId, externalId).toTypedArray())
    }

    protected fun linksQuery(localColumn: String, externalColumn: String, localIds: List<Long>, externalIds: List<Long>) =
        query("${inList(localColumn, localIds)} OR ${inList(externalColumn, externalIds)}", *(localIds + externalIds).toTypedArray())

    /**
     * Example: memberArg(7) gives "%,7,%". This matches ",3,7," but not ",17,", because the stored
     * list has a comma at each end.
     */
    protected fun memberArg(id: Long) = "%,$id,%"

    fun register(builder: DefaultStorIOSQLite.CompleteBuilder): DefaultStorIOSQLite.CompleteBuilder =
        builder.addTypeMapping(clazz, SQLiteTypeMapping.builder<T>()
            .putResolver(putResolver)
            .getResolver(getResolver)
            .deleteResolver(deleteResolver)
            .build())

    private fun contentValues(obj: T) = ContentValues().apply {
        columns.forEach { column ->
            when (val v = column.value(obj)) {
                null -> putNull(column.name)
                is Boolean -> put(column.name, if (v) 1 else 0)
                is Long -> put(column.name, v)
                is Int -> put(column.name, v)
                is Double -> put(column.name, v)
                is Enum<*> -> put(column.name, v.name)
                is List<*> -> put(column.name, v.joinToString(",", ",", ","))
                else -> put(column.name, v.toString())
            }
        }
    }

    private val putResolver = object : PutResolver<T>() {
        // Updates the row when the object's _id names one, otherwise inserts. Either way the
        // object ends up holding the row's _id.
        override fun performPut(db: StorIOSQLite, obj: T): PutResult {
            val lowLevel = db.lowLevel()
            // A row from the server that is already stored is updated, not stored twice.
            val externalId = serverId(obj)
            // The lookup runs only when the object has no local _id yet. Without it, a second put
            // of the same server row would insert a duplicate.
            if (obj._id == null && externalId != null) obj._id = localId(db, externalId)
            val values = contentValues(obj)
            obj._id?.let { id ->
                val updated = lowLevel.update(UpdateQuery.builder().table(TABLE).where("_id = ?").whereArgs(id).build(), values)
                if (updated > 0) return PutResult.newUpdateResult(updated, TABLE)
                // The update touched no row, so the row is inserted under the object's existing
                // _id rather than a new one.
                values.put("_id", id)
            }
            val insertedId = lowLevel.insert(InsertQuery.builder().table(TABLE).build(), values)
            // The new _id is written back so that later puts of this object update this row.
            obj._id = insertedId
            return PutResult.newInsertResult(insertedId, TABLE)
        }
    }

    private val getResolver = object : DefaultGetResolver<T>() {
        override fun mapFromCursor(cursor: Cursor): T =
            gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("json")), clazz).also {
                it._id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            }
    }

    private val deleteResolver = object : DeleteResolver<T>() {
        override fun performDelete(db: StorIOSQLite, obj: T): DeleteResult {
            // Rows are matched by local _id only; the server id plays no part.
            val deleted = db.lowLevel().delete(DeleteQuery.builder().table(TABLE).where("_id = ?").whereArgs(obj._id).build())
            return DeleteResult.newInstance(deleted, TABLE)
        }
    }
}
