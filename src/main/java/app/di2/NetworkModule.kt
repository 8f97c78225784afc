package app.di2

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import result.CallAdapterFactory
import result.ResultConfig
import retrofit2.Retrofit

/**
 * HTTP clients. No base URL is set here: each repository sets the endpoint it reads from the config.
 */
class NetworkModule {
    fun provideJson(): Json = Json { ignoreUnknownKeys = true }

    /** For the JSON APIs (auth, feedback), whose calls return Either. */
    fun provideRetrofitBuilder(json: Json): Retrofit.Builder = Retrofit.Builder()
        .addCallAdapterFactory(CallAdapterFactory())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))

    /** For the proxy, whose bodies pass through as raw text. */
    fun provideApiRetrofitBuilder(): Retrofit.Builder = Retrofit.Builder()

    /** The client the Retrofit builder keeps until a repository pins its certificates on a copy. */
    fun provideOkHttpBuilder(retrofitBuilder: Retrofit.Builder): OkHttpClient.Builder =
        OkHttpClient.Builder().also { retrofitBuilder.client(it.build()) }

    fun provideConfiguredOkHttpBuilder(config: ResultConfig): OkHttpClient.Builder = OkHttpClient.Builder()
}
