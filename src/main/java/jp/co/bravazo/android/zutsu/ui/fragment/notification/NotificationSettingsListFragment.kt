/*
 * Lists the titles of Define.mNotificationSettingsList in a ListView and opens the detail page for
 * a tapped row. The row position goes into a Bundle under
 * NotificationSettingsDetailFragment.ARGS_NOTIFICATION_LIST_POS and is passed to the host
 * activity's showPage, so rows must keep the list's order for the detail screen to pick the same
 * entry.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.NotificationSettingsActivity
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.util.Define

/**
 * 通知受信設定画面の一覧を表示するフラグメントクラス.
 */
class NotificationSettingsListFragment : ExtensionFragment() {
    private var mParentActivity: NotificationSettingsActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_notification_settings_list, null)

        // The nullable cast gives null when the fragment has no activity, but throws if the host
        // is any other activity type.
        mParentActivity = activity as NotificationSettingsActivity?

        // リストアイテムを設定
        val listItem: ArrayList<String> = ArrayList()
        // Rows follow the list order, which the tapped position relies on.
        for (settingsItem in Define.mNotificationSettingsList) {
            listItem.add(settingsItem.title)
        }

        // ListViewにアイテムリストを設定
        val listView = view.findViewById<ListView>(R.id.notification_settings_list_view)
        val adapter = ArrayAdapter(
            context!!,
            android.R.layout.simple_list_item_1,
            listItem.toTypedArray()
        )
        listView.adapter = adapter

        // リストビュー(項目)のクリックリスナーを設置
        listView.setOnItemClickListener { _, _, position, _ ->
            if (mParentActivity == null) {
                return@setOnItemClickListener
            }
            val bundle = Bundle()
            bundle.putInt(
                NotificationSettingsDetailFragment.ARGS_NOTIFICATION_LIST_POS,
                position
            )
            // 詳細画面の表示 (画面遷移)
            mParentActivity?.showPage(3, bundle)
        }

        return view
    }
}
