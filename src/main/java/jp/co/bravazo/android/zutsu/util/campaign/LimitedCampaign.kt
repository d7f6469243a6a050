/*
 * Fetches a campaign list over HTTP and answers whether one campaign is running now.
 * getLimitedCampaignInfo writes the raw response text to preferences, and checkLimitedCampaign
 * reads and parses that same text on every call, so the stored string is the only state they
 * share. A check made before any fetch has succeeded finds the empty default and answers false.
 */
package jp.co.bravazo.android.zutsu.util.campaign

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Limited-time campaigns that open a premium feature to every user while they run (for example
 * Define.CampaignAttribute.PAIN_NOW). The list is fetched at launch and kept under
 * Define.CAMPAIGN_INFO:
 * `{"campaigns":[{"campaign_id":"pain_now","start_date":<epoch s>,"end_date":<epoch s>}]}`
 */
class LimitedCampaign {

    /**
     * Fetches the campaign list and stores it. Blocks, so it runs on a worker thread. On failure
     * the stored list is kept.
     */
    fun getLimitedCampaignInfo() {
        try {
            val url = URL(CAMPAIGN_INFO_URL)
            // The wrapped connection is still an HttpURLConnection, so its status and stream are
            // read as usual.
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()
            // Any status other than 200 becomes ZutsuServerException, which is caught below, so
            // nothing is stored.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw ZutsuServerException("通信に失敗しました。[" + connection.responseCode + "]")
            }
            val result = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            connection.disconnect()
            // Only a readable list replaces the stored one.
            JSONObject(result).getJSONArray("campaigns")
            // The raw text is stored rather than the parsed array, so each check parses it again.
            PreferenceUtility().putString(Define.CAMPAIGN_INFO, result)
        } catch (e: IOException) {
            // Each caught failure is only logged; the method returns normally and the caller
            // cannot tell that it failed.
            footprint("通信エラーが発生しました。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: JSONException) {
            footprint("キャンペーン情報の形式が不正です。\n " + e.message)
            stacktraceFootprint(e)
        } catch (e: ZutsuServerException) {
            footprint("キャンペーン情報取得でエラーが発生しました。\n " + e.message)
            stacktraceFootprint(e)
        }
    }

    /**
     * @return true while the campaign with this id runs, by the stored list and the device clock
     */
    fun checkLimitedCampaign(campaignId: String): Boolean {
        val info = PreferenceUtility().getString(Define.CAMPAIGN_INFO, "")
        if (info.isEmpty()) return false
        return try {
            val campaigns = JSONObject(info).getJSONArray("campaigns")
            // In seconds, to match the stored start_date and end_date.
            val now = System.currentTimeMillis() / 1000
            (0 until campaigns.length()).map { campaigns.getJSONObject(it) }.any {
                // The start is inclusive and the end exclusive: with start 1000 and end 2000, now
                // 1000 and now 1999 match, but now 2000 does not. Several entries may share an id,
                // and one running entry is enough.
                it.getString("campaign_id") == campaignId &&
                        now >= it.getLong("start_date") && now < it.getLong("end_date")
            }
        } catch (e: JSONException) {
            // Text that does not parse, or an entry that lacks a field, answers false instead of
            // throwing.
            false
        }
    }

    companion object {
        private const val CAMPAIGN_INFO_URL = "https://storage.example/app/campaign_info.json"
    }
}
