/*
 * Draws the cels of thirteen locations on the Kansai detail map. It follows the same pattern as
 * the other regional drawers. The constructor stores each location's CelDrawerInfo from
 * GetWeatherTaskResult. updateCelView finds the thirteen FrameLayout containers by id on every
 * call. It then either refreshes visibility for forecastId or redraws each container from its
 * matching info for the date. getCelContainerVies returns those containers as a list in the same
 * order as the fields.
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
 * Fields are assigned once in the constructor and read only by updateCelView; nothing in this
 * class reassigns them.
 */
public class KansaiCelDrawer extends BaseCelDrawer {
    private CelDrawerInfo valueOfKanazawa;
    private CelDrawerInfo valueOfToyama;
    private CelDrawerInfo valueOfGifu;
    private CelDrawerInfo valueOfShizuoka;
    private CelDrawerInfo valueOfFukui;
    private CelDrawerInfo valueOfOotsu;
    private CelDrawerInfo valueOfNagoya;
    private CelDrawerInfo valueOfKyoto;
    private CelDrawerInfo valueOfNara;
    private CelDrawerInfo valueOfTsu;
    private CelDrawerInfo valueOfKobe;
    private CelDrawerInfo valueOfOsaka;
    private CelDrawerInfo valueOfWakayama;

    /**
     * Takes the BaseMapFragment base type rather than a region-specific fragment, so any map
     * fragment subclass compiles here. The fragment is handed to BaseCelDrawer unchanged.
     */
    public KansaiCelDrawer(BaseMapFragment fragment, GetWeatherTaskResult result) {
        super(fragment);
        // result is only read during construction; the thirteen returned infos are kept, not
        // result itself.
        this.valueOfKanazawa = result.getCelDrawerInfo(PrefectureName.KANAZAWA);
        this.valueOfToyama = result.getCelDrawerInfo(PrefectureName.TOYAMA);
        this.valueOfGifu = result.getCelDrawerInfo(PrefectureName.GIFU);
        this.valueOfShizuoka = result.getCelDrawerInfo(PrefectureName.SHIZUOKA);
        this.valueOfFukui = result.getCelDrawerInfo(PrefectureName.FUKUI);
        this.valueOfOotsu = result.getCelDrawerInfo(PrefectureName.OOTSU);
        this.valueOfNagoya = result.getCelDrawerInfo(PrefectureName.NAGOYA);
        this.valueOfKyoto = result.getCelDrawerInfo(PrefectureName.KYOTO);
        this.valueOfNara = result.getCelDrawerInfo(PrefectureName.NARA);
        this.valueOfTsu = result.getCelDrawerInfo(PrefectureName.TSU);
        this.valueOfKobe = result.getCelDrawerInfo(PrefectureName.KOBE);
        this.valueOfOsaka = result.getCelDrawerInfo(PrefectureName.OSAKA);
        this.valueOfWakayama = result.getCelDrawerInfo(PrefectureName.WAKAYAMA);
    }

    @Override
    protected List<View> getCelContainerVies() {
        // Views are looked up by id on every call instead of being cached in fields.
        FrameLayout kanazawaContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_kanazawa_container);
        FrameLayout toyamaContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_toyama_container);
        FrameLayout gifuContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_gifu_container);
        FrameLayout shizuokaContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_shizuoka_container);
        FrameLayout fukuiContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_fukui_container);
        FrameLayout ootsuContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_ootsu_container);
        FrameLayout nagoyaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_nagoya_container);
        FrameLayout kyotoContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_kyoto_container);
        FrameLayout naraContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_nara_container);
        FrameLayout tsuContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_tsu_container);
        FrameLayout kobeContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_kobe_container);
        FrameLayout osakaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_osaka_container);
        FrameLayout wakayamaContainer = (FrameLayout) findViewById(R.id.fl_kansai_detail_map_cel_wakayama_container);
        // The initial capacity is 10, but thirteen containers are added. ArrayList grows as
        // needed, so all thirteen end up in the list.
        List<View> ret = new ArrayList<View>( 10);
        // The order is kanazawa through wakayama, the same as the field and constructor order.
        ret.add( kanazawaContainer);
        ret.add( toyamaContainer);
        ret.add( gifuContainer);
        ret.add( shizuokaContainer);
        ret.add( fukuiContainer);
        ret.add( ootsuContainer);
        ret.add( nagoyaContainer);
        ret.add( kyotoContainer);
        ret.add( naraContainer);
        ret.add( tsuContainer);
        ret.add( kobeContainer);
        ret.add( osakaContainer);
        ret.add( wakayamaContainer);
        // Thirteen views in the order added above.
        return ret;
    }

    @Override
    public void updateCelView( final String date, int forecastId, boolean isVisibility) {
        // The same thirteen ids as getCelContainerVies, found again so both modes act on the
        // current views.
        FrameLayout kanazawaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_kanazawa_container);
        FrameLayout toyamaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_toyama_container);
        FrameLayout gifuContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_gifu_container);
        FrameLayout shizuokaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_shizuoka_container);
        FrameLayout fukuiContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_fukui_container);
        FrameLayout ootsuContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_ootsu_container);
        FrameLayout nagoyaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_nagoya_container);
        FrameLayout kyotoContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_kyoto_container);
        FrameLayout naraContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_nara_container);
        FrameLayout tsuContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_tsu_container);
        FrameLayout kobeContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_kobe_container);
        FrameLayout osakaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_osaka_container);
        FrameLayout wakayamaContainer = (FrameLayout) findViewById( R.id.fl_kansai_detail_map_cel_wakayama_container);

        // In visibility mode only forecastId is passed on; the date and the stored infos are not
        // used.
        if ( isVisibility) {
            updateVisibility( kanazawaContainer, forecastId);
            updateVisibility( toyamaContainer, forecastId);
            updateVisibility( gifuContainer, forecastId);
            updateVisibility( shizuokaContainer, forecastId);
            updateVisibility( fukuiContainer, forecastId);
            updateVisibility( ootsuContainer, forecastId);
            updateVisibility( nagoyaContainer, forecastId);
            updateVisibility( kyotoContainer, forecastId);
            updateVisibility( naraContainer, forecastId);
            updateVisibility( tsuContainer, forecastId);
            updateVisibility( kobeContainer, forecastId);
            updateVisibility( osakaContainer, forecastId);
            updateVisibility( wakayamaContainer, forecastId);
        }
        else {
            // 現在のViewにCelを追加していく
            update( kanazawaContainer, valueOfKanazawa, date, forecastId);
            update( toyamaContainer, valueOfToyama, date, forecastId);
            update( gifuContainer, valueOfGifu, date, forecastId);
            update( shizuokaContainer, valueOfShizuoka, date, forecastId);
            update( fukuiContainer, valueOfFukui, date, forecastId);
            update( ootsuContainer, valueOfOotsu, date, forecastId);
            update( nagoyaContainer, valueOfNagoya, date ,forecastId);
            update( kyotoContainer, valueOfKyoto, date, forecastId);
            update( naraContainer, valueOfNara, date ,forecastId);
            update( tsuContainer, valueOfTsu, date, forecastId);
            update( kobeContainer, valueOfKobe, date, forecastId);
            update( osakaContainer, valueOfOsaka, date, forecastId);
            // Wakayama is the last pair; after it the method returns with nothing further to do in
            // either mode.
            update( wakayamaContainer, valueOfWakayama, date, forecastId);
        }
    }
}
