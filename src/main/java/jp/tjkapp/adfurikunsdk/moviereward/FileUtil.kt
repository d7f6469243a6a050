/*
 * Keeps the SDK's saved state in two stores: files under an "adfurikun/<appId>/" folder in the
 * cache directory, and keys in AdfurikunSdk.filePreferences. The path builders only assemble
 * strings, and loadStringFile and saveStringFile do the actual reading and writing. The preference
 * helpers hold daily playback counters as JSON with date and count, ad network states both in
 * preferences and in the in-memory adnwStateSet map, crash and auto-load flags as shared string
 * sets of app ids, and in-house ad counters whose user ad ids are tracked in a set so they can all
 * be removed together. clearCacheData wipes event data, every preference key and the whole cache
 * folder.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.UnsupportedEncodingException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

/**
 * Holds only companion helpers, and every persisted value lives under a fixed key in
 * AdfurikunSdk.filePreferences. The appId or userAdId is appended with no separator, e.g.
 * "session_id" + "abc" gives "session_id" + "abc" → "session_idabc".
 */
class FileUtil {

    /**
     * value is the text written into each state entry, e.g. PLAYING is stored as
     * "...#playing#...".
     */
    enum class AdnwState(val value: String) {
        NOTHING("nothing"),
        INITIALIZING("initializing"),
        LOADING("loading"),
        PLAYING("playing")
    }

