/*
 * Lists the weather observation points the maps use. Each constant holds a Japanese display name
 * and a location code, with NONE as the fallback. getPrefectureName turns a code back into a
 * constant by scanning values() in declaration order, and logs warnings when nothing matches.
 * getCelIconId maps a constant to its cel drawable, falling back to R.drawable.cell_base with a
 * warning. Both fallbacks return a value instead of throwing, so callers always get a usable
 * constant or resource id.
 */
package jp.co.bravazo.android.zutsu.graph.view.prefecture;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.R;

/**
 * 地点コードを保持する都道府県名
 *
 */
public enum PrefectureName {
    // 北海道
    SAPPORO("札幌", "01101"),
    /**
     * Each constant's second argument is its code, and getPrefectureName matches input against
     * exactly this string. The comment groups above only arrange the constants and do not affect
     * lookup.
     */
    WAKKANAI("稚内", "01214"),
    ASAHIKAWA("旭川", "01204"),
    ABASHIRI("網走", "01211"),
    KUSHIRO("釧路", "01206"),
    MURORAN("室蘭", "01205"),
    HAKODATE("函館", "01202"),

    // 東北地方
    AOMORI("青森", "02201"),
    MORIOKA("盛岡", "03201"),
    AKITA("秋田", "05201"),
    YAMAGATA("山形", "06201"),
    SENDAI("仙台", "04101"),
    FUKUSHIMA("福島", "07201"),

    // 関東地方
    MAEBASHI("前橋", "10201"),
    UTSUNOMIYA("宇都宮", "09201"),
    MITO("水戸", "08201"),
    SAITAMA("さいたま", "11101"),
    TOKYO("東京", "13101"),
    CHIBA("千葉", "12101"),
    YOKOHAMA("横浜","14104"),

    // 中部地方
    NIIGATA("新潟", "15103"),
    KANAZAWA("金沢", "17201"),
    TOYAMA("富山","16201"),
    FUKUI("福井","18201"),
    NAGANO("長野","20201"),
    NAGOYA("名古屋","23106"),
    GIFU("岐阜","21201"),
    SHIZUOKA("静岡","22101"),
    KOUFU("甲府","19201"),

    // 関西地方
    OSAKA("大阪","27128"),
    OOTSU("大津","25201"),
    TSU("津","24201"),
    NARA("奈良","29201"),
    WAKAYAMA("和歌山","30201"),
    KYOTO("京都","26104"),
    KOBE("神戸","28110"),

    // 中国地方
    HIROSHIMA("広島","34101"),
    YAMAGUCHI("山口","35203"),
    MATSUE("松江","32201"),
    TOTTORI("鳥取","31201"),
    OKAYAMA("岡山","33101"),

    // 四国地方
    KOUCHI("高知","39201"),
    MATSUYAMA("松山","38201"),
    TAKAMATSU("高松","37201"),
    TOKUSHIMA("徳島","36201"),

    // 九州地方
    FUKUOKA("福岡","40133"),
    SAGA("佐賀","41201"),
    OOITA("大分","44201"),
    KUMAMOTO("熊本","43101"),
    NAGASAKI("長崎","42201"),
    MIYAZAKI("宮崎","45201"),
    KAGOSHIMA("鹿児島","46201"),

    // 沖縄地方
    NAHA("那覇","47201"),
    KUMEZIMA("久米島","47361"),
    NAGO("名護","47209"),
    MINAMIDAITO("南東島","47357"),
    YONAGUNIZIMA("与那国島","47382"),
    ISHIGAKIZIMA("石垣島","47207"),
    MIAKOZIMA("宮古島","47214"),

    // なし
    NONE("","");

    /**
     * 日本語表記都道府県名称
     */
    private final String NAME;

    /**
     * 地点コード
     */
    private final String CODE;

    /**
     * コンストラクタ
     * @param name 日本語表記都道府県名称
     * @param code 地点コード
     */
    PrefectureName(String name, String code) {
        // Both fields are final and set only here, so a constant's name and code never change
        // after the enum is loaded.
        this.NAME = name;
        this.CODE = code;
    }

    /**
     * 地点コードから該当する地点名をPrefectureNameとして返す
     * @param code 地点コード
     * @return 地点名
     */
    public static PrefectureName getPrefectureName(final String code) {
        // NONE is the result whenever the loop below finds no match, so an unknown code never
        // produces null.
        PrefectureName name = NONE;

        // The scan is linear over values() in declaration order and stops at the first match. For
        // example, "13101" stops at TOKYO and returns it without logging.
        for(PrefectureName info : values()) {
            // The call is made on the constant's code, not on the argument. A null code therefore
            // matches nothing instead of failing at this point.
            if(info.getCode().equals(code)) {
                name = info;
                break;
            }
        }

        // Comparing with == is enough here, because each enum constant has exactly one instance.
        if(name == NONE) {
            FootprintKt.footprint(new Object[]{"不明な地点コード"}, LogPriority.WARN, "Footprint");
            // String.concat throws a NullPointerException when its argument is null, so a null
            // code ends here. A non-null unknown code such as "99999" logs both WARN lines and
            // returns NONE.
            FootprintKt.footprint(new Object[]{"地点コード = ".concat(code)}, LogPriority.WARN, "Footprint");
        }

        return name;
    }

