/*
 * Fills the national map's eleven city cel containers from one GetWeatherTaskResult. The
 * constructor copies each city's CelDrawerInfo out of the result once, so later redraws use that
 * snapshot. getCelContainerVies returns the containers in a fixed order. updateCelView either
 * adjusts each container for a new index only, or redraws it with its own CelDrawerInfo, tab tag
 * and index. Each city appears as a field, a constructor line, a container in the list and a call
 * in updateCelView, so adding a city means touching all four places in the same order.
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
 * 全国のCel描画クラス
 *
 */
public class NationalCelDrawer extends BaseCelDrawer {

    /**
     * Cel描画情報
     */
    private CelDrawerInfo sapporo;
    /**
     * There is one CelDrawerInfo per city. Each is read from the result in the constructor, is
     * never reassigned afterwards, and holds whatever getCelDrawerInfo returned for that city.
     */
    private CelDrawerInfo sendai;
    private CelDrawerInfo niigata;
    private CelDrawerInfo kanazawa;
    private CelDrawerInfo tokyo;
    private CelDrawerInfo nagoya;
    private CelDrawerInfo osaka;
    private CelDrawerInfo hiroshima;
    private CelDrawerInfo kouchi;
    private CelDrawerInfo fukuoka;
    private CelDrawerInfo naha;

    /**
     * The result is read only here and is not kept, so a new weather result needs a new drawer.
     */
    public NationalCelDrawer(BaseMapFragment baseMapFragment, GetWeatherTaskResult result) {
        super(baseMapFragment);

        // Each field is keyed by a PrefectureName constant. naha uses the same PrefectureName.NAHA
        // key as OkinawaCelDrawer.
        sapporo = result.getCelDrawerInfo(PrefectureName.SAPPORO);
        sendai = result.getCelDrawerInfo(PrefectureName.SENDAI);
        niigata = result.getCelDrawerInfo(PrefectureName.NIIGATA);
        kanazawa = result.getCelDrawerInfo(PrefectureName.KANAZAWA);
        tokyo = result.getCelDrawerInfo(PrefectureName.TOKYO);
        nagoya = result.getCelDrawerInfo(PrefectureName.NAGOYA);
        osaka = result.getCelDrawerInfo(PrefectureName.OSAKA);
        hiroshima = result.getCelDrawerInfo(PrefectureName.HIROSHIMA);
        kouchi = result.getCelDrawerInfo(PrefectureName.KOUCHI);
        fukuoka = result.getCelDrawerInfo(PrefectureName.FUKUOKA);
        naha = result.getCelDrawerInfo(PrefectureName.NAHA);
    }

    @Override
    protected List<View> getCelContainerVies() {
        // Each lookup goes through the inherited findViewById and is cast to FrameLayout, so a
        // view of another type under one of these ids throws ClassCastException.
        FrameLayout sapporoContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_sapporo_container);
        FrameLayout sendaiContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_sendai_container);
        FrameLayout niigataContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_niigata_container);
        FrameLayout kanazawaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_kanazawa_container);
        FrameLayout tokyoContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_tokyo_container);
        FrameLayout nagoyaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_nagoya_container);
        FrameLayout osakaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_osaka_container);
        FrameLayout hiroshimaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_hiroshima_container);
        FrameLayout kouchiContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_kouchi_container);
        FrameLayout fukuokaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_fukuoka_container);
        FrameLayout nahaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_naha_container);

        // Capacity 11 matches the eleven containers, which are added in the same order as the
        // fields and as the calls in updateCelView.
        List<View> containers = new ArrayList<>(11);
        containers.add(sapporoContainer);
        containers.add(sendaiContainer);
        containers.add(niigataContainer);
        containers.add(kanazawaContainer);
        containers.add(tokyoContainer);
        containers.add(nagoyaContainer);
        containers.add(osakaContainer);
        containers.add(hiroshimaContainer);
        containers.add(kouchiContainer);
        containers.add(fukuokaContainer);
        containers.add(nahaContainer);

        return containers;
    }

    /**
     * The containers are looked up again on every call rather than kept, so each call works on
     * whatever views findViewById returns at that moment.
     */
    @Override
    public void updateCelView(String tabTag, int index, boolean isSwipeDate) {

        FrameLayout sapporoContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_sapporo_container);
        FrameLayout sendaiContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_sendai_container);
        FrameLayout niigataContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_niigata_container);
        FrameLayout kanazawaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_kanazawa_container);
        FrameLayout tokyoContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_tokyo_container);
        FrameLayout nagoyaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_nagoya_container);
        FrameLayout osakaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_osaka_container);
        FrameLayout hiroshimaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_hiroshima_container);
        FrameLayout kouchiContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_kouchi_container);
        FrameLayout fukuokaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_fukuoka_container);
        FrameLayout nahaContainer = (FrameLayout) findViewById(R.id.fl_national_map_cel_naha_container);

        // A date swipe only calls updateVisibility with the new index; tabTag and the stored
        // CelDrawerInfo go unused. Otherwise update gets each container with its own info. For
        // example, isSwipeDate true with index 2 makes eleven updateVisibility(container, 2) calls
        // and no update call.
        if(isSwipeDate) {
            updateVisibility(sapporoContainer, index);
            updateVisibility(sendaiContainer, index);
            updateVisibility(niigataContainer, index);
            updateVisibility(kanazawaContainer, index);
            updateVisibility(tokyoContainer, index);
            updateVisibility(nagoyaContainer, index);
            updateVisibility(osakaContainer, index);
            updateVisibility(hiroshimaContainer, index);
            updateVisibility(kouchiContainer, index);
            updateVisibility(fukuokaContainer, index);
            updateVisibility(nahaContainer, index);
        } else {
            update(sapporoContainer, sapporo, tabTag, index);
            update(sendaiContainer, sendai, tabTag, index);
            update(niigataContainer, niigata, tabTag, index);
            update(kanazawaContainer, kanazawa, tabTag, index);
            update(tokyoContainer, tokyo, tabTag, index);
            update(nagoyaContainer, nagoya, tabTag, index);
            update(osakaContainer, osaka, tabTag, index);
            update(hiroshimaContainer, hiroshima, tabTag, index);
            update(kouchiContainer, kouchi, tabTag, index);
            update(fukuokaContainer, fukuoka, tabTag, index);
            update(nahaContainer, naha, tabTag, index);
        }
    }
}
