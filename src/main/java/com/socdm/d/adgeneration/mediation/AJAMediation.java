/*
 * Requests one native ad over HTTP from the AJA endpoint and reshapes the JSON reply into the
 * asset layout that ADGNativeAd parses. loadProcess builds the query string from the inherited
 * adId, the test flag and the param JSON, then runs the request as an AsyncTaskUtils task. The
 * reply arrives in the listener callbacks, which report success or failure to the inherited
 * listener. The start, finish and stop hooks do nothing, because the whole fetch and delivery
 * happen inside loadProcess.
 */
package com.socdm.d.adgeneration.mediation;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGNativeAdType;
import com.socdm.d.adgeneration.utils.AdIDUtils;
import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.AsyncTaskUtils;
import com.socdm.d.adgeneration.utils.HttpURLConnectionTask;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AJAMediation extends ADGNativeInterfaceChild {

  private static final String AJA_AD_URL = "https://ad.amanad.adtdp.com/ad";
  private String advertisingId;
  private boolean optOut;

  /**
   * Builds an asset entry that holds only its numeric id; callers add the title, img or data
   * payload afterwards.
   */
  private static Map createAssetIdMap(int index) {
    final Map map = new HashMap();
    map.put("id", index);
    return map;
  }

  @Override
  public boolean loadProcess() {
    LogUtils.d("load process");
    optOut = AdIDUtils.getAdOptOut();
    // When the user has opted out, the ad ID is replaced by an empty string, so uids.gaid is sent
    // blank and the optout flag is sent as true.
    advertisingId = optOut ? "" : AdIDUtils.getAdID();
    // format, count and offset come from the param JSON. A missing key yields an empty string from
    // optString, so the query then carries an empty value.
    final String format = JsonUtils.fromJson(param).optString("format");
    final String count = JsonUtils.fromJson(param).optString("count");
    final String offset = JsonUtils.fromJson(param).optString("offset");
    final String url = String.format(AJA_AD_URL + "?ad_spot=%s&format=%s&count=%s&offset=%s&protocol=%d&os_name=%s&optout=%s&test_flag=%s&uids.gaid=%s",
            adId, format, count, offset, 3, "android", optOut, enableTestMode, advertisingId);
    // The request runs asynchronously, and its results come back only through the callbacks below.
    AsyncTaskUtils.execute(new HttpURLConnectionTask(url, new AsyncTaskListener<String>() {

      @Override
      public void onError(Exception err) {
        LogUtils.d(err.getMessage());
        listener.onFailedToReceiveAd();
      }

      @Override
      public void onSuccess(String result) {
        if (result == null || result.equals("")) {
          LogUtils.w("ad not found.");
          listener.onFailedToReceiveAd();
          return;
        }

        try {
          ADGNativeAd nativeAd = null;
          final JSONObject jsonObject = JsonUtils.fromJson(result);
          // getJSONArray throws JSONException when "ads" is missing; the catch below then reports
          // a failure.
          final JSONArray array = jsonObject.getJSONArray("ads");

          if (array != null && array.length() > 0) {
            // Only the first ad is used, and any further entries in the array are ignored.
            final JSONObject ad = (JSONObject) array.get(0);
            final Map linkMap = new HashMap();
            linkMap.put("ext", new HashMap());
            linkMap.put("url", ad.getString("click_url"));
            linkMap.put("clicktrackers", null);
            linkMap.put("postClicktrackers", null);

            // Assets get fixed ids 1 to 6 in the order title, main image, icon, opt-out,
            // description and call to action. The opt-out entry carries only its id.
            final Map jsonMap = new HashMap();
            final JSONObject content = ad.getJSONObject("content");
            final Map titleMap = createAssetIdMap(1);
            final Map mainImageMap = createAssetIdMap(2);
            final Map iconImageMap = createAssetIdMap(3);
            final Map optOutMap = createAssetIdMap(4);
            final Map descriptionMap = createAssetIdMap(5);
            final Map callToActionMap = createAssetIdMap(6);
            // Each getString inside these initializer blocks throws JSONException if its content
            // key is absent, which aborts the whole conversion.
            titleMap.put("title", new HashMap() {{
              put("text", content.getString("title"));
            }});
            // The main image is declared as 576x304 and the icon as 300x300, whatever size the
            // referenced images actually are.
            mainImageMap.put("img", new HashMap() {{
              Integer w = 576;
              put("w", w);
              Integer h = 304;
              put("h", h);
              put("url", content.getString("img_card"));
            }});
            iconImageMap.put("img", new HashMap() {{
              Integer w = 300;
              put("w", w);
              Integer h = 300;
              put("h", h);
              put("url", content.getString("img_square"));
            }});
            descriptionMap.put("data", new HashMap() {{
              put("value", content.getString("description"));
            }});
            callToActionMap.put("data", new HashMap() {{
              put("value", content.getString("link_text"));
            }});
            jsonMap.put("assets", Arrays.asList(titleMap, mainImageMap, iconImageMap, optOutMap, descriptionMap, callToActionMap));
            jsonMap.put("imptrackers", Collections.singletonList(ad.getString("imp_url")));
            jsonMap.put("link", linkMap);
            jsonMap.put("var", 1);
            // The nativeadtype name tags the resulting ADGNativeAd with this ad source.
            jsonMap.put("nativeadtype", ADGNativeAdType.AmebaJointAlliance.name());

            nativeAd = new ADGNativeAd(JsonUtils.mapToJson(jsonMap));
          }

          if (nativeAd != null) {
            listener.onReceiveAd(nativeAd);
            // Impression trackers fire only after onReceiveAd has been called, and only when
            // callNativeAdTrackers is set.
            if (callNativeAdTrackers) {
              ADGNativeAd.callTrackers(nativeAd.getImptrackers(), false);
            }
            return;
          }

          // Reached when the ads array is empty.
          LogUtils.w("ad not found.");
          listener.onFailedToReceiveAd();
        } catch (JSONException e) {
          LogUtils.d(e.getMessage());
          e.printStackTrace();
          listener.onFailedToReceiveAd();
        }
      }
    }), new String[0]);
    return true;
  }

  @Override
  public boolean checkOSVersion() {
    return true;
  }

  @Override
  public void startProcess() {

  }

  @Override
  public void finishProcess() {

  }

  @Override
  public void stopProcess() {

  }
}
