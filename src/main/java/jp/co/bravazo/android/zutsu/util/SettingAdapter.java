/*
 * Binds a settings list. Items with no action become group headers, and items with an action
 * become rows whose sub text is read from the same "zutsu_pref" store. The billing flag is read
 * once from "billing_code" in the constructor and can later be replaced through setBilling. It
 * only changes the sub text of the my-notification row. Header rows are reported as disabled, and
 * each row's view carries the item's action string as its tag.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.bravazo.android.zutsu.R;

public class SettingAdapter extends ArrayAdapter<SettingItem> {

    private List<SettingItem> mSettingItemList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * True only when "billing_code" holds exactly "1". It is a snapshot taken at construction, not
     * a live read.
     */
    private boolean isBilling = false;

    public SettingAdapter(Context context, int resId, List<SettingItem> objects) {
        super(context, resId, objects);
        mContext = context;
        mSettingItemList = objects;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The default of "0" makes a missing billing code count as not billed.
        isBilling = mContext.getSharedPreferences("zutsu_pref",
                Context.MODE_PRIVATE).getString("billing_code", "0")
                .equals("1");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // One inflated layout holds both the header and the main row, and only their visibility is
        // switched. Each branch below therefore sets both visibilities, because a recycled view
        // may last have shown the other kind of row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_setting_item,
                    parent, false);
        }

        final LinearLayout groupLayout = (LinearLayout) convertView
                .findViewById(R.id.setting_item_group_layout);
        final RelativeLayout mainLayout = (RelativeLayout) convertView
                .findViewById(R.id.setting_item_main);

        // A null action marks a group header, which shows only the main text.
        if (null == mSettingItemList.get(position).getDoAction()) {
            groupLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            final TextView titleTxt = (TextView) groupLayout
                    .findViewById(R.id.setting_item_group_title);
            titleTxt.setText(mSettingItemList.get(position).getMainText());
        } else {
            groupLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            final TextView titleTxt = (TextView) mainLayout
                    .findViewById(R.id.setting_item_title);
            titleTxt.setText(mSettingItemList.get(position).getMainText());

            // Sub Text
            final TextView subTextTxt = (TextView) mainLayout
                    .findViewById(R.id.setting_item_sub_text);
            final SharedPreferences prefs = mContext.getSharedPreferences(
                    "zutsu_pref", Context.MODE_PRIVATE);
            String subText = "";
            final String doAction = mSettingItemList.get(position)
                    .getDoAction();
            // doAction is non-null in this branch, so the string switch cannot throw. Unmatched
            // actions leave the sub text empty, which also clears any text left on a recycled
            // view.
            switch (doAction) {
            case SettingItem.MODE_PUSH_SETTINGS:
                // The default of true shows push as ON until false has been stored.
                final boolean isPushEnable = prefs.getBoolean(
                        "c2dm_enable", true);
                subText = isPushEnable ? "ON" : "OFF";
                break;
            case SettingItem.MODE_SETTING_LOCATION:
                // When no city code is stored, the fixed label is passed to PlaceData.getCityName
                // in place of a code.
                final String cityCode = prefs.getString("city_code", "設定されていません。");
                subText = PlaceData.getCityName(cityCode);
                break;
            case SettingItem.MODE_SETTING_MY_NOTIFICATION:
                String myNotificationSubText = "設定されていません。";
                // Without billing, the row keeps the unset label whatever time zone is stored.
                // Values other than "morning" and "evening" also keep it.
                if (isBilling) {
                    final String myNotificationTimeZone = prefs
                            .getString(
                                    "key_my_notification_time_zone",
                                    "");
                    if (myNotificationTimeZone
                            .equals("morning")) {
                        myNotificationSubText = "朝方";
                    } else if (myNotificationTimeZone
                            .equals("evening")) {
                        myNotificationSubText = "夕方";
                    }
                }
                subText = myNotificationSubText;
                break;
            case SettingItem.MODE_BILLING_STATUS:
                String billingSubText = "";
                final String billingCode = prefs
                        .getString(
                                "billing_code",
                                "0");
                // Codes other than "0" and "1" leave the sub text empty.
                if (billingCode
                        .equals("0")) {
                    billingSubText = "未課金";
                } else if (billingCode
                        .equals("1")) {
                    billingSubText = "課金済";
                }
                subText = billingSubText;
                break;
            default:
                break;
            }
            subTextTxt.setText(subText);
        }

        // Header rows get a null tag.
        convertView.setTag(mSettingItemList.get(position).getDoAction());

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for headers keeps them from being clicked or selected.
        if (mSettingItemList.get(position).getDoAction() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This only affects rows bound after the call. Rows already on screen keep their text until
     * they are redrawn, for example after notifyDataSetChanged.
     */
    public void setBilling(final boolean isBilling) {
        this.isBilling = isBilling;
    }
}