    /**
     * Cel描画用の画像リソースIDを取得する
     * @return Cel描画用の画像リソースID
     */
    public int getCelIconId() {
        int imageId;

        // The switch selects on this constant. Each case sets imageId exactly once and breaks, so
        // only the default path logs anything.
        switch(this) {
            case SAPPORO :
                imageId = R.drawable.cel_sapporo;
                break;
            case WAKKANAI:
                imageId = R.drawable.cel_wakkanai;
                break;
            case ASAHIKAWA:
                imageId = R.drawable.cel_asahikawa;
                break;
            case ABASHIRI:
                imageId = R.drawable.cel_abashiri;
                break;
            case KUSHIRO:
                imageId = R.drawable.cel_kushiro;
                break;
            case MURORAN:
                imageId = R.drawable.cel_muroran;
                break;
            case HAKODATE:
                imageId = R.drawable.cel_hakodate;
                break;
            case AOMORI:
                imageId = R.drawable.cel_aomori;
                break;
            case MORIOKA:
                imageId = R.drawable.cel_morioka;
                break;
            case AKITA:
                imageId = R.drawable.cel_akita;
                break;
            case YAMAGATA:
                imageId = R.drawable.cel_yamagata;
                break;
            case SENDAI:
                imageId = R.drawable.cel_sendai;
                break;
            case FUKUSHIMA:
                imageId = R.drawable.cel_fukushima;
                break;
            case MAEBASHI:
                imageId = R.drawable.cel_maebashi;
                break;
            case UTSUNOMIYA:
                imageId = R.drawable.cel_utsunomiya;
                break;
            case MITO:
                imageId = R.drawable.cel_mito;
                break;
            case SAITAMA:
                imageId = R.drawable.cel_saitama;
                break;
            case TOKYO:
                imageId = R.drawable.cel_tokyo;
                break;
            case NAGOYA:
                imageId = R.drawable.cel_nagoya;
                break;
            case OSAKA:
                imageId = R.drawable.cel_osaka;
                break;
            case KOUCHI:
                imageId = R.drawable.cel_kouchi;
                break;
            case NAHA:
                imageId = R.drawable.cel_naha;
                break;
            case CHIBA:
                imageId = R.drawable.cel_chiba;
                break;
            case YOKOHAMA:
                imageId = R.drawable.cel_yokohama;
                break;
            case TOYAMA:
                imageId = R.drawable.cel_toyama;
                break;
            case FUKUI:
                imageId = R.drawable.cel_fukui;
                break;
            case NAGANO:
                imageId = R.drawable.cel_nagano;
                break;
            case GIFU:
                imageId = R.drawable.cel_gifu;
                break;
            case SHIZUOKA:
                imageId = R.drawable.cel_sizuoka;
                break;
            case KOUFU:
                imageId = R.drawable.cel_koufu;
                break;
            case OOTSU:
                imageId = R.drawable.cel_ootsu;
                break;
            case TSU:
                imageId = R.drawable.cel_tsu;
                break;
            case NARA:
                imageId = R.drawable.cel_nara;
                break;
            case WAKAYAMA:
                imageId = R.drawable.cel_wakayama;
                break;
            case KYOTO:
                imageId = R.drawable.cel_kyoto;
                break;
            case KOBE:
                imageId = R.drawable.cel_kobe;
                break;
            case HIROSHIMA:
                imageId = R.drawable.cel_hiroshima;
                break;
            case YAMAGUCHI:
                imageId = R.drawable.cel_yamaguchi;
                break;
            case MATSUE:
                imageId = R.drawable.cel_matsue;
                break;
            case TOTTORI:
                imageId = R.drawable.cel_tottori;
                break;
            case OKAYAMA:
                imageId = R.drawable.cel_okayama;
                break;
            case MATSUYAMA:
                imageId = R.drawable.cel_matsuyama;
                break;
            case TAKAMATSU:
                imageId = R.drawable.cel_takamatsu;
                break;
            case TOKUSHIMA:
                imageId = R.drawable.cel_tokushima;
                break;
            case SAGA:
                imageId = R.drawable.cel_saga;
                break;
            case OOITA:
                imageId = R.drawable.cel_ooita;
                break;
            case KUMAMOTO:
                imageId = R.drawable.cel_kumamoto;
                break;
            case NAGASAKI:
                imageId = R.drawable.cel_nagasaki;
                break;
            case FUKUOKA:
                imageId = R.drawable.cel_fukuoka;
                break;
            case MIYAZAKI:
                imageId = R.drawable.cel_miyazaki;
                break;
            case KAGOSHIMA:
                imageId = R.drawable.cel_kagoshima;
                break;
            case KUMEZIMA:
                imageId = R.drawable.cel_kumezima;
                break;
            case NAGO:
                imageId = R.drawable.cel_nago;
                break;
            case MINAMIDAITO:
                imageId = R.drawable.cel_minamidaito;
                break;
            case YONAGUNIZIMA:
                imageId = R.drawable.cel_yonagunizima;
                break;
            case ISHIGAKIZIMA:
                imageId = R.drawable.cel_ishigakizima;
                break;
            case MIAKOZIMA:
                imageId = R.drawable.cel_miyakozima;
                break;
            // NIIGATA, KANAZAWA and NONE have no case above, so they end here. This path logs the
            // Japanese name at WARN priority and returns the generic cell_base drawable.
            default:
                FootprintKt.footprint(new Object[]{"不明な所在地 = ".concat(getName())},
                        LogPriority.WARN, "Footprint");
                imageId = R.drawable.cell_base;
                break;
        }

        return imageId;
    }

    @Override
    public String toString() {
        // The output wraps both fields in quotes. For TOKYO it yields PrefectureName{NAME='東京',
        // CODE='13101'}.
        final StringBuilder b = new StringBuilder();
        b.append("PrefectureName");
        b.append("{NAME='");
        b.append(NAME);
        b.append("', CODE='");
        b.append(CODE);
        b.append("'}");
        return b.toString();
    }

    /**
     * Returns the code string that getPrefectureName compares against.
     */
    public String getCode() {
        return CODE;
    }

    /**
     * Returns the Japanese display name, which the default path of getCelIconId also logs.
     */
    public String getName() {
        return NAME;
    }
}
