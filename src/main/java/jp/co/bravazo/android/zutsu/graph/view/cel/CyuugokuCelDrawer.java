/*
 * Draws the cels of nine locations on the Cyuugoku detail map. The constructor pulls each
 * location's CelDrawerInfo from GetWeatherTaskResult once and keeps it. Later calls look up the
 * nine FrameLayout containers by id each time and hand each container to methods inherited from
 * BaseCelDrawer. updateCelView has two modes chosen by isVisibility. When it is true, only
 * updateVisibility runs on every container with forecastId. When it is false, update runs with the
 * matching stored info, the date and forecastId. getCelContainerVies returns the same nine
 * containers as a list in a fixed order.
 */
package jp.co.bravazo.android.zutsu.graph.view.cel;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.CyuugokuDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName;

/**
 * Each field is assigned once in the constructor and not reassigned in this class. It holds
 * whatever getCelDrawerInfo returned for that name.
 */
public class CyuugokuCelDrawer extends BaseCelDrawer {
    private CelDrawerInfo valueOfMatsue;
    private CelDrawerInfo valueOfTottori;
    private CelDrawerInfo valueOfOkayama;
    private CelDrawerInfo valueOfHiroshima;
    private CelDrawerInfo valueOfYamaguchi;
    private CelDrawerInfo valueOfTakamatsu;
    private CelDrawerInfo valueOfMatsuyama;
    private CelDrawerInfo valueOfTokushima;
    private CelDrawerInfo valueOfKouchi;

    /**
     * The fragment is passed up to BaseCelDrawer. result is read only here: the drawer keeps the
     * nine infos, not result itself.
     */
    public CyuugokuCelDrawer( CyuugokuDetailMapFragment fragment, GetWeatherTaskResult result) {
        super( fragment);
        this.valueOfMatsue = result.getCelDrawerInfo( PrefectureName.MATSUE);
        this.valueOfTottori = result.getCelDrawerInfo( PrefectureName.TOTTORI);
        this.valueOfOkayama = result.getCelDrawerInfo( PrefectureName.OKAYAMA);
        this.valueOfHiroshima = result.getCelDrawerInfo( PrefectureName.HIROSHIMA);
        this.valueOfYamaguchi = result.getCelDrawerInfo( PrefectureName.YAMAGUCHI);
        this.valueOfTakamatsu = result.getCelDrawerInfo( PrefectureName.TAKAMATSU);
        this.valueOfMatsuyama = result.getCelDrawerInfo( PrefectureName.MATSUYAMA);
        this.valueOfTokushima = result.getCelDrawerInfo( PrefectureName.TOKUSHIMA);
        this.valueOfKouchi = result.getCelDrawerInfo( PrefectureName.KOUCHI);
    }

    @Override
    protected List<View> getCelContainerVies() {
        // Views are looked up again on every call rather than cached in fields.
        FrameLayout tottoriContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_tottori_container);
        FrameLayout matsueContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_matsue_container);
        FrameLayout yamaguchiContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_yamaguchi_container);
        FrameLayout okayamaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_okayama_container);
        FrameLayout hiroshimaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_hiroshima_container);
        FrameLayout takamatsuContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_takamatsu_container);
        FrameLayout matsuyamaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_matsuyama_container);
        FrameLayout tokushimaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_tokushima_container);
        FrameLayout kouchiContainer = ( FrameLayout)findViewById( R.id.fl_cyuugoku_detail_map_cel_kouchi_container);
        // Capacity 9 matches the nine containers added. The order is tottori, matsue, yamaguchi,
        // okayama, hiroshima, takamatsu, matsuyama, tokushima, kouchi, which differs from the
        // field and constructor order.
        List<View> ret = new ArrayList<View>( 9);
        ret.add( tottoriContainer);
        ret.add( matsueContainer);
        ret.add( yamaguchiContainer);
        ret.add( okayamaContainer);
        ret.add( hiroshimaContainer);
        ret.add( takamatsuContainer);
        ret.add( matsuyamaContainer);
        ret.add( tokushimaContainer);
        ret.add( kouchiContainer);
        return ret;
    }

    @Override
    public void updateCelView( final String date, int forecastId, boolean isVisibility) {
        // Same nine ids as getCelContainerVies, found again here so that both modes work on the
        // current views.
        FrameLayout tottoriContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_tottori_container);
        FrameLayout matsueContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_matsue_container);
        FrameLayout yamaguchiContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_yamaguchi_container);
        FrameLayout okayamaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_okayama_container);
        FrameLayout hiroshimaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_hiroshima_container);
        FrameLayout takamatsuContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_takamatsu_container);
        FrameLayout matsuyamaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_matsuyama_container);
        FrameLayout tokushimaContainer = ( FrameLayout) findViewById( R.id.fl_cyuugoku_detail_map_cel_tokushima_container);
        FrameLayout kouchiContainer = ( FrameLayout)findViewById( R.id.fl_cyuugoku_detail_map_cel_kouchi_container);

        // In visibility mode the date and the stored infos are not used; only forecastId reaches
        // each container.
        if ( isVisibility) {
            updateVisibility( tottoriContainer, forecastId);
            updateVisibility( matsueContainer, forecastId);
            updateVisibility( yamaguchiContainer, forecastId);
            updateVisibility( okayamaContainer, forecastId);
            updateVisibility( hiroshimaContainer, forecastId);
            updateVisibility( takamatsuContainer, forecastId);
            updateVisibility( matsuyamaContainer, forecastId);
            updateVisibility( tokushimaContainer, forecastId);
            updateVisibility( kouchiContainer, forecastId);
        }
        else {
            // Each container is paired with its own location's info. Swapping a pair would draw
            // one location's forecast in the other's place.
            update( tottoriContainer, valueOfTottori, date, forecastId);
            update( matsueContainer, valueOfMatsue, date, forecastId);
            update( yamaguchiContainer, valueOfYamaguchi, date, forecastId);
            update( okayamaContainer, valueOfOkayama, date, forecastId);
            update( hiroshimaContainer, valueOfHiroshima, date, forecastId);
            // The last four pairs use the takamatsu, matsuyama, tokushima and kouchi containers
            // and infos taken in the constructor, just like the first five.
            update( takamatsuContainer, valueOfTakamatsu, date, forecastId);
            update( matsuyamaContainer, valueOfMatsuyama, date, forecastId);
            update( tokushimaContainer, valueOfTokushima, date, forecastId);
            update( kouchiContainer, valueOfKouchi, date, forecastId);
        }
    }
}
