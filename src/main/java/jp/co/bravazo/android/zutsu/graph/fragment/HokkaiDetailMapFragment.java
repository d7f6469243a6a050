/*
 * Shows the Hokkaido detail map with its weather cel layer, and turns a tap on one transparent hit
 * image into a move to the Tohoku detail fragment. After the activity is created,
 * afterOnActivityCreated shows the map views, hides the hit image with alpha 0, makes this
 * fragment its touch listener and, once, queues the entrance animation for the first pre-draw.
 * Touches reach onTouchView, which offers them to ges first and otherwise to onTouchHokkaiHitSubA.
 * That handler carries isTouchHitEnable from ACTION_DOWN, where the alpha of the touched pixel
 * decides a hit, to ACTION_UP, which must land inside the view bounds to open the next screen.
 */
package jp.co.bravazo.android.zutsu.graph.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.view.ColorBean;
import jp.co.bravazo.android.zutsu.graph.view.area.AreaName;
import jp.co.bravazo.android.zutsu.graph.view.cel.BaseCelDrawer;
import jp.co.bravazo.android.zutsu.graph.view.cel.HokkaiCelDrawer;

/**
 * 北海道用のViewを表示するフラグメント<br>
 *
 */
public class HokkaiDetailMapFragment extends BaseMapFragment {

	/** FragmentのTAG */
	public static final String FRAGMENT_TAG = "FRAGMENT_TAG_HOKKAIDOU_DETAIL_FRAGMENT";

	/** HitViewに対してタッチを行ったかどうか */
	private boolean isTouchHitEnable = false;

	@Override
	public BaseMapFragment newInstance() {
		return new HokkaiDetailMapFragment();
	}

	@Override
	protected void initializeFragmentView(View root) {
		// Debug trace markers at DEBUG priority bracket the method through the footprint library.
		FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
		// Finds the hit image under the passed root view, while the later methods search the
		// activity's views instead.
		ImageView imgHitSubA = (ImageView) root.findViewById(R.id.img_hokkai_detail_map_hit_sub_a);

		// キャッシュを有効にする
		imgHitSubA.setDrawingCacheEnabled(true);
		FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
	}

