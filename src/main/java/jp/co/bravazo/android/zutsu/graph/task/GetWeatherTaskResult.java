/*
 * Carries what GetWeatherTask produces for its listener: per-prefecture drawing info, the inflated
 * map views keyed by name, and any errors. Fields start as empty collections, so a failed task
 * still returns non-null maps and lists.
 */
package jp.co.bravazo.android.zutsu.graph.task;

import android.view.View;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.bravazo.android.zutsu.graph.view.cel.CelDrawerInfo;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName;

/**
 * GetWeatherTaskの結果
 */

public class GetWeatherTaskResult {

  /** 日本地図 */
  private EnumMap<PrefectureName, CelDrawerInfo> celInfos =
      new EnumMap<>(PrefectureName.class);

  /** FragmentViewマップ */
  private Map<String, View> fragmentViewMap = new HashMap<>();

  /**例外リスト */
  private List<GetWeatherTaskException> exceptions
      = new ArrayList<>();

  /**
   * CelDrawerInfoを取得
   * @param name 県ID
   * @return CelDrawerInfo
   */
  public CelDrawerInfo getCelDrawerInfo(PrefectureName name) {
    // Returns null for a prefecture that had no location in the data.
    return celInfos.get(name);
  }

  /**
   * 発生した例外を追加
   * @param exception 発生した例外
   */
  public void addException(GetWeatherTaskException exception) {
    this.exceptions.add(exception);
  }

  public boolean isError() {
    // True as soon as any exception was added, even if data was also set.
    return this.exceptions.size() != 0;
  }

  @Override public String toString() {
    final StringBuilder sb = new StringBuilder("GetWeatherTaskResult{");
    // The view map is left out of the text.
    sb.append("celInfos=").append(celInfos);
    sb.append(", exceptions=").append(exceptions);
    sb.append('}');
    return sb.toString();
  }

  public List<GetWeatherTaskException> getExceptions() {
    return exceptions;
  }

  public Map<String, View> getFragmentViewMap() {
    return fragmentViewMap;
  }

  public void setCelInfos(
      EnumMap<PrefectureName, CelDrawerInfo> celInfos) {
    this.celInfos = celInfos;
  }

  public void setFragmentViewMap(Map<String, View> fragmentViewMap) {
    this.fragmentViewMap = fragmentViewMap;
  }
}
