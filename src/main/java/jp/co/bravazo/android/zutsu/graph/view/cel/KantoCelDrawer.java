/*
 * Builds and refreshes the Kanto detail map's cels for ten locations. Besides the Kanto cities,
 * these include Niigata, Nagano and Kofu, which PrefectureName groups under 中部. The constructor
 * takes one CelDrawerInfo per location from the weather task result and keeps it in a field.
 * getCelContainerVies gives the base class the ten FrameLayout containers in a fixed order.
 * updateCelView looks the same containers up again and, per call, either changes only their
 * visibility for a date swipe or redraws each one from its stored info.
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
 * 関東のCel描画クラス
 *
 */
public class KantoCelDrawer extends BaseCelDrawer {

    /**
     * Cel描画情報
     */
    private CelDrawerInfo niigata;
    /**
     * Like niigata, each of these fields is set once in the constructor and is read only by the
     * redraw branch of updateCelView.
     */
    private CelDrawerInfo maebashi;
    private CelDrawerInfo utunomiya;
    private CelDrawerInfo mito;
    private CelDrawerInfo saitama;
    private CelDrawerInfo tokyo;
    private CelDrawerInfo yokohama;
    private CelDrawerInfo chiba;
    private CelDrawerInfo nagano;
    private CelDrawerInfo kofu;

    /**
     * The base class gets the fragment first, then the ten infos are copied out of result. result
     * is dereferenced at once, so it must be non-null, and later redraws use these stored values
     * rather than asking result again.
     */
    public KantoCelDrawer(BaseMapFragment baseMapFragment, GetWeatherTaskResult result) {
        super(baseMapFragment);

        niigata = result.getCelDrawerInfo(PrefectureName.NIIGATA);
        maebashi = result.getCelDrawerInfo(PrefectureName.MAEBASHI);
        utunomiya = result.getCelDrawerInfo(PrefectureName.UTSUNOMIYA);
        mito = result.getCelDrawerInfo(PrefectureName.MITO);
        saitama = result.getCelDrawerInfo(PrefectureName.SAITAMA);
        tokyo = result.getCelDrawerInfo(PrefectureName.TOKYO);
        yokohama = result.getCelDrawerInfo(PrefectureName.YOKOHAMA);
        chiba = result.getCelDrawerInfo(PrefectureName.CHIBA);
        nagano = result.getCelDrawerInfo(PrefectureName.NAGANO);
        kofu = result.getCelDrawerInfo(PrefectureName.KOUFU);
    }

    @Override
    protected List<View> getCelContainerVies() {
        // The containers are found by layout id on every call rather than cached, so this works
        // only once the views holding these ids can be reached through findViewById.
        FrameLayout nigataContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_nigata_container);
        FrameLayout maebashiContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_maebashi_container);
        FrameLayout utunomiyaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_utunomiya_container);
        FrameLayout mitoContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_mito_container);
        FrameLayout saitamaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_saitama_container);
        FrameLayout yokohamaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_yokohama_container);
        FrameLayout tokyoContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_tokyo_container);
        FrameLayout chibaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_chiba_container);
        FrameLayout naganoContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_nagano_container);
        FrameLayout kofuContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_kofu_container);

        // A capacity of 10 matches the ten adds below, so the list never has to grow. The order of
        // the adds (yokohama before tokyo) is the order this method returns, and it is not the
        // field declaration order.
        List<View> containers = new ArrayList<>(10);
        containers.add(nigataContainer);
        containers.add(maebashiContainer);
        containers.add(utunomiyaContainer);
        containers.add(mitoContainer);
        containers.add(saitamaContainer);
        containers.add(yokohamaContainer);
        containers.add(tokyoContainer);
        containers.add(chibaContainer);
        containers.add(naganoContainer);
        containers.add(kofuContainer);

        return containers;
    }

    /**
     * The containers are looked up again here rather than reused from getCelContainerVies.
     * isSwipeDate picks between two paths. When true, only visibility is changed for the given
     * index and the stored CelDrawerInfo is not used. When false, every container is redrawn from
     * its info for tabTag and index.
     */
    @Override
    public void updateCelView(String tabTag, int index, boolean isSwipeDate) {

        FrameLayout nigataContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_nigata_container);
        FrameLayout maebashiContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_maebashi_container);
        FrameLayout utunomiyaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_utunomiya_container);
        FrameLayout mitoContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_mito_container);
        FrameLayout saitamaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_saitama_container);
        FrameLayout yokohamaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_yokohama_container);
        FrameLayout tokyoContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_tokyo_container);
        FrameLayout chibaContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_chiba_container);
        FrameLayout naganoContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_nagano_container);
        FrameLayout kofuContainer = (FrameLayout) findViewById(R.id.fl_kanto_detail_map_cel_kofu_container);

        // On a date swipe the same containers get a new index without new data. Each of the ten
        // containers still gets exactly one updateVisibility call, even though the call order here
        // differs from the redraw branch.
        if(isSwipeDate) {
            updateVisibility(nigataContainer, index);
            updateVisibility(utunomiyaContainer, index);
            updateVisibility(maebashiContainer, index);
            updateVisibility(mitoContainer, index);
            updateVisibility(saitamaContainer, index);
            updateVisibility(yokohamaContainer, index);
            updateVisibility(tokyoContainer, index);
            updateVisibility(chibaContainer, index);
            updateVisibility(naganoContainer, index);
            updateVisibility(kofuContainer, index);
        } else {
            // Each container is paired with the field for the same location. Swapping a container
            // or an info in any pair would draw one city's data in another city's slot.
            update(nigataContainer, niigata, tabTag, index);
            update(maebashiContainer, maebashi, tabTag, index);
            update(utunomiyaContainer, utunomiya, tabTag, index);
            update(mitoContainer, mito, tabTag, index);
            update(saitamaContainer, saitama, tabTag, index);
            update(yokohamaContainer, yokohama, tabTag, index);
            update(tokyoContainer, tokyo, tabTag, index);
            update(chibaContainer, chiba, tabTag, index);
            update(naganoContainer, nagano, tabTag, index);
            update(kofuContainer, kofu, tabTag, index);
        }
    }
}
