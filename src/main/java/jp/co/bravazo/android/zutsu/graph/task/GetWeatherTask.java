/*
 * Fetches the weather JSON in the background while a non-cancelable progress dialog is shown, then
 * converts it into per-prefecture drawing info and inflates the map layouts. onPreExecute shows
 * the dialog, doInBackground requests the data with the stored user id and token, parses it
 * through WeatherJsonParser and packs everything into a GetWeatherTaskResult. onPostExecute hands
 * that result with the caller's task id to the listener, then dismisses the dialog. Failures in
 * doInBackground are added to the result rather than thrown.
 */
package jp.co.bravazo.android.zutsu.graph.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.dialog.ProgressDialogFragment;
import jp.co.bravazo.android.zutsu.graph.json.WeatherJsonBean;
import jp.co.bravazo.android.zutsu.graph.json.WeatherJsonParser;
import jp.co.bravazo.android.zutsu.graph.utility.ConnectionUtility;
import jp.co.bravazo.android.zutsu.graph.view.cel.CelDrawerInfo;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.category.LocationBean;
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility;
import jp.co.bravazo.android.zutsu.util.FirebaseManager;

/**
 * 天気情報を取得するAsyncTask
 */

public class GetWeatherTask extends AsyncTask<Void, Integer, GetWeatherTaskResult> {

  private static final String TAG_DIALOG_FRAGMENT_GET_WEATHER = "TAG_DIALOG_FRAGMENT_GET_WEATHER";
  /** 天気情報サーバURL */
  private String weatherUrl = "";

  /** リスナ */
  private OnGetWeatherListener listener;

  /** アクティビティ */
  private WeakReference<FragmentActivity> activity;

  /** ダイアログ */
  private ProgressDialogFragment progressDialog;

  /** リスナへ返すタスク識別ID */
  private int taskId;

  /**
   * コンストラクタ
   */
  public GetWeatherTask(
      FragmentActivity activity, int taskId,
      OnGetWeatherListener listener) {
    // Held weakly so a running task does not keep the activity alive.
    this.activity = new WeakReference<>(activity);
    this.taskId = taskId;
    // Built once per task and not cancelable by the user; onPostExecute removes it.
    this.progressDialog = ProgressDialogFragment.newInstance("ロード中", "少々お待ちください", 0, 0, true);
    this.progressDialog.setCancelable(false);
    this.listener = listener;

    // The host comes from a string resource; the user id and token are appended per request in
    // doInBackground.
    this.weatherUrl = "https://"
        + MainApplication.getAppContext().getString(R.string.server_host)
        + "/api/v2/getmapweathers?csid=mmcm&format=json";
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();

    // Shown under a fixed tag through the activity's fragment manager, so the activity must still
    // be alive here.
    if (progressDialog != null) {
      progressDialog.show(this.activity.get().getSupportFragmentManager(),
          TAG_DIALOG_FRAGMENT_GET_WEATHER);
    }
  }

  @Override protected GetWeatherTaskResult doInBackground(Void... params) {

    String userId;
    String userToken;
    GetWeatherTaskResult result = new GetWeatherTaskResult();

    try {
      // 天気情報の取得
      userId = new EncryptedPreferenceUtility().getUserId();
      userToken = new EncryptedPreferenceUtility().getUserToken();
      // The user id and token are read from encrypted preferences and appended as query parameters
      // to the fixed URL.
      String json = ConnectionUtility.getWeather(weatherUrl + "&user_id=" + userId + "&user_token=" + userToken);

      // A null response is reported as code 4000.
      if (json == null) {
        throw new GetWeatherTaskException(
            "天気情報が取得できませんでした。",
            4000);
      }

      FootprintKt.footprint(new Object[]{json}, LogPriority.DEBUG, "Footprint");

      // JsonParserにより解析
      EnumMap<PrefectureName, CelDrawerInfo> drawerInfoMap;
      drawerInfoMap = createInfo(json);

      // createInfo throws on parse and location errors, so an empty map here means the data held
      // no locations; it is reported as 4001.
      if (drawerInfoMap.isEmpty()) {
        throw new GetWeatherTaskException(
            "天気情報の生成に失敗しました",
            4001);
      }

      // 結果にまとめて入れる
      result.setCelInfos(drawerInfoMap);

      // Layouts are inflated only after the data is valid, so an error result carries the default
      // empty view map.
      result.setFragmentViewMap(createFragmentViews());
    }
    catch (GetWeatherTaskException e) {
      result.addException(e);
    }
    catch (Exception e) {
      FootprintKt.stacktraceFootprint(e, LogPriority.ERROR, "Footprint");
      // Any other exception is logged and replaced by a code-4000 entry with a fixed message; the
      // original is not kept in the result.
      result.addException(new GetWeatherTaskException("ユーザ情報の取得に失敗しました", 4000));
    }

    return result;
  }

