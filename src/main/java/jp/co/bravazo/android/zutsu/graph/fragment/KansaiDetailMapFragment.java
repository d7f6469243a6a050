/*
 * Shows the Kansai detail map with its weather cel layer. Two transparent hit images each lead to
 * another region: sub_a opens the Kanto detail fragment and sub_b opens Cyuugoku.
 * afterOnActivityCreated shows the map views, hides both hit images with alpha 0, makes this
 * fragment their touch listener and, once, queues the entrance animation for the first pre-draw.
 * onTouchView offers each event to ges and otherwise to onTouchKansaiHitSub, which keeps
 * isTouchHitEnable between ACTION_DOWN, where pixel alpha decides a hit, and ACTION_UP, where the
 * release must lie inside the image bounds before the target is picked by view id.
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
import jp.co.bravazo.android.zutsu.graph.view.cel.KansaiCelDrawer;

/**
 * 関西用のViewを表示するフラグメント<br>
 *
 */
public class KansaiDetailMapFragment extends BaseMapFragment {

	/** FragmentのTAG */
	public static final String FRAGMENT_TAG = "FRAGMENT_TAG_KANSAI_DETAIL";

	/** HitViewに対してタッチを行ったかどうか */
	private boolean isTouchHitEnable = false;

	@Override
	public BaseMapFragment newInstance() {
		return new KansaiDetailMapFragment();
	}

	/**
	 * The cel drawer gets this fragment and the weather result held by getWeatherMapFragment().
	 */
	@Override
	protected BaseCelDrawer createCelDrawer() {
		// 天気の取得結果を取得
		GetWeatherTaskResult result = getWeatherMapFragment().getWeatherResult();
		return new KansaiCelDrawer(KansaiDetailMapFragment.this, result);
	}

	@Override
	protected void initializeFragmentView(View root) {
		// Both hit images are looked up under the passed root view, not through the activity.
		ImageView imgHitSubA = (ImageView) root.findViewById(R.id.img_kansai_detail_map_hit_sub_a);
		ImageView imgHitSubB = (ImageView) root.findViewById(R.id.img_kansai_detail_map_hit_sub_b);

		// キャッシュを有効にする
		imgHitSubA.setDrawingCacheEnabled(true);
		imgHitSubB.setDrawingCacheEnabled(true);
	}

