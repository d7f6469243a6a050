/*
 * Shows the device-change start screen, whose three buttons ask the host KisyuhenActivity to
 * switch to pages 2, 3 and 4.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.KisyuhenActivity
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment

class IntroFragment : ExtensionFragment() {
    private var mParentActivity: KisyuhenActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trackScreenView("transfer_top")

        // If the host is not a KisyuhenActivity, mParentActivity stays null and the three buttons
        // do nothing.
        if (activity is KisyuhenActivity) {
            mParentActivity = activity as KisyuhenActivity?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is built and wired entirely here, so each new view gets its own listeners.
        val view = inflater.inflate(R.layout.fragment_kisyuhen_main, null)

        // 使い方へのボタン処理
        view.findViewById<View>(R.id.how_to_kisyuhen).setOnClickListener { mParentActivity?.showPage(2) }

        // 機種変前の準備へのボタン処理
        view.findViewById<View>(R.id.kisyuhen_preparation).setOnClickListener { mParentActivity?.showPage(3) }

        // 別機種のデータを復元へのボタン処理
        view.findViewById<View>(R.id.another_kisyuhen).setOnClickListener { mParentActivity?.showPage(4) }
        return view
    }
}
