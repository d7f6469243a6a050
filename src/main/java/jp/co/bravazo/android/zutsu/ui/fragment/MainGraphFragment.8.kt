package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.util.Calendar
import java.util.regex.Pattern
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.drugdata.DrugKind
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility

/**
 * メイングラフ表示Fragmentクラス
 */
class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener,
        CustomLinearLayoutManager.OverLoadListener {

    lateinit var mManager: CustomLinearLayoutManager

    private lateinit var mRewardLayout: FrameLayout

    private lateinit var mParentCommentArea: FrameLayout
    private val mRewardExpireHandler = Handler(Looper.getMainLooper())

    private var nowPlaceCode = ""

    private lateinit var commentPainImg: ImageView
    private lateinit var commentDrugImg: ImageView
    private lateinit var mCommentDrugNameParent: FrameLayout

    lateinit var mParentView: View

    private var hasComment = false

    private fun isHiroshi(targetChar: String): Boolean {
        return targetChar == "hiroshi"
    }

    /**
     * 天気地域の変更のチェック
     */
    fun checkChangedPlace() {
        val spf = requireContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        val tmpNowPlaceCode = nowPlaceCode
        val preSetPlaceCode = spf.getString("city_code", "")
        // An empty nowPlaceCode means no graph has been loaded yet. Otherwise the graph is
        // reloaded only when the saved city_code differs. This method never updates nowPlaceCode
        // itself.
        if (tmpNowPlaceCode == "" || preSetPlaceCode != tmpNowPlaceCode) {
            val fromDate = getRequestFromDate(Utility.getNowSec(), false)
            val toDate = getRequestToDate(Utility.getNowSec(), false)
            updateGraph(fromDate, toDate, true)
        }
    }

    /**
     * 現在位置時の投稿データの表示更新
     *
     * @param isEdit 編集時のアニメーションを使うか
     */
    fun checkCenterPosComment(isEdit: Boolean) {
        // Hide everything before branching, so every early return below leaves the comment area,
        // icons and drug name hidden.
        clearCommentAnimation()
        hasComment = false
        // とりあえずコメント周りを全てリセット
        mParentCommentArea.visibility = View.INVISIBLE
        commentDrugImg.visibility = View.INVISIBLE
        commentPainImg.visibility = View.INVISIBLE
        mCommentDrugNameParent.visibility = View.INVISIBLE
        var rowData: HashMap<String, String>? = null
        val listData = MainApplication.weatherData
        if (listData != null) {
            rowData = listData[mManager.centerDay]
        }
        if (rowData == null) {
            hasComment = false
            mParentCommentArea.visibility = View.INVISIBLE
            commentDrugImg.visibility = View.INVISIBLE
            commentPainImg.visibility = View.INVISIBLE
            mCommentDrugNameParent.visibility = View.INVISIBLE
            return
        }
        val painIconCode = rowData[KeyInApp.PAIN.get()]
        val drugIconCode = rowData[KeyInApp.DRUG.get()]
        val comment = rowData[KeyInApp.COMMENT.get()]

        // 痛レベルが設定されていなければ、記録されていないってことなので非表示
        if (StringUtility.isNullOrEmpty(painIconCode)) {
            hasComment = false
            mParentCommentArea.visibility = View.INVISIBLE
            commentDrugImg.visibility = View.INVISIBLE
            commentPainImg.visibility = View.INVISIBLE
            mCommentDrugNameParent.visibility = View.INVISIBLE
            normalCommentAnimation()
            return
        }
        // If a code is absent from the row, its icon falls back to DrugKind.NONE.kind.
        var paIconCode = DrugKind.NONE.kind
        var drIconCode = DrugKind.NONE.kind
        // A code that isn't a number is handled like a missing record: everything stays hidden.
        try {
            if (null != painIconCode) {
                paIconCode = painIconCode.toInt()
            }
            if (null != drugIconCode) {
                drIconCode = drugIconCode.toInt()
            }
        } catch (e: NumberFormatException) {
            footprint("Error")
            e.stacktraceFootprint()
            hasComment = false
            mParentCommentArea.visibility = View.INVISIBLE
            commentDrugImg.visibility = View.INVISIBLE
            commentPainImg.visibility = View.INVISIBLE
            mCommentDrugNameParent.visibility = View.INVISIBLE
            normalCommentAnimation()
            return
        }
        //region センターのコメントとアイコンを表示していく
        if (!Utility.enablePrivacyMode("privacy_setting_item_record_pain")) {
            commentPainImg.setImageResource(IIcons.Pain.getIconImageResource(paIconCode))
            commentPainImg.visibility = View.VISIBLE
        }
        // 薬アイコンを表示
        if (!Utility.enablePrivacyMode("privacy_setting_item_record_drug")) {
            // 薬名を更新
            if (drIconCode > 1) {
                // The top margin is set again on each call, because the same view is reused for
                // single and multi-drug icons.
                val params = commentDrugImg.layoutParams as ViewGroup.MarginLayoutParams
                // Code 4 is the multi-drug icon. It gets a 12 px top margin and its bitmap is
                // scaled by 2.0.
                if (drIconCode == 4) {
                    // 複数薬アイコンの時は上marginを付ける
                    params.setMargins(0, 12, 0, 0)
                    commentDrugImg.layoutParams = params
                    var drugFont = BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.inp_icon_drug_multi)
                    drugFont = scaledImg(drugFont, 2.0f)
                    commentDrugImg.setImageBitmap(drugFont)
                } else {
                    params.setMargins(0, 0, 0, 0)
                    commentDrugImg.layoutParams = params
                    commentDrugImg.setImageBitmap(BitmapFactory.decodeResource(MainApplication.getResource(), IIcons.Drug.getIconImageResource(drIconCode)))
                }
                commentDrugImg.visibility = View.VISIBLE
                // 薬の名前を表示
                val drugNames = rowData[KeyInApp.DRUG_NAMES.get()]
                val drugNamesMulti = mCommentDrugNameParent.findViewById<TextView>(R.id.tv_drug_name_multi)
                val drugNameSingular = mCommentDrugNameParent.findViewById<TextView>(R.id.tv_drug_name)
                // This default is shown when no drug name is stored.
                var display: String? = "その他のくすり"
                // アイコンタイプによって切り分け
                when (drIconCode) {
                    4 -> if (!StringUtility.isNullOrEmpty(drugNames)) {
                        // Names are comma-separated, and trailing empty entries are dropped. For
                        // example, "A,B,C" shows "A" plus "… 他2".
                        val dNames = drugNames?.split((",").toRegex())
                                ?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                        display = dNames?.get(0)
                        display = if (StringUtility.isNullOrEmpty(display)) "その他のくすり\n" else display + "\n"
                        val length = dNames?.size
                        if (length != null && length > 1) {
                            drugNamesMulti.text = "… 他" + (length - 1)
                            drugNamesMulti.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        // For non-multi icons the whole stored string is shown as is.
                        display = if (StringUtility.isNullOrEmpty(drugNames)) "その他のくすり" else drugNames
                        drugNamesMulti.visibility = View.GONE
                    }
                }
                drugNameSingular.text = display
                drugNameSingular.visibility = View.VISIBLE
                mCommentDrugNameParent.visibility = View.VISIBLE
            }
        }

        // コメント欄
        if (!Utility.enablePrivacyMode("privacy_setting_item_record_memo")) {
            if (!StringUtility.isNullOrEmpty(comment)) {
                hasComment = true
                // 改行を一度スペースに置換する
                val content = comment?.replace(("\n").toRegex(), " ")
                // 正規表現でコメントを28文字ずつに区切る
                val p = Pattern.compile("[\\s\\S]{1,28}")
                if (content == null) {
                    return
                }
                var count = 0
                var disp = ""
                val m = p.matcher(content)
                // At most two lines are kept. With 60 characters, disp is 28 chars, "\n", 28
                // chars, "\n" (58 long). Cutting the last 2 drops that "\n" and one character
                // before "…" is appended. Exactly 56 characters gets no "\n" after the second
                // chunk and no "…".
                while (m.find()) {
                    disp += m.group()
                    if (content.length != m.end()) {
                        disp += "\n"
                    }
                    count++
                    if (count > 1) {
                        // 2行に達したら、56文字を超える場合は「…」を付けて処理を終了する
                        if (content.length > 56) {
                            disp = disp.substring(0, disp.length - 2) + "…"
                        }
                        break
                    }
                }
                val commentText = mParentView.findViewById<TextView>(R.id.comment_text)
                commentText.text = disp
                commentText.setTextColor(Color.BLACK)
                commentText.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
                // The text size lets 28 characters fill about 4/5 of the display width. For
                // example, 1080 px gives 1080 × 0.8 / 28 ≈ 30.9 px.
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.displayData().x * (4 / 5f) / 28)
                mParentCommentArea.visibility = View.VISIBLE
                // The area starts fully transparent before the animation call below runs.
                mParentCommentArea.alpha = 0f
            } else
                mParentCommentArea.visibility = View.INVISIBLE
        }
        //endregion
        // アニメーションを表示
        if (isEdit) {
            editCommentAnimation()
        } else {
            normalCommentAnimation()
        }
    }

    /**
     * 報酬広告のカウントダウンを止める
     */
    fun closeHideBannerTime() {
        // The countdown is only stopped while a future expiry is stored and the reward layout is
        // still showing.
        if (hasExpireDate()) {
            if (mRewardLayout.visibility == View.VISIBLE) {
                mRewardLayout.visibility = View.GONE
                mRewardExpireHandler.removeCallbacks(mRewardCountDown)
            }
        }
    }

    /**
     * 報酬広告の表示リミットを持っているか
     *
     * @return [Boolean]
     */
    private fun hasExpireDate(): Boolean {
        // A missing key returns false. The -1 default can never be later than the current time
        // either.
        return getPreferences().contains("show_next_reward_date") && getPreferences().getLong("show_next_reward_date", -1) > Calendar.getInstance().timeInMillis
    }
}