  /**
   * 天気情報JSONからCelDrawerInfoリストを生成
   */
  private EnumMap<PrefectureName, CelDrawerInfo> createInfo(String json)
      throws GetWeatherTaskException {

    FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

    WeatherJsonBean weatherJsonBean = WeatherJsonParser.parse(json);

    // A parse failure is recorded as an analytics event with the raw JSON and rethrown with the
    // parser's message and code.
    if (weatherJsonBean.isError()) {
      FirebaseManager.getInstance().trackEvent("exception", "error", json, 1);
      throw new GetWeatherTaskException(
          weatherJsonBean.getException().getMessage(),
          weatherJsonBean.getException().getErrorCode());
    }

    List<LocationBean> locationBeans = weatherJsonBean
        .getLocationBeans();

    EnumMap<PrefectureName, CelDrawerInfo> celDrawerInfoMap
        = new EnumMap<>(PrefectureName.class);

    final int size = locationBeans.size();
    LocationBean LocationBean;
    PrefectureName name;

    for (int i = 0; i < size; i++) {
      LocationBean = locationBeans.get(i);
      // Each location is matched to a prefecture by its chiten code; one unknown code aborts the
      // whole conversion with 4102, discarding locations already mapped.
      name = PrefectureName.getPrefectureName(LocationBean.getChitenCode());
      if (name == PrefectureName.NONE) {
        FootprintKt.footprint(new Object[]{"不正なロケーション情報を検知"},
            LogPriority.WARN, "Footprint");
        FootprintKt.footprint(new Object[]{LocationBean.toString()}, LogPriority.WARN, "Footprint");
        throw new GetWeatherTaskException(
            "所在地名の取得に失敗しました。",
            4102);
      }
      CelDrawerInfo celInfo = new CelDrawerInfo(name);
      celInfo.setLocationBean(LocationBean);

      // A later location for the same prefecture replaces the earlier one, since an EnumMap keeps
      // one entry per key.
      celDrawerInfoMap.put(name, celInfo);
    }

    FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    return celDrawerInfoMap;
  }

  private Map<String, View> createFragmentViews() {
    FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
    // Each view is stored under a fixed string key, and readers of the result must use exactly
    // these keys.
    Map<String, View> result = new HashMap<>();
    LayoutInflater inflater =
        (LayoutInflater) activity.get().getSystemService(Context
            .LAYOUT_INFLATER_SERVICE);

    // 子Fragment Start
    result
        .put("NationalMapFragment", createView(inflater, R.layout.fragment_national_map));
    result
        .put("HokkaiDetailMapFragment",
            createView(inflater, R.layout.fragment_hokkai_detail_map));
    result
        .put("TohokuDetailMapFragment",
            createView(inflater, R.layout.fragment_tohoku_detail_map));
    result
        .put("CyuugokuDetailMapFragment",
            createView(inflater, R.layout.fragment_cyuugoku_detail_map));
    result
        .put("KansaiDetailMapFragment",
            createView(inflater, R.layout.fragment_kansai_detail_map));
    result
        .put("KantoDetailMapFragment",
            createView(inflater, R.layout.fragment_kanto_detail_map));
    result
        .put("KyusyuDetailMapFragment",
            createView(inflater, R.layout.fragment_kyusyu_detail_map));
    result
        .put("OkinawaDetailMapFragment",
            createView(inflater, R.layout.fragment_okinawa_detail_map));
    // 子Fragment End

    FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    return result;
  }

  /**
   * Inflated without a parent and not attached, and tagged with Boolean false so the tag starts
   * non-null.
   */
  private static View createView(LayoutInflater layoutInflater, int resource) {
    @SuppressWarnings("ConstantConditions")
    View result = layoutInflater.inflate(resource, null, false);
    result.setTag(false);
    return result;
  }

  @Override protected void onProgressUpdate(Integer... values) {

    if (progressDialog != null) {
      // Only the first progress value is forwarded to the dialog.
      progressDialog.updateProgress(values[0]);
    }
  }

  @Override protected void onPostExecute(GetWeatherTaskResult result) {

    super.onPostExecute(result);

    {
      // The listener runs before the dialog is dismissed; isAdded skips a dialog that is not
      // attached, and the state-loss variant allows dismissal after the activity has saved its
      // state.
      if (listener != null) {
        listener.OnGetWeatherTaskFinish(result, taskId);
      }
      if (progressDialog != null && progressDialog.isAdded()) {
        progressDialog.dismissAllowingStateLoss();
      }
    }
  }

  /**
   * リスナ
   */
  public interface OnGetWeatherListener {

    void OnGetWeatherTaskFinish(GetWeatherTaskResult result, int taskId);
  }
}
