/*
 * Refreshes one app ID's get/info data on a background thread and stores it on disk. A
 * synchronized set of in-progress app IDs, shared by update and the worker thread, lets only one
 * refresh per app ID run at a time. update marks the ID and starts a GetInfoUpdateTask. The task
 * requests get/info, and it writes the response to the file only if the HTTP status is OK, the
 * JSON "result" is "ok" and AdInfo.convertAdInfo gives an object. If a save fails, the earlier
 * update time and content are written back. The task removes the ID from the set when it finishes.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.util.Collections
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * get/info APIの通信処理クラス
 */
object AdfurikunGetInfoUpdate {

    // アップデート関連のアプリID情報
    private val inProgressAppIds: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /**
     * アップデート
     * @param appId
     * @param userAgent
     * @param nextLoadInterval インターバル
     */
    @Synchronized
    fun update(appId: String, userAgent: String, nextLoadInterval: Long) {
        // Only update adds to the set and it holds the object lock, so check and add act as one
        // step across callers; the thread removes without that lock, which is why the set itself
        // is synchronized.
        if (inProgressAppIds.contains(appId)) {
            return
        }

        inProgressAppIds.add(appId)

        AdfurikunSdk.fetchAdvertisingInfoAsync()

        // start runs run on a new thread, so update returns at once and reports no result to its
        // caller.
        val updateTask = GetInfoUpdateTask(appId, userAgent, nextLoadInterval)
        updateTask.start()
    }

    /**
     * 実際の通信処理を非同期に実行するクラス
     */
    class GetInfoUpdateTask(var appId: String, var userAgent: String, var nextLoadInterval: Long) : Thread() {

        /**
         * レスポンスが"ok"かどうか見る
         * @param message
         * @return trueで"ok"、falseで"ok"以外（これが来たら正常ではない）
         */
        private fun isOkResponse(message: String): Boolean {
            // An empty message gives false without parsing.
            if (message.length > 0) {
                try {
                    val messageJsonObject = JSONObject(message)
                    var readValue: String? = null
                    val key = "result"
                    // A missing "result" key leaves readValue null, and anything other than
                    // exactly "ok" falls through to false.
                    if (messageJsonObject.has(key)) {
                        readValue = messageJsonObject.getString(key)
                    }
                    if (readValue != null) {
                        if ("ok" == readValue) {
                            return true
                        } else if ("error" == readValue) {
                            // errorの場合はメッセージを出力しておく
                            if (messageJsonObject.has("values")) {
                                // "values" is read as a string and parsed again, so it must hold a
                                // JSON object; if it doesn't, the JSONException below is caught
                                // and false is returned.
                                val jsonObject =
                                    JSONObject(messageJsonObject.getString("values"))
                                if (jsonObject.has("message")) {
                                    LogUtil.debug_severe(jsonObject.optString("message"))
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // Any parse failure is logged and treated as not ok.
                    LogUtil.debug_e("adfurikun", "JSONException")
                    LogUtil.debug_e("adfurikun", e)
                }
            }
            return false
        }

        override fun run() {
            try {
                val infoRecord = ApiAccessUtil.getInfo(appId, userAgent, true)
                // Any non-OK status skips to the final removal, and this thread does not retry.
                if (HttpStatusCode.OK.value == infoRecord.returnCode) {
                    // The response time is recorded before the body is checked, so it is set even
                    // when the result is not "ok".
                    AdfurikunEventTracker.setResponseGetinfoTime(appId)
                    val message = infoRecord.message
                    if (isOkResponse(message)) {
                        val adInfo =
                            AdInfo.convertAdInfo(appId, message, false)
                        // レスポンスが正しいフォーマットだったらファイルに保存する
                        if (adInfo != null) {

                            // get/information通信結果を保存用ファイルに保存
                            val savePath =
                                FileUtil.getGetInfoFilePath(appId)
                            // The old time and content are read before anything is overwritten, so
                            // the catch can restore them.
                            val oldTime =
                                FileUtil.getGetInfoUpdateTime(appId)
                            val oldGetInfo =
                                FileUtil.loadStringFile(savePath)

                            try {
                                // The expiration is based on now, plus nextLoadInterval: with now
                                // 1000000 and an interval of 60000 it is 1060000. The saved update
                                // time is taken from a second clock read.
                                val now = Date().time
                                FileUtil.saveGetInfoUpdateTime(appId, Date().time)
                                // The old file is deleted before the write; if the write throws,
                                // the catch writes the earlier content back.
                                FileUtil.deleteFile(savePath)
                                FileUtil.saveStringFile(savePath, message)
                                with(adInfo){
                                    setExpirationMs(now + nextLoadInterval)
                                }
                                // 保存に成功した場合はアプリIDを外して終了する
                                inProgressAppIds.remove(appId)
                                // Returning here skips the removal at the end of run, which is why
                                // the ID is removed just above.
                                return
                            } catch (e: Exception) {
                                // 保存に失敗した場合は元の内容に戻す
                                FileUtil.saveGetInfoUpdateTime(appId, oldTime)
                                // If the restore itself throws, the outer catch swallows it and
                                // the ID is still removed below.
                                FileUtil.saveStringFile(savePath, oldGetInfo)
                            }
                        }
                    } // end if  isOkResponse(message)
                } // end if  HttpStatusCode.OK.value == infoRecord.returnCode
            } catch (ignored: Exception) {
            }
            // Reached on every failure path, including swallowed exceptions, so a later update
            // call can retry. After a successful save the ID is removed before returning, so later
            // updates can refresh the info.
            inProgressAppIds.remove(appId)
        }
    }
}
