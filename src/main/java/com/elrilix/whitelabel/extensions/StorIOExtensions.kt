package com.elrilix.whitelabel.extensions

import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import com.pushtorefresh.storio.sqlite.queries.Query
import rx.Observable

/**
 * The first matching row, or null when none matches.
 */
fun <T> StorIOSQLite.getBlocking(clazz: Class<T>, query: Query): T? =
    get().`object`(clazz).withQuery(query).prepare().executeAsBlocking()

/**
 * The extension above compiles to a static method with this same JVM signature, so this one needs
 * its own JVM name.
 */
@JvmName("getBlockingFrom")
fun <T> getBlocking(db: StorIOSQLite, clazz: Class<T>, query: Query): T? = db.getBlocking(clazz, query)

/**
 * Every matching row, as a list of its own that the caller may change.
 */
fun <T> StorIOSQLite.getListBlocking(clazz: Class<T>, query: Query): MutableList<T> =
    ArrayList(get().listOfObjects(clazz).withQuery(query).prepare().executeAsBlocking())

/**
 * Same clash as getBlockingFrom: its own JVM name keeps it apart from the extension.
 */
@JvmName("getListBlockingFrom")
fun <T> getListBlocking(db: StorIOSQLite, clazz: Class<T>, query: Query): MutableList<T> = db.getListBlocking(clazz, query)

/**
 * Emits the rows now and again after every change to the table.
 */
fun <T> StorIOSQLite.getListAsObservable(clazz: Class<T>, query: Query): Observable<List<T>> =
    get().listOfObjects(clazz).withQuery(query).prepare().asRxObservable()

/**
 * Reads once when subscribed, emits the row (null when none matches) and completes, so a put made
 * from the result does not trigger another read.
 */
fun <T> StorIOSQLite.getOneAsObservable(clazz: Class<T>, query: Query): Observable<T> =
    get().`object`(clazz).withQuery(query).prepare().asRxSingle().toObservable()

/**
 * Like getOneAsObservable, but with every matching row: one read, one list, then it completes.
 */
fun <T> StorIOSQLite.getOneListAsObservable(clazz: Class<T>, query: Query): Observable<List<T>> =
    get().listOfObjects(clazz).withQuery(query).prepare().asRxSingle().toObservable()

/**
 * Inserts or updates by _id; an inserted object gets its new _id.
 */
fun <T> StorIOSQLite.putBlocking(obj: T): PutResult = put().`object`(obj).prepare().executeAsBlocking()

fun <T> StorIOSQLite.putAsObservable(obj: T): Observable<PutResult> = put().`object`(obj).prepare().asRxObservable()

fun <T> StorIOSQLite.putListBlocking(list: List<T>): PutResults<T> = put().objects(list).prepare().executeAsBlocking()

/**
 * Emits the results once the whole list has been put.
 */
fun <T> StorIOSQLite.putListAsObservable(list: List<T>): Observable<PutResults<T>> = put().objects(list).prepare().asRxObservable()
