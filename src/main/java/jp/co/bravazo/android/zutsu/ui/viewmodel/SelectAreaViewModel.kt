/*
 * Holds the data and UI state for an area-selection screen: an ordered list of regions with the
 * prefectures under them, a font, and the state of a current-location button. The list is built
 * from the top-level string constants, with each region header placed directly before its members.
 * The button state is a state flow that starts at WAIT; the method of the same name moves it to
 * CLICK, and nothing in this class sets it back.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.graphics.Typeface
import androidx.lifecycle.ViewModel
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.AreaModel
import jp.co.bravazo.android.zutsu.fitbit.ButtonStatus
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * These are top-level and public, so they can be used across the package and by importers. The
 * nine names from here to kyushu each serve as a group key in the list below.
 */
const val hokkaido = "北海道"
const val tohoku = "東北"
const val kanto = "関東"
const val shinetsu = "信越・北陸"
const val tokai = "東海"
const val kinki = "近畿"
const val chugoku = "中国"
const val shikoku = "四国"
const val kyushu = "九州・沖縄"
/**
 * These four are grouped under hokkaido in the list, the same way prefectures are grouped under
 * their regions.
 */
const val hokkaidoCentral = "道央"
const val hokkaidoNorth = "道北"
const val hokkaidoEast = "道東"
const val hokkaidoSouth = "道南"
const val aomori = "青森県"
const val akita = "秋田県"
const val iwate = "岩手県"
const val yamagata = "山形県"
const val miyagi = "宮城県"
const val fukushima = "福島県"
const val ibaraki = "茨城県"
const val gunma = "群馬県"
const val tochigi = "栃木県"
const val saitama = "埼玉県"
const val chiba = "千葉県"
const val tokyo = "東京都"
const val kanagawa = "神奈川県"
const val niigata = "新潟県"
const val toyama = "富山県"
const val ishikawa = "石川県"
const val fukui = "福井県"
const val yamanashi = "山梨県"
const val nagano = "長野県"
const val gifu = "岐阜県"
const val shizuoka = "静岡県"
const val aichi = "愛知県"
const val mie = "三重県"
const val shiga = "滋賀県"
const val kyoto = "京都府"
const val osaka = "大阪府"
const val hyogo = "兵庫県"
const val nara = "奈良県"
const val wakayama = "和歌山県"
const val tottori = "鳥取県"
const val shimane = "島根県"
const val okayama = "岡山県"
const val hiroshima = "広島県"
const val yamaguchi = "山口県"
const val tokushima = "徳島県"
const val kagawa = "香川県"
const val ehime = "愛媛県"
const val kochi = "高知県"
const val fukuoka = "福岡県"
const val saga = "佐賀県"
const val nagasaki = "長崎県"
const val kumamoto = "熊本県"
const val oita = "大分県"
const val miyazaki = "宮崎県"
const val kagoshima = "鹿児島県"
const val okinawa = "沖縄県"

class SelectAreaViewModel: ViewModel() {

    /**
     * Order matters here. Each group opens with an entry whose first argument is 0, whose second
     * and third arguments are the group constant, and whose fourth is true, so all nine openers
     * share 0. The other 50 entries are numbered 1 to 50 with no gaps. For example, tokyo is entry
     * 16 and carries kanto as its third argument. The list is mutable, so callers can change it
     * after construction.
     */
    val prefectures = mutableListOf(
        AreaModel(0, hokkaido, hokkaido, true),
        AreaModel(1, hokkaidoNorth, hokkaido),
        AreaModel(2, hokkaidoCentral, hokkaido),
        AreaModel(3, hokkaidoEast, hokkaido),
        AreaModel(4, hokkaidoSouth, hokkaido),
        AreaModel(0, tohoku, tohoku, true),
        AreaModel(5, aomori, tohoku),
        AreaModel(6, iwate, tohoku),
        AreaModel(7, miyagi, tohoku),
        AreaModel(8, akita, tohoku),
        AreaModel(9, yamagata, tohoku),
        AreaModel(10, fukushima, tohoku),
        AreaModel(0, kanto, kanto, true),
        AreaModel(11, ibaraki, kanto),
        AreaModel(12, tochigi, kanto),
        AreaModel(13, gunma, kanto),
        AreaModel(14, saitama, kanto),
        AreaModel(15, chiba, kanto),
        AreaModel(16, tokyo, kanto),
        AreaModel(17, kanagawa, kanto),
        AreaModel(0, shinetsu, shinetsu, true),
        AreaModel(18, niigata, shinetsu),
        AreaModel(19, toyama, shinetsu),
        AreaModel(20, ishikawa, shinetsu),
        AreaModel(21, fukui, shinetsu),
        AreaModel(22, yamanashi, shinetsu),
        AreaModel(0, tokai, tokai, true),
        AreaModel(23, nagano, tokai),
        AreaModel(24, gifu, tokai),
        AreaModel(25, shizuoka, tokai),
        AreaModel(26, aichi, tokai),
        AreaModel(27, mie, tokai),
        AreaModel(0, kinki, kinki, true),
        AreaModel(28, shiga, kinki),
        AreaModel(29, kyoto, kinki),
        AreaModel(30, osaka, kinki),
        AreaModel(31, hyogo, kinki),
        AreaModel(32, nara, kinki),
        AreaModel(33, wakayama, kinki),
        AreaModel(0, chugoku, chugoku, true),
        AreaModel(34, tottori, chugoku),
        AreaModel(35, shimane, chugoku),
        AreaModel(36, okayama, chugoku),
        AreaModel(37, hiroshima, chugoku),
        AreaModel(38, yamaguchi, chugoku),
        AreaModel(0, shikoku, shikoku, true),
        AreaModel(39, tokushima, shikoku),
        AreaModel(40, kagawa, shikoku),
        AreaModel(41, ehime, shikoku),
        AreaModel(42, kochi, shikoku),
        AreaModel(0, kyushu, kyushu, true),
        AreaModel(43, fukuoka, kyushu),
        AreaModel(44, saga, kyushu),
        AreaModel(45, nagasaki, kyushu),
        AreaModel(46, kumamoto, kyushu),
        AreaModel(47, oita, kyushu),
        AreaModel(48, miyazaki, kyushu),
        AreaModel(49, kagoshima, kyushu),
        AreaModel(50, okinawa, kyushu),
    )

    /**
     * Loaded once per view model, when this initializer runs at construction.
     */
    val medium: Typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")

    // 現在地取得ボタンのステータス
    val getCurrentLocation = MutableStateFlow(ButtonStatus.WAIT)

    /**
     * Setting CLICK while the flow already holds CLICK emits nothing, because a state flow drops
     * equal values. Collectors see a repeat click only if the value leaves CLICK first. A call
     * with parentheses resolves to this method, not to the property of the same name.
     */
    fun getCurrentLocation() {
        getCurrentLocation.value = ButtonStatus.CLICK
    }

}
