/*
 * Fills the Okinawa detail map's seven cel containers from one GetWeatherTaskResult. The
 * constructor copies each place's CelDrawerInfo from the result once. getCelContainerVies lists
 * the containers in a fixed order. updateCelView chooses between visibility-only updates and full
 * redraws. Each place is a field, a constructor line, a container in the list and a call in
 * updateCelView, all kept in the same order.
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
 * 沖縄のCel描画クラス
 *
 */
public class OkinawaCelDrawer extends BaseCelDrawer {

    /**
     * Cel描画情報
     */
    private CelDrawerInfo naha;
    /**
     * Each field is read once from the result in the constructor and never reassigned. Pair each
     * field with its PrefectureName constant through its constructor line rather than by spelling,
     * since for example yonaguni is read with YONAGUNIZIMA.
     */
    private CelDrawerInfo nago;
    private CelDrawerInfo kumezima;
    private CelDrawerInfo minamidaito;
    private CelDrawerInfo miyakozima;
    private CelDrawerInfo ishigakizima;
    private CelDrawerInfo yonaguni;

    public OkinawaCelDrawer(BaseMapFragment baseMapFragment, GetWeatherTaskResult result) {
        super(baseMapFragment);

        // naha is read with the same PrefectureName.NAHA key that NationalCelDrawer uses.
        naha = result.getCelDrawerInfo(PrefectureName.NAHA);
        nago = result.getCelDrawerInfo(PrefectureName.NAGO);
        kumezima = result.getCelDrawerInfo(PrefectureName.KUMEZIMA);
        minamidaito = result.getCelDrawerInfo(PrefectureName.MINAMIDAITO);
        miyakozima = result.getCelDrawerInfo(PrefectureName.MIAKOZIMA);
        ishigakizima = result.getCelDrawerInfo(PrefectureName.ISHIGAKIZIMA);
        yonaguni = result.getCelDrawerInfo(PrefectureName.YONAGUNIZIMA);
    }

    @Override
    protected List<View> getCelContainerVies() {
        // The cast assumes each id names a FrameLayout; any other view type there throws
        // ClassCastException.
        FrameLayout nahaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_naha_container);
        FrameLayout nagoContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_nago_container);
        FrameLayout kumezimaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_kumezima_container);
        FrameLayout minamidaitoContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_minamidaito_container);
        FrameLayout miyakozimaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_miyakozima_container);
        FrameLayout ishigakizimaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_ishigakizima_container);
        FrameLayout yonaguniContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_yonaguni_container);

        // Capacity 7 matches the seven containers, which are listed in the same order as the
        // fields and as the calls in updateCelView.
        List<View> containers = new ArrayList<>(7);
        containers.add(nahaContainer);
        containers.add(nagoContainer);
        containers.add(kumezimaContainer);
        containers.add(minamidaitoContainer);
        containers.add(miyakozimaContainer);
        containers.add(ishigakizimaContainer);
        containers.add(yonaguniContainer);

        return containers;
    }

    /**
     * All seven containers are found again on each call. With isSwipeDate true, only
     * updateVisibility runs and it gets the index alone. With false, update gets each container,
     * its info, tabTag and the index; for example, index 0 with false gives seven update calls,
     * each with index 0.
     */
    @Override
    public void updateCelView(String tabTag, int index, boolean isSwipeDate) {

        FrameLayout nahaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_naha_container);
        FrameLayout nagoContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_nago_container);
        FrameLayout kumezimaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_kumezima_container);
        FrameLayout minamidaitoContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_minamidaito_container);
        FrameLayout miyakozimaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_miyakozima_container);
        FrameLayout ishigakizimaContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_ishigakizima_container);
        FrameLayout yonaguniContainer = (FrameLayout) findViewById(R.id.fl_okinawa_detail_map_cel_yonaguni_container);

        if(isSwipeDate) {
            updateVisibility(nahaContainer, index);
            updateVisibility(nagoContainer, index);
            updateVisibility(kumezimaContainer, index);
            updateVisibility(minamidaitoContainer, index);
            updateVisibility(miyakozimaContainer, index);
            updateVisibility(ishigakizimaContainer, index);
            updateVisibility(yonaguniContainer, index);
        } else {
            update(nahaContainer, naha, tabTag, index);
            update(nagoContainer, nago, tabTag, index);
            update(kumezimaContainer, kumezima, tabTag, index);
            update(minamidaitoContainer, minamidaito, tabTag, index);
            update(miyakozimaContainer, miyakozima, tabTag, index);
            update(ishigakizimaContainer, ishigakizima, tabTag, index);
            update(yonaguniContainer, yonaguni, tabTag, index);
        }
    }
}
