/*
 * Builds ad API requests, sends them as JSON and delivers the parsed result through promises.
 * fetch chains three steps: a ServiceFactory task runs on a cached thread executor, and its result
 * becomes the device id on the request builder that the subclass supplies. execute then turns that
 * builder into a JSON request body, and sendJson posts the body on the same executor, but only
 * while the network is active. Results are observed on a main-looper executor. JsonResponseHandler
 * covers the response side: a success status goes to the subclass's parseJson, and any other
 * status becomes an ApiException.
 */
package net.nend.android.request

import android.content.Context
import net.nend.android.NendAdUserFeature
import net.nend.android.exception.ApiException
import net.nend.android.internal.utilities.video.NendVideoAdClientError
import net.nend.android.model.ApiResult
import net.nend.android.promise.MainThreadExecutor
import net.nend.android.promise.Promise
import net.nend.android.promise.PromiseFactory
import net.nend.android.storage.LocalStore
import net.nend.android.util.ExecutorProvider
import net.nend.android.util.Logger
import net.nend.android.util.ResultCode
import net.nend.android.util.http.Downloadable
import net.nend.android.util.http.JsonRequestFactory
import net.nend.android.util.http.ServiceFactory
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService

abstract class ApiRequest(context: Context) {

    @JvmField
    protected val store = LocalStore.getInstance(context)
    /**
     * Held weakly, so fetch rejects with IllegalStateException once the context has been
     * collected.
     */
    @JvmField
    protected val contextRef = WeakReference(context)
    /**
     * Initializes the SdkConfig instance if it is not already initialized, because execute reads
     * its device info and sendJson reads its network state.
     */
    private val sdkManager = SdkConfig.getInstance().also {
        if (!it.isInitialized) it.initialize(context)
    }
    /**
     * Set by sendJson to the wall-clock time of the last request actually sent; it stays 0 until
     * then.
     */
    @JvmField
    protected var lastRequestTime = 0L
    /**
     * Passed into each request that execute builds; it is null until setUserFeature is called with
     * a value.
     */
    private var userFeature: NendAdUserFeature? = null

    fun setUserFeature(userFeature: NendAdUserFeature?) {
        this.userFeature = userFeature
    }

    protected fun <V : ApiResult> fetch(
        spotId: Int,
        apiKey: String?,
        mediationName: String?,
        userId: String?,
        responseHandler: Downloadable<V>
    ): Promise<V> {
        val context = contextRef.get() ?: return PromiseFactory.reject(
            IllegalStateException("Context is null")
        )

        Logger.log("ApiKeyEvent", apiKey)

        val executor: ExecutorService = ExecutorProvider.getInstance().cachedThreadExecutor
        val observeExecutor = MainThreadExecutor(context.mainLooper)
        // The builder is created synchronously before the chain starts, and the two later steps
        // both operate on this same instance.
        val builder = createBuilder(spotId, apiKey, mediationName)
        return PromiseFactory.create(executor, ServiceFactory(context))
            .observeOn(observeExecutor)
            .thenCompose {
                // Here it is the ServiceFactory result, which requestWithBuilder uses as the
                // device id.
                requestWithBuilder(builder, this, context, userId, it)
            }
            .thenCompose {
                sendJson(
                    this,
                    executor,
                    responseHandler,
                    it
                )
            }
    }

    fun execute(
        context: Context?,
        builder: AdRequest.RequestBuilder<*>?,
        userId: String?
    ): Promise<JSONObject> {
        val request =
            RequestFactory.create(
                context,
                builder,
                userFeature,
                sdkManager.deviceInfo,
                userId
            )
        // A JSONException during serialization becomes a rejected promise rather than a thrown
        // error.
        return try {
            PromiseFactory.resolve(request.toJson())
        } catch (e: JSONException) {
            PromiseFactory.reject<JSONObject>(e.cause)
        }
    }

    protected abstract fun createBuilder(
        spotId: Int,
        apiKey: String?,
        mediationName: String?
    ): AdRequest.RequestBuilder<*>

    companion object {
        private fun <V : ApiResult> sendJson(
            api: ApiRequest,
            executor: ExecutorService,
            responseHandler: Downloadable<V>,
            jsonObject: JSONObject
        ): Promise<V> {
            Logger.log("JsonRequestEvent", jsonObject)

            // When offline, no request is made and lastRequestTime is left unchanged.
            return if (api.sdkManager.isNetworkActive()) {
                api.lastRequestTime = System.currentTimeMillis()
                PromiseFactory.create(
                    executor,
                    JsonRequestFactory.create(
                        responseHandler,
                        jsonObject
                    )
                )
            } else
                PromiseFactory.reject(
                    ApiException(
                        NendVideoAdClientError.NETWORK_IS_NOT_ACTIVE
                    )
                )
        }

        private fun requestWithBuilder(
            builder: AdRequest.RequestBuilder<*>,
            api: ApiRequest,
            context: Context,
            userId: String?,
            deviceId: String?
        ): Promise<JSONObject> {
            // Mutates the builder's device before serializing, so the id must be set here, ahead
            // of execute.
            builder.device.setId(deviceId)
            return api.execute(context, builder, userId)
        }
    }

    abstract class JsonResponseHandler<V> : Downloadable<V> {

        override fun makeResponse(entity: ByteArray): V? = null

        override fun getRequestUrl(): String = ApiConstants.API_NEND2

        /**
         * For example, a status equal to ResultCode.SUCCESS with body {} goes to parseJson, while
         * any other status, such as 404, throws ApiException carrying 404 and the body text.
         */
        override fun parseResponse(response: HttpResponse): V {
            val code = response.code()
            val responseText = decodeText(response.body())
            if (ResultCode.SUCCESS.code() == code) {
                try {
                    return parseJson(JSONObject(responseText))
                } catch (e: JSONException) {
                    throw IllegalArgumentException(e.cause)
                }
            } else {
                throw ApiException(code, responseText)
            }
        }

        /**
         * A null or empty body decodes to an empty string, so on success it fails JSON parsing and
         * surfaces as IllegalArgumentException rather than a null error.
         */
        private fun decodeText(entity: ByteArray?): String =
            if (entity == null || entity.isEmpty()) "" else entity.toString(Charsets.UTF_8)

        /**
         * Parse JSONObject and create V.
         */
        protected abstract fun parseJson(json: JSONObject): V
    }
}