	@Override
	protected void afterOnActivityCreated(Bundle savedInstanceState) {
		super.afterOnActivityCreated(savedInstanceState);
		FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
		// Viewを取得
		final ImageView imgHokkai = (ImageView) getActivity().findViewById(
				R.id.img_hokkai_detail_map_hokkai);
		// Every view here is found through getActivity(), so all of them must already be in the
		// activity's hierarchy when this runs.
		final FrameLayout flCel = (FrameLayout) getActivity()
				.findViewById(R.id.fl_hokkai_detail_map_cel_container);

		final ImageView imgSharedElement = (ImageView) getActivity().findViewById(
				R.id.img_hokkai_detail_map_shared_element);

		// 全国マップ上の北海道Hit
		final ImageView imgNationalHokkaiHit = ((ImageView) getActivity().findViewById(
				R.id.img_hokkai_detail_map_national_map_hokkai_hit));
		final ImageView imgMapJapan = (ImageView) getActivity().findViewById(
				R.id.img_hokkai_detail_map_japan);

		ImageView imgHitSubA = ((ImageView) getActivity().findViewById(
				R.id.img_hokkai_detail_map_hit_sub_a));
		// The hit image stays VISIBLE so it still gets touch events; only alpha 0 hides it from
		// sight.
		imgHitSubA.setVisibility(View.VISIBLE);
		// HitViewを透明にして表示する
		imgHitSubA.setAlpha(0f);

		// 透明にする
		imgNationalHokkaiHit.setAlpha(0f);

		imgHokkai.setVisibility(View.VISIBLE);
		flCel.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the shared element's place in the layout.
		imgSharedElement.setVisibility(View.INVISIBLE);
		imgMapJapan.setVisibility(View.VISIBLE);


		// HitViewにタッチイベントリスナーのセット
		imgHitSubA.setOnTouchListener(this);

		// 画面表示後すぐに表示されるアニメーションかどうかをみる
		if (isStartDetailAnimation()) {
			// 一度だけ行うため、変数をFalse
			setStartDetailAnimation(false);
			// 画面が作成された後に行うためViewTreeObserverの設定を行う
			getView().getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						// Holds the listener itself so onPreDraw can unregister it. Removing it on
						// the first call, before the animation starts, makes the animation run
						// once for each registration.
						private ViewTreeObserver.OnPreDrawListener self = this;

						@Override
						public boolean onPreDraw() {
							// 一回のみなので必ず実施する
							getView().getViewTreeObserver().removeOnPreDrawListener(self);

							// By pre-draw the views have been measured and laid out, so their
							// sizes and positions are known when the animation starts.
							startDetailMapAnimation(AreaName.HOKKAIDOU, imgNationalHokkaiHit,
									imgSharedElement, imgHokkai, flCel, imgMapJapan);
							// Returning true lets the current frame draw instead of cancelling it.
							return true;
						}
					});
		}
		FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
	}

	/**
	 * The cel drawer gets this fragment and the weather result held by getWeatherMapFragment().
	 */
	@Override
	protected BaseCelDrawer createCelDrawer() {
		// 天気の取得結果を取得
		GetWeatherTaskResult result = getWeatherMapFragment().getWeatherResult();
		return new HokkaiCelDrawer(HokkaiDetailMapFragment.this, result);
	}

	@Override
	protected boolean onTouchView(View v, MotionEvent event) {
		// Only the single hit image is handled here; events from any other view fall through to
		// return false.
		switch (v.getId()) {
		case R.id.img_hokkai_detail_map_hit_sub_a:
			// ges sees the event first; only when it returns false does the hit-region logic run.
			boolean event_ht = ges.onTouchEvent(event);
			if (!event_ht) {
				event_ht = onTouchHokkaiHitSubA((ImageView) v, event);
			}
			return event_ht;
		default:
			break;
		}
		return false;
	}

	/**
	 * 北海道詳細画像のタッチイベント処理
	 *
	 * @param img
	 *            対象のHitView
	 * @param event
	 *            タッチイベント
	 * @return true
	 */
	private boolean onTouchHokkaiHitSubA(ImageView img, MotionEvent event) {

		// The hit image's drawable must be a BitmapDrawable, because its pixels are read for the
		// test. Example: an ACTION_DOWN on an alpha-0 pixel sets the flag false, so the matching
		// ACTION_UP only resets it; an ACTION_DOWN on alpha 200 sets it true, and an ACTION_UP
		// inside the view then opens Tohoku.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// タッチ開始時はHitViewのタッチ範囲かを判断する
			BitmapDrawable bmp = (BitmapDrawable) img.getDrawable();
			ColorBean touchPositionColor = AndroidUtility.getTouchPositionColor(event.getX(),
					event.getY(), bmp.getBitmap());
			if (touchPositionColor != null && touchPositionColor.getAlpha() > 0) {
				// 透明情報が0より大きい場合はタッチ範囲内
				isTouchHitEnable = true;
			} else {
				isTouchHitEnable = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			// The release must still be inside the image bounds, so sliding off before lifting
			// cancels the move. Before the fragment starts, the image turns opaque and loses its
			// listener, so later taps cannot start a second fragment.
			if (isTouchHitEnable
					&& AndroidUtility.containsView(img, event.getX(), event.getY())) {
				// HitViewからのタッチイベントの場合のみDetail画面を作成する
				// HitViewを表示する
				img.setAlpha(1f);
				TohokuDetailMapFragment fragment = new TohokuDetailMapFragment();
				// OnTouchListenerを取り外す
				img.setOnTouchListener(null);
				// Passes a Tohoku fragment tag and a Hokkaido back-stack name.
				startDetailMapFragment(fragment, "FRAGMENT_TAG_TOHOKU_DETAIL_MAP",
						"STACK_NAME_HOKKAI_DETAIL_MAP_FRAGMENT");
			}
			// タッチ情報をリセット
			isTouchHitEnable = false;
		}
		// Returns true for every action, ACTION_DOWN included, so this listener keeps getting the
		// rest of the gesture up to ACTION_UP.
		return true;
	}

	/**
	 * 現在表示されている北海道用CelとHitViewを非表示にする
	 */
	@Override
	protected void hideCelAndHitView() {
		FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
		// HitViewを取得
		ImageView imgHokkai = (ImageView) getActivity().findViewById(
				R.id.img_hokkai_detail_map_hit_sub_a);
		// GONE drops the hit image and the cel container from layout and from touch handling,
		// unlike the alpha-0 state set earlier.
		imgHokkai.setVisibility(View.GONE);

		FrameLayout flCel = (FrameLayout) getActivity()
				.findViewById(R.id.fl_hokkai_detail_map_cel_container);
		flCel.setVisibility(View.GONE);
		FootprintKt.footprint(new Object[]{"Viewを隠しました"}, LogPriority.DEBUG, "Footprint");
		FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the Hokkaido map screen on every resume, not only on the first display.
		trackScreenView("map_hokkaido");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_hokkai_detail_map;
	}

	@Override
	protected int getRootCelContainerId() {
		return R.id.fl_hokkai_detail_map_cel_container;
	}

	/**
	 * Answers true unconditionally, just as the other region fragments here do.
	 */
	@Override
	public boolean isDetailMap() {
		return true;
	}
}
