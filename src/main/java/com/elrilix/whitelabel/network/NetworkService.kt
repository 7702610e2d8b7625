package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DeviceRegistrationResponse
import com.elrilix.whitelabel.model.ExternalDbModel
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.UpdateInformation
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * Sent as a JSON body, so the password is not part of the URL.
 */
data class LoginRequest(val username: String, val password: String)

data class LoginResponse(val token: String, val user: User)

/**
 * What api/deep_link/ returns for a link: a project id and a form id.
 */
data class DeepLinkData(@SerializedName("project_id") val projectId: Long, @SerializedName("form_id") val formId: Long)

data class PUTStatus(val status: String?)

data class DELETEGCMDevice(val detail: String? = null)

/**
 * Every stored kind is served under its table name, so one list and one save call cover them all.
 */
interface Api {
    @POST("api/login/") fun login(@Body body: LoginRequest): Observable<LoginResponse>
    /**
     * kind is a path segment, e.g. "answers" lists api/answers/.
     */
    @GET("api/{kind}/") fun list(@Path("kind") kind: String): Observable<JsonArray>
    @POST("api/{kind}/") fun create(@Path("kind") kind: String, @Body body: JsonElement): Observable<JsonObject>
    @PUT("api/{kind}/{id}/") fun update(@Path("kind") kind: String, @Path("id") id: Long, @Body body: JsonElement): Observable<JsonObject>
    @PUT("api/synchronizations/") fun putSynchronization(@Body body: Synchronization): Observable<PUTStatus>
    @GET("api/update_information/") fun getUpdateInformation(): Observable<UpdateInformation>
    @GET("api/deep_link/") fun getDeepLinkData(@Query("url") url: String): Observable<DeepLinkData>
    @POST("api/devices/") fun sendDeviceToken(@Body body: POSTGCMDevice): Observable<DeviceRegistrationResponse>
    @DELETE("api/devices/{token}/") fun removeDeviceToken(@Path("token") token: String): Observable<DELETEGCMDevice>
}

/**
 * gson needs ISO8601DateAdapter registered, since the models carry ISO8601Date fields.
 */
class NetworkService(private val api: Api, private val gson: Gson) {

    companion object {
        // The app's number on the server; the device registration name is derived from it.
        const val APP_ID = 8
    }

    fun login(username: String, password: String) = api.login(LoginRequest(username, password))

    /**
     * An item that is not in the model's shape (a report field as it was posted) is left out.
     */
    fun <T> fetch(kind: String, clazz: Class<T>): Observable<List<T>> =
            api.list(kind).map { array -> array.mapNotNull { try { gson.fromJson(it, clazz) } catch (e: Exception) { null } } }

    /**
     * An object the server already has (it has a server id) is replaced, a new one created.
     */
    fun post(kind: String, obj: ExternalDbModel, extra: Map<String, Any?> = emptyMap()) = save(kind, obj.id, body(obj, extra))

    /**
     * Field names come from the models' SerializedName, so the server sees e.g. "date_created",
     * not createdAt.
     */
    private fun body(obj: ExternalDbModel, extra: Map<String, Any?>): JsonObject {
        val body = gson.toJsonTree(obj).asJsonObject
        // The row id and dirty flag are this device's own.
        body.remove("_id")
        body.remove("dirtyAt")
        // JsonObject.add replaces an existing key, so an extra entry overrides the model's own
        // value.
        extra.forEach { (key, value) -> body.add(key, gson.toJsonTree(value)) }
        return body
    }

    /**
     * No server id yet means a POST to api/kind/; otherwise a PUT to api/kind/id/, e.g. a note
     * with id 42 goes to api/notes/42/.
     */
    private fun save(kind: String, id: Long?, body: JsonElement) = if (id == null) api.create(kind, body) else api.update(kind, id, body)

    /**
     * The children are already posted; the answer names them by their server ids.
     */
    fun postAnswer(answer: Answer, images: List<Image>, notes: List<Note>, correctiveActions: List<CorrectiveAction>): Observable<POSTAnswer> {
        // A child with no server id yet is left out, not sent as null.
        val body = POSTAnswer(answer.id, answer.answer, answer.severity, answer.externalQuestionId, answer.setId,
                answer.externalObservationId, answer.partyObserved, answer.reference, answer.assignedTo, answer.internalAssignes,
                answer.clientObjectKey, answer.lat, answer.lng, answer.locationRadius, answer.locationAge,
                correctiveActions.mapNotNull { it.id }, notes.mapNotNull { it.id }, images.mapNotNull { it.id }, answer.metadata)
        // Sent over the whole answer, so that what the server gives back later reads as an answer.
        val json = body(answer, gson.toJsonTree(body).asJsonObject.entrySet().associate { it.key to it.value })
        // The reply is read in the POSTAnswer shape; any fields that shape lacks are dropped.
        return save("answers", answer.id, json).map { gson.fromJson(it, POSTAnswer::class.java) }
    }

    /**
     * The chosen options are named like the media, by their server ids.
     */
    fun postReportField(field: ReportField, photos: List<Image>, signatures: List<Signature>, sketches: List<Sketch>, mapSnapshots: List<Image>,
                        multiAnswers: List<ReportField2MultiAnswer>): Observable<JsonObject> {
        // externalReportId must be set, or !! throws before any request is made; only the first
        // map snapshot is sent.
        val body = POSTReportField(field.externalReportId!!, field.externalFieldId, field.text, field.date, field.time,
                photos.mapNotNull { it.id }, signatures.mapNotNull { it.id }, sketches.mapNotNull { it.id }, field.setId,
                mapSnapshots.firstOrNull()?.id, field.metadata?.toMutableMap(), field.chosenAnswer)
        val json = gson.toJsonTree(body).asJsonObject
        // Options not yet posted have no server id and are left out.
        json.add("multi_answers_junction", gson.toJsonTree(multiAnswers.mapNotNull { it.id }))
        // The body is built from POSTReportField, not from the model, so there is no _id or
        // dirtyAt to strip.
        return save("report_fields", field.id, json)
    }

    fun putSynchronization(synchronization: Synchronization) = api.putSynchronization(synchronization)

    fun getUpdateInformation() = api.getUpdateInformation()

    fun getDeepLinkData(url: String) = api.getDeepLinkData(url)

    fun getAppId() = APP_ID

    fun sendDeviceToken(device: POSTGCMDevice) = api.sendDeviceToken(device)

    fun removeDeviceToken(token: String) = api.removeDeviceToken(token)
}
