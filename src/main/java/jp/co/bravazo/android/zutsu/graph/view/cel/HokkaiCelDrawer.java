/*
 * Draws the cels of seven Hokkaido locations on their detail map. updateCelView looks up the seven
 * FrameLayout containers by id on every call. It then either refreshes visibility for forecastId
 * or redraws each container from its stored info for the given date. Debug logs are written at the
 * start and end of that work. getCelContainerVies returns the same seven containers as a list.
 */
package jp.co.bravazo.android.zutsu.graph.view.cel;

import android.view.View;
import android.widget.FrameLayout;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.HokkaiDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName;

/**
 * 北海道Cel描画クラス<br>
 * インスタンス化する際に渡される{@link GetWeatherTaskResult}から
 * 各地点のCelの描画情報を取り出して自身のインスタンスに保持させる。
 */
public class HokkaiCelDrawer extends BaseCelDrawer {
	/**
	 * Set only in the constructor; each field is the CelDrawerInfo that weatherResult returned for
	 * the matching PrefectureName.
	 */
	private CelDrawerInfo sapporo;
	private CelDrawerInfo asahikawa;
	private CelDrawerInfo hakodate;
	private CelDrawerInfo kushiro;
	private CelDrawerInfo muroran;
	private CelDrawerInfo wakkanai;
	private CelDrawerInfo abashiri;

	public HokkaiCelDrawer(final HokkaiDetailMapFragment fragment, final GetWeatherTaskResult weatherResult) {
		// The fragment goes to BaseCelDrawer. weatherResult itself is not stored, only the seven
		// infos taken from it.
		super(fragment);
		// 加工済みの天気予報情報をCel描画用に個別に保持しておく
		this.sapporo = weatherResult.getCelDrawerInfo(PrefectureName.SAPPORO);
		this.asahikawa = weatherResult.getCelDrawerInfo(PrefectureName.ASAHIKAWA);
		this.abashiri = weatherResult.getCelDrawerInfo(PrefectureName.ABASHIRI);
		this.kushiro = weatherResult.getCelDrawerInfo(PrefectureName.KUSHIRO);
		this.muroran = weatherResult.getCelDrawerInfo(PrefectureName.MURORAN);
		this.hakodate = weatherResult.getCelDrawerInfo(PrefectureName.HAKODATE);
		this.wakkanai = weatherResult.getCelDrawerInfo(PrefectureName.WAKKANAI);
	}

	@Override
	public void updateCelView(final String date, int forecastId, boolean isVisibility) {
		// The start and end logs bracket both modes. An exception thrown during a lookup or update
		// skips the end log.
		FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
		FrameLayout sapporoContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_sapporo_container);
		FrameLayout asahikawaContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_asahikawa_container);
		FrameLayout wakkanaiContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_wakkanai_container);
		FrameLayout abashiriContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_abashiri_container);
		FrameLayout kushiroContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_kushiro_container);
		FrameLayout muroranContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_muroran_container);
		FrameLayout hakodateContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_hakodate_container);
		// When true, only visibility is touched, and the date and stored infos are unused.
		if (isVisibility) {
			updateVisibility(sapporoContainer, forecastId);
			updateVisibility(asahikawaContainer, forecastId);
			updateVisibility(wakkanaiContainer, forecastId);
			updateVisibility(abashiriContainer, forecastId);
			updateVisibility(kushiroContainer, forecastId);
			updateVisibility(muroranContainer, forecastId);
			updateVisibility(hakodateContainer, forecastId);
		} else {
			//　現在のViewにCelを追加していく
			update(sapporoContainer, sapporo, date, forecastId);
			// Each update call pairs a container with the info of the same location, so the order
			// of calls does not matter as long as each pair stays matched.
			update(asahikawaContainer, asahikawa, date, forecastId);
			update(wakkanaiContainer, wakkanai, date, forecastId);
			update(abashiriContainer, abashiri, date, forecastId);
			update(kushiroContainer, kushiro, date, forecastId);
			update(muroranContainer, muroran, date, forecastId);
			update(hakodateContainer, hakodate, date, forecastId);
		}
		FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
	}

	@Override
	public List<View> getCelContainerVies() {
		FrameLayout sapporoContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_sapporo_container);
		FrameLayout asahikawaContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_asahikawa_container);
		FrameLayout wakkanaiContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_wakkanai_container);
		FrameLayout abashiriContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_abashiri_container);
		FrameLayout kushiroContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_kushiro_container);
		FrameLayout muroranContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_muroran_container);
		FrameLayout hakodateContainer = (FrameLayout) findViewById(R.id.fl_hokkai_detail_map_cel_hakodate_container);
		// Capacity 7 matches the containers added. The list order is sapporo, wakkanai, asahikawa,
		// abashiri, kushiro, muroran, hakodate, which differs from the order used in
		// updateCelView.
		List<View> ret = new ArrayList<>(7);
		ret.add(sapporoContainer);
		ret.add(wakkanaiContainer);
		ret.add(asahikawaContainer);
		ret.add(abashiriContainer);
		ret.add(kushiroContainer);
		ret.add(muroranContainer);
		ret.add(hakodateContainer);
		return ret;
	}
}
