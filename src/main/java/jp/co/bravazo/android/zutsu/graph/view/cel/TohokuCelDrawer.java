/*
 * Fills the Tohoku detail map's six cel containers from one GetWeatherTaskResult. The constructor
 * copies each city's CelDrawerInfo from the result once. getCelContainerVies returns the
 * containers in a fixed order. updateCelView either passes only the index to updateVisibility on a
 * date swipe, or redraws each container with its own info, tabTag and index. A city lives in four
 * places (field, constructor line, container list and updateCelView), all kept in the same order.
 */
package jp.co.bravazo.android.zutsu.graph.view.cel;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.BaseMapFragment;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName;

/**
 *
 * 東北のCel描画クラス
 *
 */
public class TohokuCelDrawer extends BaseCelDrawer {

    /**
     * Cel描画情報
     */
    private CelDrawerInfo aomori;
    /**
     * Each field is set once in the constructor and never reassigned, and the result object itself
     * is not kept.
     */
    private CelDrawerInfo akita;
    private CelDrawerInfo morioka;
    private CelDrawerInfo yamagata;
    private CelDrawerInfo sendai;
    private CelDrawerInfo fukushima;

    public TohokuCelDrawer(BaseMapFragment baseMapFragment, GetWeatherTaskResult result) {
        super(baseMapFragment);

        aomori = result.getCelDrawerInfo(PrefectureName.AOMORI);
        akita = result.getCelDrawerInfo(PrefectureName.AKITA);
        morioka = result.getCelDrawerInfo(PrefectureName.MORIOKA);
        yamagata = result.getCelDrawerInfo(PrefectureName.YAMAGATA);
        // sendai uses the same PrefectureName.SENDAI key as NationalCelDrawer.
        sendai = result.getCelDrawerInfo(PrefectureName.SENDAI);
        fukushima = result.getCelDrawerInfo(PrefectureName.FUKUSHIMA);
    }

    @Override
    protected List<View> getCelContainerVies() {
        // The cast assumes each id names a FrameLayout; any other view type there throws
        // ClassCastException.
        FrameLayout aomoriContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_aomori_container);
        FrameLayout akitaContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_akita_container);
        FrameLayout moriokaContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_morioka_container);
        FrameLayout yamagataContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_yamagata_container);
        FrameLayout sendaiContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_sendai_container);
        FrameLayout fukushimaContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_fukushima_container);

        // Capacity 6 matches the six containers added below.
        List<View> containers = new ArrayList<>(6);
        containers.add(aomoriContainer);
        containers.add(akitaContainer);
        containers.add(moriokaContainer);
        containers.add(yamagataContainer);
        containers.add(sendaiContainer);
        containers.add(fukushimaContainer);

        return containers;
    }

    /**
     * All six containers are looked up again on every call instead of being cached.
     */
    @Override
    public void updateCelView(String tabTag, int index, boolean isSwipeDate) {

        FrameLayout aomoriContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_aomori_container);
        FrameLayout akitaContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_akita_container);
        FrameLayout moriokaContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_morioka_container);
        FrameLayout yamagataContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_yamagata_container);
        FrameLayout sendaiContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_sendai_container);
        FrameLayout fukushimaContainer = (FrameLayout) findViewById(R.id.fl_tohoku_detail_map_cel_fukushima_container);

        // With isSwipeDate true, tabTag and the stored info are ignored; for example, index 1
        // gives six updateVisibility(container, 1) calls. With false, six update calls each get
        // their own CelDrawerInfo.
        if(isSwipeDate) {
            updateVisibility(aomoriContainer, index);
            updateVisibility(akitaContainer, index);
            updateVisibility(moriokaContainer, index);
            updateVisibility(yamagataContainer, index);
            updateVisibility(sendaiContainer, index);
            updateVisibility(fukushimaContainer, index);
        } else {
            update(aomoriContainer, aomori, tabTag, index);
            update(akitaContainer, akita, tabTag, index);
            update(moriokaContainer, morioka, tabTag, index);
            update(yamagataContainer, yamagata, tabTag, index);
            update(sendaiContainer, sendai, tabTag, index);
            update(fukushimaContainer, fukushima, tabTag, index);
        }
    }
}
