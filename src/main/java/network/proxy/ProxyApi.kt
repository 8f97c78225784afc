package network.proxy

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url
import okhttp3.RequestBody

/**
 * Forwards a paired computer's request to the tenant backend: path relative to the Retrofit base
 * URL, the computer's headers, and its body as text. Bodies go and come back as plain strings.
 */
class ProxyApi(retrofit: Retrofit) {

    private interface Calls {
        @GET
        suspend fun get(@Url path: String, @HeaderMap headers: Map<String, String>): Response<ResponseBody>

        @POST
        suspend fun post(@Url path: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<ResponseBody>

        @PUT
        suspend fun put(@Url path: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<ResponseBody>

        @DELETE
        suspend fun delete(@Url path: String, @HeaderMap headers: Map<String, String>): Response<ResponseBody>
    }

    private val calls = retrofit.create(Calls::class.java)

    suspend fun get(path: String, headers: Map<String, String>?): Response<String> = calls.get(path, headers.orEmpty()).asText()

    suspend fun post(path: String, headers: Map<String, String>?, body: String?): Response<String> =
        calls.post(path, headers.orEmpty(), body.asBody(headers)).asText()

    suspend fun put(path: String, headers: Map<String, String>?, body: String?): Response<String> =
        calls.put(path, headers.orEmpty(), body.asBody(headers)).asText()

    suspend fun delete(path: String, headers: Map<String, String>?): Response<String> = calls.delete(path, headers.orEmpty()).asText()

    private fun String?.asBody(headers: Map<String, String>?): RequestBody {
        val type = headers?.entries?.firstOrNull { it.key.equals("Content-Type", true) }?.value ?: "application/json"
        return orEmpty().toRequestBody(type.toMediaType())
    }

    private fun Response<ResponseBody>.asText(): Response<String> =
        if (isSuccessful) Response.success(body()?.string(), raw())
        else Response.error(errorBody() ?: "".toResponseBody(null), raw())
}
