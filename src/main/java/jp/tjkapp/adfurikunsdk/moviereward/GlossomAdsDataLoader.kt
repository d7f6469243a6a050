package jp.tjkapp.adfurikunsdk.moviereward

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection

/**
 * A class that implements task method for GlossomAds info retrieving.
 */
internal class GlossomAdsDataLoader : GlossomAdsLoader {

    /**
     * Construct the object for data retrieving.
     *
     * @param listener Listener for Loader.
     * @param url Endpoint URL.
     * @param method HTTP communication method.
     * @param paramsString Requested parameter string.
     * @param readTimeout Server response time limit.
     * @param connectionTimeout Connection time limit.
     * @param bodyCompression HTTP body compression method.
     */
    constructor(listener: GlossomAdsLoader.OnLoaderFinishListener?, url: String?, method: GlossomAdsLoader.HttpMethod,
                paramsString: String?, readTimeout: Int = 15 * 1000, connectionTimeout: Int = 15 * 1000,
                bodyCompression: Int = 0)
    : super() {
        // mParams and mJsonObject are left null, so paramsString is the only request data this
        // constructor sets. Default timeouts are 15 * 1000 = 15000.
        mListener = listener
        mUrl = url
        mHttpMethod = method
        mParamsString = paramsString
        mParams = null
        mJsonObject = null
        mReadTimeout = readTimeout
        mConnectionTimeout = connectionTimeout
        mBodyCompression = bodyCompression
    }


    /**
     * Construct the object for data retrieving.
     *
     * @param listener Listener for Loader.
     * @param url Endpoint URL
     * @param method HTTP communication method.
     * @param readTimeout Server response time limit.
     * @param connectionTimeout Connection time limit.
     * @param bodyCompression HTTP body compression method.
     */
    constructor(listener: GlossomAdsLoader.OnLoaderFinishListener?, url: String?, method: GlossomAdsLoader.HttpMethod,
                readTimeout: Int = 15 * 1000, connectionTimeout: Int = 15 * 1000,
                bodyCompression: Int = 0)
            : super() {
        // Sets no request data. Only the endpoint, method, timeouts and compression are stored.
        mListener = listener
        mUrl = url
        mHttpMethod = method
        mReadTimeout = readTimeout
        mConnectionTimeout = connectionTimeout
        mBodyCompression = bodyCompression
    }

    /**
     * Task contents
     *
     * @param response Response data.
     * @see GlossomAdsResponse
     * @param conn Connection object.
     */
    override fun task(conn: HttpURLConnection?, response: GlossomAdsResponse?, paramsString: String?) {
        // Does nothing when conn is null, and response is then left untouched.
        var reader : BufferedReader? = null
        try {
            if (conn != null) {
                // With HttpURLConnection, inputStream throws for error statuses of 400 and above.
                // No catch is present, so the exception reaches the caller and response data and
                // code are not set.
                reader = BufferedReader(InputStreamReader(conn.inputStream, GlossomAdsConfig.ENCODE_CHARSET))
                val builder = StringBuilder()
                while (true) {
                    // readLine drops line terminators, so the joined body contains no newlines.
                    val line = reader.readLine() ?: break
                    builder.append(line)
                }
                response?.data = builder.toString()
                response?.responseCode = conn.responseCode
                // Only a status of exactly 200 sets success. Other 2xx codes leave it unchanged.
                if (response?.responseCode == 200) {
                    response?.success = true
                }
            }
        } finally {
            // Runs even when reading throws. It also receives null when conn was null.
            GlossomAdsUtils.close(reader)
        }
    }
}
