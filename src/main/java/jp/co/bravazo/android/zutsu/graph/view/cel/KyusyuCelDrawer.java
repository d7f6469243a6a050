/*
 * Builds and refreshes the Kyushu detail map's cels for seven cities. The constructor takes one
 * CelDrawerInfo per city from the weather task result and keeps it in a field. getCelContainerVies
 * gives the base class the seven FrameLayout containers. updateCelView looks the same containers
 * up again and either changes only their visibility for a date swipe or redraws each one from its
 * stored info. Both methods list the cities in the same order, fukuoka through kagoshima.
 */
package jp.co.bravazo.android.zutsu.graph.view.cel;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.KyusyuDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName;

/**
 *
 * 九州のCel描画クラス
 *
 */
public class KyusyuCelDrawer extends BaseCelDrawer {

    /**
     * Cel描画情報
     */
    private CelDrawerInfo fukuoka;
    /**
     * Like fukuoka, each field is assigned once in the constructor and read only when
     * updateCelView redraws.
     */
    private CelDrawerInfo saga;
    private CelDrawerInfo nagasaki;
    private CelDrawerInfo ooita;
    private CelDrawerInfo kumamoto;
    private CelDrawerInfo miyazaki;
    private CelDrawerInfo kagoshima;

    /**
     * Unlike the Kanto drawer, this constructor accepts only a KyusyuDetailMapFragment, which it
     * hands to the base class. result is dereferenced straight away, so it must be non-null.
     */
    public KyusyuCelDrawer(KyusyuDetailMapFragment fragment, GetWeatherTaskResult result) {
        super(fragment);

        fukuoka = result.getCelDrawerInfo(PrefectureName.FUKUOKA);
        saga = result.getCelDrawerInfo(PrefectureName.SAGA);
        nagasaki = result.getCelDrawerInfo(PrefectureName.NAGASAKI);
        ooita = result.getCelDrawerInfo(PrefectureName.OOITA);
        kumamoto = result.getCelDrawerInfo(PrefectureName.KUMAMOTO);
        miyazaki = result.getCelDrawerInfo(PrefectureName.MIYAZAKI);
        kagoshima = result.getCelDrawerInfo(PrefectureName.KAGOSHIMA);
    }

    @Override
    protected List<View> getCelContainerVies() {
        // Containers are found by layout id on each call, so the Kyushu map's views must already
        // be reachable through findViewById.
        FrameLayout fukuokaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_fukuoka_container);
        FrameLayout sagaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_saga_container);
        FrameLayout nagasakiContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_nagasaki_container);
        FrameLayout ooitaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_ooita_container);
        FrameLayout kumamotoContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_kumamoto_container);
        FrameLayout miyazakiContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_miyazaki_container);
        FrameLayout kagoshimaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_kagoshima_container);

        // A capacity of 7 matches the seven adds, so the list never resizes. The returned order is
        // fukuoka, saga, nagasaki, ooita, kumamoto, miyazaki, kagoshima.
        List<View> containers = new ArrayList<>(7);
        containers.add(fukuokaContainer);
        containers.add(sagaContainer);
        containers.add(nagasakiContainer);
        containers.add(ooitaContainer);
        containers.add(kumamotoContainer);
        containers.add(miyazakiContainer);
        containers.add(kagoshimaContainer);

        return containers;
    }

    /**
     * The same seven containers are looked up again on each call. If isSwipeDate is true, only
     * visibility for index changes. Otherwise each container is redrawn from its stored info using
     * tabTag and index.
     */
    @Override
    public void updateCelView(String tabTag, int index, boolean isSwipeDate) {
        FrameLayout fukuokaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_fukuoka_container);
        FrameLayout sagaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_saga_container);
        FrameLayout nagasakiContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_nagasaki_container);
        FrameLayout ooitaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_ooita_container);
        FrameLayout kumamotoContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_kumamoto_container);
        FrameLayout miyazakiContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_miyazaki_container);
        FrameLayout kagoshimaContainer = (FrameLayout) findViewById(R.id.fl_kyusyu_detail_map_cel_kagoshima_container);

        if(isSwipeDate) {
            updateVisibility(fukuokaContainer, index);
            updateVisibility(sagaContainer, index);
            updateVisibility(nagasakiContainer, index);
            updateVisibility(ooitaContainer, index);
            updateVisibility(kumamotoContainer, index);
            updateVisibility(miyazakiContainer, index);
            updateVisibility(kagoshimaContainer, index);
        } else {
            // Each container is passed with the info for the same city, and this pairing is what
            // puts each city's data in its own slot.
            update(fukuokaContainer, fukuoka, tabTag, index);
            update(sagaContainer, saga, tabTag, index);
            update(nagasakiContainer, nagasaki, tabTag, index);
            update(ooitaContainer, ooita, tabTag, index);
            update(kumamotoContainer, kumamoto, tabTag, index);
            update(miyazakiContainer, miyazaki, tabTag, index);
            update(kagoshimaContainer, kagoshima, tabTag, index);
        }
    }
}