	@Override
	protected void afterOnActivityCreated(Bundle savedInstanceState) {
		ImageView imgHitSubA = ((ImageView) getActivity().findViewById(
				R.id.img_kansai_detail_map_hit_sub_a));
		ImageView imgHitSubB = ((ImageView) getActivity().findViewById(
				R.id.img_kansai_detail_map_hit_sub_b));
		// Both hit images stay VISIBLE so they still get touch events; only alpha 0 hides them.
		imgHitSubA.setVisibility(View.VISIBLE);
		// HitViewを透明にして表示する
		imgHitSubA.setAlpha(0f);
		imgHitSubB.setVisibility(View.VISIBLE);
		// HitViewを透明にして表示する
		imgHitSubB.setAlpha(0f);

		// Viewを取得
		final ImageView imgKansai = (ImageView) getActivity().findViewById(R.id.img_kansai_detail_map_kansai);
		// These lookups go through getActivity(), so the views must already be in the activity's
		// hierarchy.
		final FrameLayout flCel = (FrameLayout) getActivity().findViewById(R.id.fl_kansai_detail_map_cel_container);
		final ImageView imgMapJapan = (ImageView) getActivity().findViewById(R.id.img_kansai_detail_map_japan);

		final ImageView imgSharedElement = (ImageView) getActivity().findViewById(
				R.id.img_kansai_detail_map_shared_element);

		// 全国マップ上の関西Hit
		final ImageView imgNationalHit = ((ImageView) getActivity()
				.findViewById(R.id.img_kansai_detail_map_national_map_kansai_hit));

		// 透明にする
		imgNationalHit.setAlpha(0f);
		imgKansai.setVisibility(View.VISIBLE);
		flCel.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the shared element's place in the layout.
		imgSharedElement.setVisibility(View.INVISIBLE);
		imgMapJapan.setVisibility(View.VISIBLE);

		// HitViewにタッチイベントリスナーのセット
		imgHitSubA.setOnTouchListener(this);
		// Both hit images share this fragment as their listener; onTouchView tells them apart by
		// view id.
		imgHitSubB.setOnTouchListener(this);

		// 画面表示後すぐに表示されるアニメーションかどうかをみる
		if (isStartDetailAnimation()) {
			// 一度だけ行うため、変数をFalse
			setStartDetailAnimation(false);
			// 画面が作成された後に行うためViewTreeObserverの設定を行う
			getView().getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						// Holds the listener itself so onPreDraw can unregister it on its first
						// call; the animation then runs once for each registration.
						private ViewTreeObserver.OnPreDrawListener self = this;

						@Override
						public boolean onPreDraw() {
							// 一回のみなので必ず実施する
							getView().getViewTreeObserver().removeOnPreDrawListener(self);

							// By pre-draw the layout pass is done, so the animated views already
							// have their sizes and positions.
							startDetailMapAnimation(AreaName.KANSAI, imgNationalHit, imgSharedElement,
									imgKansai, flCel, imgMapJapan);
							// Returning true lets this frame draw instead of cancelling it.
							return true;
						}
					});
		}

	}

	@Override
	protected boolean onTouchView(View v, MotionEvent event) {
		FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
		// Stays false for any view other than the two hit images, so those events are not
		// consumed.
		boolean isEventHit = false;
		switch (v.getId()) {
		// sub_a falls through into sub_b's case, so both images share one path.
		case R.id.img_kansai_detail_map_hit_sub_a:
			// don't break
		case R.id.img_kansai_detail_map_hit_sub_b:
			// ges sees the event first; only when it returns false does the hit-region logic run.
			isEventHit = ges.onTouchEvent(event);
			if (!isEventHit) {
				isEventHit = onTouchKansaiHitSub((ImageView) v, event);
			}
			break;
		default:
			break;

		}
		return isEventHit;
	}

	/**
	 * 関西HitViewのイベント処理
	 *
	 * @param img
	 *            対象のHitView
	 * @param event
	 *            タッチイベント
	 * @return trueを返す
	 */
	private boolean onTouchKansaiHitSub(ImageView img, MotionEvent event) {
		// One flag serves both hit images. Each press sets it on ACTION_DOWN and clears it on
		// ACTION_UP. The drawable must be a BitmapDrawable, because its pixels are read. Example:
		// an ACTION_DOWN on sub_b at alpha 0 leaves the flag false, so that press cannot navigate;
		// at alpha 255 it becomes true, and an ACTION_UP inside sub_b opens Cyuugoku.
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
			// The release must stay inside the image bounds. Once it does, the image turns opaque
			// and its own listener is removed before the fragment starts, so that image cannot
			// start a second one.
			if (isTouchHitEnable
					&& AndroidUtility.containsView(img, event.getX(), event.getY())) {
				// HitViewからのタッチイベントの場合のみDetail画面を作成する
				// HitViewを表示する
				img.setAlpha(1f);
				// HitViewのIDによって生成するFragmentを変更
				if (img.getId() == R.id.img_kansai_detail_map_hit_sub_a) {
					// 関東の詳細画面
					KantoDetailMapFragment fragment = new KantoDetailMapFragment();
					// OnTouchListenerを取り外す
					img.setOnTouchListener(null);
					// Fragmentの追加
					startDetailMapFragment(fragment, KantoDetailMapFragment.FRAGMENT_TAG,
							"STACK_NAME_KANSAI_DETAIL_MAP_FRAGMENT");
				} else if (img.getId() == R.id.img_kansai_detail_map_hit_sub_b) {
					// 中国の詳細画面
					CyuugokuDetailMapFragment fragment = new CyuugokuDetailMapFragment();
					// OnTouchListenerを取り外す
					img.setOnTouchListener(null);
					// Fragmentの追加
					startDetailMapFragment(
							fragment,
							"FRAGMENT_TAG_CYUUGOKU_DETAIL_MAP",
							"STACK_NAME_KANSAI_DETAIL_MAP_FRAGMENT");
				}
			}
			// タッチ情報をリセット
			isTouchHitEnable = false;
		}
		// Returns true for every action so the listener, having consumed ACTION_DOWN, keeps
		// getting the rest of the gesture.
		return true;
	}

	@Override
	protected void hideCelAndHitView() {
		// HitViewを取得
		ImageView imgHitSubA = (ImageView) getActivity().findViewById(R.id.img_kansai_detail_map_hit_sub_a);
		ImageView imgHitSubB = (ImageView) getActivity().findViewById(R.id.img_kansai_detail_map_hit_sub_b);
		// GONE takes both hit images and the cel container out of layout and touch handling,
		// unlike the alpha-0 state.
		imgHitSubA.setVisibility(View.GONE);
		imgHitSubB.setVisibility(View.GONE);

		FrameLayout flCel = (FrameLayout) getActivity()
				.findViewById(R.id.fl_kansai_detail_map_cel_container);
		flCel.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		// Screen tracking runs on every resume, not only on first display.
		super.onResume();
		// The screen name sent here is "map_kansai".
		trackScreenView("map_kansai");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_kansai_detail_map;
	}

	@Override
	protected int getRootCelContainerId() {
		return R.id.fl_kansai_detail_map_cel_container;
	}

	/**
	 * Answers true unconditionally, like the other region fragments here.
	 */
	@Override
	public boolean isDetailMap() {
		return true;
	}

}
