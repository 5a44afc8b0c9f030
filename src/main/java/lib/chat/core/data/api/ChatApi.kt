/*
 * Declares the chat server's Retrofit endpoints and builds their client. create() reads
 * ChatConfig.apiUrl once, while its interceptor reads ChatConfig.accessToken on every request, so
 * a later token change still applies. Every call returns a Single that runs on the io scheduler,
 * and callers move results to the main thread themselves.
 */
package lib.chat.core.data.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageListWrapper
import com.valvolor.chat.model.response.DeleteResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import lib.chat.core.ChatConfig
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The chat server's HTTP API; every call carries the access token. */
interface ChatApi {
    /**
     * The answer is a map; callers read its "id" entry as the member id.
     */
    @GET("me")
    fun me(): Single<Map<String, String>>

    /** Newest first: the page older than cursor, or every message newer than after. */
    @GET("rooms/{room}/messages")
    fun messages(
        @Path("room") room: String?,
        @Query("cursor") cursor: String?,
        @Query("after") after: String?,
        @Query("limit") limit: Int
    ): Single<MessageListWrapper>

    /** Stores the file as a new message of the room and returns that message. */
    @POST("rooms/{room}/files")
    fun upload(
        @Path("room") room: String?,
        @Query("senderId") senderId: String,
        @Query("name") name: String,
        @Body file: RequestBody
    ): Single<Message>

    @DELETE("rooms/{room}/messages/{id}")
    fun delete(@Path("room") room: String?, @Path("id") id: String?): Single<DeleteResponse>

    companion object {
        // The Kotlin reflection factory lets Moshi read classes that have no generated adapter,
        // such as Message.
        val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        fun create(): ChatApi {
            // The header is built per request; a null token yields the literal "Bearer null".
            val client = OkHttpClient.Builder().addInterceptor {
                it.proceed(
                    it.request().newBuilder()
                        .header("Authorization", "Bearer " + ChatConfig.accessToken).build()
                )
            }.build()
            // The !! throws when apiUrl is unset; trimEnd then "/" leaves exactly one trailing
            // slash, e.g. "api//" becomes "api/", so relative paths resolve under it.
            return Retrofit.Builder()
                .baseUrl(ChatConfig.apiUrl!!.trimEnd('/') + "/")
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(ChatApi::class.java)
        }
    }
}