    companion object {
        /**
         * Last set written by saveAdnwState for each appId. It is filled only by saveAdnwState and
         * never read back from preferences, so after a process start the first save for an appId
         * begins from an empty set.
         */
        var adnwStateSet: MutableMap<String, Set<String>?> = mutableMapOf()

        /**
         * フィラーHTMLの格納先を取得します
         *
         * @return フィラーHTMLの格納先
         */
        @JvmStatic
        fun getFillerFilePath(context: Context, appId: String): String {
            // With cacheDir "/c" and appId "A1" the result is "/c/adfurikun/A1/filler.html". If
            // cacheDir throws, the catch leaves only what was appended so far, so the result can
            // be the bare "filler.html".
            val filler_path = StringBuilder()
            try {
                filler_path.append(context.cacheDir.path)
                filler_path.append("/adfurikun/")
                filler_path.append(appId)
                filler_path.append("/")
            } catch (e: Exception) {
            }
            filler_path.append("filler.html")
            return filler_path.toString()
        }

        /**
         * getinfoの情報を保持したファイルの格納先を取得します
         *
         * @param appId アプリID
         * @return getinfo格納先
         */
        @JvmStatic
        fun getGetInfoFilePath(appId: String): String {
            val getinfo_file_path = StringBuilder()
            try {
                // When appInfo is null, StringBuilder appends the text "null", giving
                // "null/adfurikun/<appId>/adfurikun_getinfo.dat" rather than an error.
                getinfo_file_path.append(AdfurikunSdk.appInfo?.cachePath)
                getinfo_file_path.append("/adfurikun/")
                getinfo_file_path.append(appId)
                getinfo_file_path.append("/")
            } catch (e: Exception) {
            }
            getinfo_file_path.append("adfurikun_getinfo.dat")
            return getinfo_file_path.toString()
        }

        /**
         * AdInfoDetailのファイルの格納先を取得します
         *
         * @param appId アプリID
         * @return AdInfoDetailのファイルの格納先
         */
        @JvmStatic
        fun getAdInfoDetailFilePath(appId: String, adInfoDetail: AdInfoDetail): String {
            val ad_info_file = StringBuilder()
            try {
                ad_info_file.append(AdfurikunSdk.appInfo?.cachePath)
                ad_info_file.append("/adfurikun/")
                ad_info_file.append(appId)
                ad_info_file.append("/")
            } catch (e: Exception) {
            }
            // The file name joins the network key and the user ad id, e.g. key "K" and userAdId
            // "u1" give "K_u1.html" in the same per-app folder as the getinfo file.
            ad_info_file.append(adInfoDetail.adNetworkKey)
            ad_info_file.append("_")
            ad_info_file.append(adInfoDetail.userAdId)
            ad_info_file.append(".html")

            return ad_info_file.toString()
        }

        /**
         * イベントのファイルサイズの上限を取得します
         *
         * @return イベントのファイルサイズの上限をFloat型で返却
         */
        @JvmStatic
        fun getEventMaxFileSize(): Float {
            // Returns 1.0f until saveEventMaxFileSize has stored a value.
            return GlossomAdsPreferencesUtil.getFloat(AdfurikunSdk.filePreferences, "event_max_file_size", 1.0f)
        }

        /**
         * イベントのファイルサイズの上限を保存します
         *
         * @param maxFileSize 変更するファイルサイズをFloat型で指定
         */
        @JvmStatic
        fun saveEventMaxFileSize(maxFileSize: Float) {
            GlossomAdsPreferencesUtil.setFloat(AdfurikunSdk.filePreferences, "event_max_file_size", maxFileSize)
        }

        /**
         * データ容量の残量を取得します
         *
         * @return データ容量の残量
         */
        @JvmStatic
        fun getDataFreeSpace(): Long {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Both StatFs counts are narrowed to Int before the product is taken as a Long, e.g.
            // 1000 free blocks of 4096 bytes gives 4,096,000 bytes.
            return stat.availableBlocksLong.toInt().toLong() * stat.blockSizeLong.toInt()
        }

        /**
         * データ容量の残量をMega単位の文字列で取得します
         *
         * @return データ容量の残量をMega単位の文字列
         */
        @JvmStatic
        fun getDataFreeSpaceToMega(): String {
            val freeSpace: Long = getDataFreeSpace()
            val df = DecimalFormat("#.##")

            // Bytes are divided by 1024*1024 as a double and shown with at most two decimals, e.g.
            // 4,096,000 bytes gives "3.91MB".
            return "${df.format((freeSpace / (1024.toDouble() * 1024)))}MB"
        }

        /**
         * ファイルを読み込みます
         *
         * @param path ファイルパス
         * @return ファイルから読み込んだ文字列
         */
        @JvmStatic
        fun loadStringFile(path: String): String {
            // 存在チェック
            val cachefile = File(path)
            // A missing file returns "", the same value as any read error, so callers cannot tell
            // the two cases apart.
            if (!cachefile.exists()) {
                return ""
            }

            // 読み込み.
            var reader: BufferedReader? = null
            val strcash = StringBuilder()
            var out: String? = null
            try {
                reader = BufferedReader(InputStreamReader(FileInputStream(cachefile), "UTF-8"))
                // Blank lines are dropped and the rest are joined with no line breaks, e.g. "a",
                // "", " b" gives "a b".
                for (line in reader.readLines()) {
                    out = line
                    // 空行無視
                    if (out != null && !out.isBlank()) {
                        strcash.append(out)
                    }
                }
            } catch (e: FileNotFoundException) {
                return ""
            } catch (e: UnsupportedEncodingException) {
                return ""
            } catch (e: IOException) {
                return ""
            } finally {
                // The reader is closed on every path, including the early returns in the catch
                // blocks, and an error while closing is ignored.
                try {
                    reader?.close()
                } catch (e: IOException) {
                }
            }
            return strcash.toString()
        }

        /**
         * ファイルを保存します
         *
         * @param path ファイルパス
         * @param str 保存する文字列
         */
        @JvmStatic
        fun saveStringFile(path: String, str: String) {
            // An empty path or empty text writes nothing, so empty content never truncates an
            // existing file.
            if (path.isNotEmpty() && str.isNotEmpty()) {
                // ディレクトリの存在チェック
                val cashefile = File(path)
                val dir = cashefile.parentFile
                // Missing parent folders are created first. If mkdirs fails, FileOutputStream
                // throws FileNotFoundException and the method returns without writing.
                if (null != dir && !dir.exists()) {
                    dir.mkdirs()
                }

                // 書き込み
                var out: PrintWriter? = null
                try {
                    // FileOutputStream opens the file in overwrite mode, so the whole previous
                    // content is replaced.
                    out = PrintWriter(OutputStreamWriter(FileOutputStream(cashefile), "UTF-8"))
                    out.write(str)
                } catch (e: FileNotFoundException) {
                    return
                } catch (e: UnsupportedEncodingException) {
                    return
                }
                // Closing flushes the buffered text to disk. This line is reached only when both
                // writers were built.
                out.close()
            }
        }

        /**
         * 重大エラーのイベントURLを取得します
         *
         * @param appId アプリID
         * @return 重大エラーのイベントURL
         */
        @JvmStatic
        fun getSevereEventUrl(appId: String): String {
            // The key is "severe_event_url" followed directly by the appId, so each app has its
            // own URL.
            return GlossomAdsPreferencesUtil.getString(AdfurikunSdk.filePreferences, "severe_event_url$appId")
        }

        /**
         * 重大エラーのイベントURLを保存します
         *
         * @param appId アプリID
         * @param url 重大エラーのイベントURL
         */
        @JvmStatic
        fun saveSevereEventUrl(appId: String, url: String) {
            GlossomAdsPreferencesUtil.setString(AdfurikunSdk.filePreferences, "severe_event_url$appId", url)
        }

        /**
         * 重大エラーのイベントURLを削除します
         *
         * @param appId アプリID
         */
        fun removeSevereEventUrl(appId: String) {
            // Nothing happens when preferences are unavailable. apply() commits the removal in the
            // background.
            try {
                val prefs = AdfurikunSdk.filePreferences
                if (prefs != null) {
                    val editor = prefs.edit()
                    editor.remove("severe_event_url$appId")
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * adfurikunで使用しているデータを削除します
         */
        @JvmStatic
        fun clearCacheData() {
            try {
                // Event data goes first, then every key in filePreferences (tracking id, flags,
                // counters, states), then the files. The in-memory adnwStateSet is left as it is.
                GlossomAdsEventTracker.clearEventData()

                AdfurikunSdk.filePreferences?.edit()?.clear()?.apply()

                val path = StringBuilder()
                // This removes the parent "adfurikun/" folder, so files for every appId under
                // cachePath are deleted. A null appInfo makes the path start with "null".
                path.append(AdfurikunSdk.appInfo?.cachePath)
                path.append("/adfurikun/")
                File(path.toString()).deleteRecursively()
            } catch (e: Exception) {
            }
        }

        /**
         * getinfoの最終更新時刻を取得します
         *
         * @param appId アプリID
         * @return getinfoの最終更新時刻
         */
        @JvmStatic
        fun getGetInfoUpdateTime(appId: String): Long {
            // Returns 0 when no update time has been saved for this appId.
            return GlossomAdsPreferencesUtil.getLong(AdfurikunSdk.filePreferences, "ad_last_time_$appId", 0)
        }

        /**
         * getinfoの最終更新時刻を保存します
         *
         * @param appId アプリID
         * @param time 最終更新時刻
         */
        @JvmStatic
        fun saveGetInfoUpdateTime(appId: String, time: Long) {
            GlossomAdsPreferencesUtil.setLong(AdfurikunSdk.filePreferences, "ad_last_time_$appId", time)
        }

        /**
         * 再生回数を取得します
         *
         * @param appId アプリID
         * @return 再生回数
         */
        @JvmStatic
        @Suppress("unused")
        fun getPlaybackFrequency(appId: String?): Int {
            try {
                // A null or blank appId returns 0 without touching preferences.
                if (!appId.isNullOrBlank()) {
                    var str = ""
                    val prefs = AdfurikunSdk.filePreferences
                    if (prefs != null) {
                        str = prefs.getString("playback_frequency${appId}", "") ?: ""
                        if (str.isNotBlank()) {
                            // Malformed stored JSON throws here, and the catch turns that into a
                            // count of 0.
                            val json = JSONObject(str)
                            val date = Util.getFrequencyDate()

                            // The stored count is valid while the current frequency date is not
                            // later than the stored one. For example, stored date 5 with current
                            // date 5 returns the count, but current date 6 removes the entry and
                            // falls through to 0.
                            if (date <= json.optInt("date", 0)) {
                                return json.optInt("count", 0)
                            }
                            // 1日以上経っている場合はremove
                            val editor = prefs.edit()
                            editor.remove("playback_frequency${appId}")
                            editor.apply()
                        }
                    }
                }
            } catch (e: Exception) {
            }

            return 0
        }

        /**
         * 再生回数を保存します
         *
         * @param appId アプリID
         */
        @JvmStatic
        fun savePlaybackFrequency(appId: String?) {
            try {
                if (!appId.isNullOrBlank()) {
                    val prefs = AdfurikunSdk.filePreferences
                    if (prefs != null) {
                        var str: String = ""
                        val json = JSONObject()
                        // count starts at 1 for the playback being recorded. A stored count is
                        // added only when the stored date equals today's, e.g. stored {date 5,
                        // count 2} with date 5 saves count 3, and with date 6 saves count 1.
                        var date = Util.getFrequencyDate()
                        var count = 1
                        str = prefs.getString("playback_frequency${appId}", "") ?: ""

                        if (str.isNotBlank()) {
                            // 再生情報が存在すれば同一日付かチェック
                            val oldjson = JSONObject(str)
                            if (date == oldjson.optInt("date", 0)) {
                                count += oldjson.optInt("count", 0)
                            }
                        }
                        // 保存
                        json.put("date", date)
                        json.put("count", count)
                        val editor = prefs.edit()
                        editor.putString("playback_frequency${appId}", json.toString())
                        editor.apply()
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * インターバル用の再生回数を取得します
         *
         * @param appId アプリID
         * @return 再生回数
         */
        @JvmStatic
        @Suppress("unused")
        fun getPlaybackFrequencyInterval(appId: String?): Int {
            try {
                if (!appId.isNullOrBlank()) {
                    var str = ""
                    val prefs = AdfurikunSdk.filePreferences
                    if (prefs != null) {
                        // Same rules as getPlaybackFrequency, but under a separate
                        // "playback_frequency_interval" key, so the two counters grow and expire
                        // independently.
                        str = prefs.getString("playback_frequency_interval${appId}", "") ?: ""

                        if (str.isNotBlank()) {
                            val json = JSONObject(str)
                            val date = Util.getFrequencyDate()

                            if (date <= json.optInt("date", 0)) {
                                return json.optInt("count", 0)
                            }
                            // 1日以上経っている場合はremove
                            val editor = prefs.edit()
                            editor.remove("playback_frequency_interval${appId}")
                            editor.apply()
                        }
                    }
                }
            } catch (e: Exception) {
            }

            return 0
        }

        /**
         * インターバル用の再生回数を保存します
         *
         * @param appId アプリID
         */
        @JvmStatic
        fun savePlaybackFrequencyInterval(appId: String?) {
            try {
                if (!appId.isNullOrBlank()) {
                    val prefs = AdfurikunSdk.filePreferences
                    if (prefs != null) {
                        var str: String = ""
                        val json = JSONObject()
                        var date = Util.getFrequencyDate()
                        var count = 1
                        // Same accumulation as savePlaybackFrequency, kept in the interval key
                        // only.
                        str = prefs.getString("playback_frequency_interval${appId}", "") ?: ""

                        if (str.isNotBlank()) {
                            // 再生情報が存在すれば同一日付かチェック
                            val oldjson = JSONObject(str)
                            if (date == oldjson.optInt("date", 0)) {
                                count += oldjson.optInt("count", 0)
                            }
                        }
                        // 保存
                        json.put("date", date)
                        json.put("count", count)
                        val editor = prefs.edit()
                        editor.putString("playback_frequency_interval${appId}", json.toString())
                        editor.apply()
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * sessionIdを保存します
         *
         * @param appId アプリID
         * @param sessionId セッションID
         */
        @Suppress("unused")
        fun saveSessionId(appId: String, sessionId: String) {
            // Stored under "session_id" followed directly by the appId.
            GlossomAdsPreferencesUtil.setString(AdfurikunSdk.filePreferences, "session_id$appId", sessionId)
        }

        /**
         * sessionIdを取得します
         *
         * @param appId アプリID
         * @return セッションID
         */
        @Suppress("MemberVisibilityCanBePrivate")
        fun getSessionId(appId: String): String {
            // Returns "" when no session id has been saved for this appId.
            return GlossomAdsPreferencesUtil.getString(AdfurikunSdk.filePreferences, "session_id$appId", "")
        }

        /**
         * ネットワークの状態をリセットします
         *
         * @param appId アプリID
         */
        fun removeAdnwState(appId: String) {
            try {
                val prefs = AdfurikunSdk.filePreferences
                if (prefs != null) {
                    val editor = prefs.edit()
                    // The stored set is removed, and the cache entry is set to null so the next
                    // saveAdnwState starts from a fresh empty set.
                    editor.remove("adnw_state$appId")
                    editor.apply()

                    adnwStateSet[appId] = null
                }
            } catch (e: Exception) {
            }
        }

        /**
         * ネットワークの状態を保存します
         *
         * @param appId アプリID
         * @param adnwKey Adnw_key
         * @param state アドネットワークの状態
         */
        @Synchronized
        fun saveAdnwState(appId: String, adnwKey: String, state: AdnwState) {
            try {
                val prefs = AdfurikunSdk.filePreferences
                if (prefs != null) {
                    if (adnwStateSet[appId] == null) {
                        adnwStateSet[appId] = mutableSetOf()
                    }
                    adnwStateSet[appId]?.let {
                        // Entries have the form "adnwKey#state#unixtime", and any entry containing
                        // "adnwKey#" is dropped so each key keeps one latest entry. For example
                        // {"A#loading#100"} saved as ("A", PLAYING) at time 105 becomes
                        // {"A#playing#105"}.
                        val set = it.filterNot { element ->
                            element.contains("$adnwKey#")
                        }.toMutableSet()
                        val unixtime = Util.getUNIXTime()
                        set.add("$adnwKey#${state.value}#${unixtime}")

                        val editor = prefs.edit()
                        // A new set object is written each time instead of changing a set obtained
                        // from preferences, which SharedPreferences does not allow to be modified
                        // in place.
                        editor.putStringSet("adnw_state$appId", set)
                        editor.apply()

                        adnwStateSet[appId] = set
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * ネットワークの状態を取得します
         *
         * @param appId アプリID
         * @return アドネットワークの状態
         */
        fun getAdnwStates(appId: String): Set<String> {
            val prefs = AdfurikunSdk.filePreferences
            // Returns an empty HashSet when preferences are unavailable or the key was never
            // written.
            val set = prefs?.getStringSet("adnw_state$appId", HashSet())
            return set ?: HashSet()
        }

        /**
         * クラッシュフラグを保存します
         *
         * @param appId    アプリID
         */
        @Suppress("unused")
        @JvmStatic
        fun saveAdfCrashFlg(appId: String?) {
            try {
                if (!appId.isNullOrBlank()) {
                    AdfurikunSdk.filePreferences?.let {
                        // Every app id shares the one "adf_crash_flg" set. It is copied into a new
                        // mutable set before adding, because the set returned by getStringSet must
                        // not be changed.
                        var targets = it.getStringSet("adf_crash_flg", HashSet())
                        val set = targets?.toMutableSet() ?: HashSet()
                        set.add(appId)

                        val editor = it.edit()
                        editor.putStringSet("adf_crash_flg", set)
                        editor.apply()
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * クラッシュフラグを取得します
         *
         * @param appId    アプリID
         * @return クラッシュフラグ
         */
        @Suppress("unused")
        @JvmStatic
        fun isAdfCrashFlg(appId: String?): Boolean {
            if (!appId.isNullOrBlank()) {
                AdfurikunSdk.filePreferences?.let {
                    var targets = it.getStringSet("adf_crash_flg", HashSet())
                    // True only when preferences exist, the appId is not blank, and the shared set
                    // holds the appId.
                    return targets?.contains(appId) ?: false
                }
            }
            return false
        }

        /**
         * クラッシュフラグを削除します
         *
         * @param appId    アプリID
         */
        fun removeAdfCrashFlg(appId: String?) {
            try {
                if (!appId.isNullOrBlank()) {
                    AdfurikunSdk.filePreferences?.let {
                        var targets = it.getStringSet("adf_crash_flg", HashSet())
                        val set = targets?.toMutableSet() ?: HashSet()
                        // Removing an absent id writes back an unchanged copy of the set.
                        set.remove(appId)

                        val editor = it.edit()
                        editor.putStringSet("adf_crash_flg", set)
                        editor.apply()
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * adfの直接loadする動画を保存します
         *
         * @param appId    アプリID
         */
        @Suppress("unused")
        fun saveAdfAutoLoadModeCache(appId: String) {
            try {
                AdfurikunSdk.filePreferences?.let {
                    // Same shared-set pattern as the crash flag, but with no blank check, so any
                    // appId string, even an empty one, is added.
                    var targets = it.getStringSet("adf_auto_load_mode_cache", HashSet())
                    val set = targets?.toMutableSet() ?: HashSet()
                    set.add(appId)

                    val editor = it.edit()
                    editor.putStringSet("adf_auto_load_mode_cache", set)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * adfの直接loadする動画を取得します
         *
         * @param appId    アプリID
         */
        @JvmStatic
        fun isAdfAutoLoadModeCacheFlg(appId: String): Boolean {
            AdfurikunSdk.filePreferences?.let {
                var targets = it.getStringSet("adf_auto_load_mode_cache", HashSet())
                // False when preferences are unavailable or the appId was never added.
                return targets?.contains(appId) ?: false
            }
            return false
        }

        /**
         * adfの直接loadする動画を削除します
         *
         * @param appId    アプリID
         */
        @Suppress("unused")
        fun removeAdfAutoLoadModeCache(appId: String) {
            try {
                AdfurikunSdk.filePreferences?.let {
                    var targets = it.getStringSet("adf_auto_load_mode_cache", HashSet())
                    val set = targets?.toMutableSet() ?: HashSet()
                    set.remove(appId)

                    val editor = it.edit()
                    editor.putStringSet("adf_auto_load_mode_cache", set)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * ADFトラックIDを保存します
         * @return ADFトラックID
         */
        @Suppress("MemberVisibilityCanBePrivate")
        @JvmStatic
        fun saveAdfTrackingId(): String {
            // A new UUID is made and stored only while a current activity exists. Without one,
            // nothing is saved and "" is returned. Each call replaces any earlier id.
            if (AdfurikunSdk.currentActivity != null) {
                val trackingId = UUID.randomUUID().toString()
                GlossomAdsPreferencesUtil.setString(AdfurikunSdk.filePreferences, "adf_tracking_id", trackingId)
                // trackingId is always non-null here, so the let branch always returns the new
                // UUID.
                trackingId?.let {
                    return it
                } ?: run {
                    return ""
                }
            }
            return ""
        }

        /**
         * ADFトラックIDを取得します
         * 空の場合はUUIDを生成します
         * @return ADFトラックID
         */
        @Suppress("unused")
        fun getAdfTrackingId(): String {
            // The id is created lazily. While no activity exists it stays blank, so "" is returned
            // and the next call tries again.
            val trackingId = GlossomAdsPreferencesUtil.getString(AdfurikunSdk.filePreferences, "adf_tracking_id")
            if (trackingId.isBlank()) {
                return saveAdfTrackingId()
            }
            return trackingId
        }

        fun saveInHouseAdLastImpDate() {
            try {
                // Today's date as an eight-digit yyyyMMdd string. Formatting failures are ignored
                // and leave the old value.
                val currentDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date()).toString()
                GlossomAdsPreferencesUtil.setString(AdfurikunSdk.filePreferences, "inhouse_ad_last_imp_date", currentDate)
            } catch (e: Exception) {
            }
        }

        fun getInHouseAdLastImpDate(): String {
            // Returns whatever GlossomAdsPreferencesUtil.getString gives when
            // saveInHouseAdLastImpDate never ran.
            return GlossomAdsPreferencesUtil.getString(AdfurikunSdk.filePreferences, "inhouse_ad_last_imp_date")
        }

        fun removeInHouseAdLastImpDate() {
            try {
                val prefs = AdfurikunSdk.filePreferences
                if (prefs != null) {
                    val editor = prefs.edit()
                    editor.remove("inhouse_ad_last_imp_date")
                    editor.apply()

                    // Clearing the last impression date also resets every in-house frequency
                    // counter and the id set that tracks them.
                    removeAllInHouseAdUserAdId()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Returns 0 when no impression has been counted for this userAdId.
         */
        fun getInHouseAdFrequency(userAdId: String): Int {
            return GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.filePreferences, "inhouse_ad_frequency$userAdId", 0)
        }

        @Synchronized
        fun incrementInHouseAdFrequency(userAdId: String) {
            try {
                // Records the date first, then raises the counter (e.g. 2 becomes 3), then adds
                // the id to the tracking set so removeAllInHouseAdUserAdId can find this counter
                // later.
                saveInHouseAdLastImpDate()
                val adFrequency = GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.filePreferences, "inhouse_ad_frequency$userAdId", 0)
                GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.filePreferences, "inhouse_ad_frequency$userAdId", adFrequency + 1)
                addInHouseAdUserAdId(userAdId)
            } catch (e: Exception) {
            }
        }

        fun removeInHouseAdFrequency(userAdId: String) {
            try {
                val prefs = AdfurikunSdk.filePreferences
                if (prefs != null) {
                    val editor = prefs.edit()
                    editor.remove("inhouse_ad_frequency$userAdId")
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        fun addInHouseAdUserAdId(userAdId: String) {
            try {
                val prefs = AdfurikunSdk.filePreferences
                if (prefs != null) {
                    // The stored set is copied before the add, for the same reason as in the
                    // crash-flag helpers.
                    val userAdIdSet = prefs.getStringSet("inhouse_ad_user_ad_id_set", HashSet())?.toMutableSet() ?: HashSet()
                    userAdIdSet.add(userAdId)
                    val editor = prefs.edit()
                    editor.putStringSet("inhouse_ad_user_ad_id_set", userAdIdSet)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        fun removeAllInHouseAdUserAdId() {
            try {
                val prefs = AdfurikunSdk.filePreferences
                if (prefs != null) {
                    val userAdIdSet = prefs.getStringSet("inhouse_ad_user_ad_id_set", HashSet())
                    userAdIdSet?.let {
                        // Each id's counter is removed through its own edit and apply. The set key
                        // itself is removed afterwards.
                        for (userAdId in it) {
                            removeInHouseAdFrequency(userAdId)
                        }
                    }
                    val editor = prefs.edit()
                    editor.remove("inhouse_ad_user_ad_id_set")
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        @Suppress("MemberVisibilityCanBePrivate")
        fun deleteFile(path: String): Boolean {
            val file: File = File(path)
            // Deletes recursively: children first, and it returns false at the first child that
            // fails, leaving the remaining entries in place. If list() returns null, the children
            // are skipped and the final delete decides the result.
            if (file.isDirectory) {
                file.list()?.let {
                    for (fi in it.indices) {
                        val r: Boolean = deleteFile(File(file, it[fi]).path)
                        if (!r) return false
                    }
                }
            }
            // Returns false as well when the path does not exist.
            return file.delete()
        }
    }
}
