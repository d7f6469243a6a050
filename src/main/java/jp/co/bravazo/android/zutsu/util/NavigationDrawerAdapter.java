/*
 * Turns NavigationDrawerItem objects into rows of the drawer list, choosing a layout for each row
 * from the item's tag and whether it carries a banner id. Divider and gradation rows reuse a
 * recycled view only when its tag holds the matching marker type. All other rows share
 * layout_custom_drawer and a ViewHolder whose label, item and banner sections are shown or hidden
 * for each item. GPS status and switch listeners come in through setters, and preference values
 * are read at bind time; both decide status text and switch states when getView next runs for a
 * row.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem> {
	@SuppressWarnings("unused")
	private static final String TAG = "NavigationDrawerAdapter";

	/**
	 * GPS code shown on the submit_gps row: 3 (the start value) gives 無効, 1 gives 取得中, 2 gives
	 * 未取得, and any other value leaves the status text empty.
	 */
	private int mGpsStatus = 3;

	private boolean isShowBadge = true;
	private String mSwitchPage  = "graph";

	/**
	 * Filled by getPrefs on first use, so repeated getView calls reuse one SharedPreferences
	 * handle.
	 */
	private SharedPreferences mPrefs = null;

	/**
	 * Attached to the row switch on every bind of a rise_warning row; while it is null the switch
	 * gets no click listener.
	 */
	private View.OnClickListener mRiseWarningOnClickListener = null;//天気採用チェックボタンリスナー
	private View.OnClickListener mPasscodeOnClickListener    = null;//入力時のパスコード利用スイッチ押下時リスナー

	public NavigationDrawerAdapter(Context context, NavigationDrawerItem[] objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NavigationDrawerItem item = getItem(position);

		//divider設定
		if (NavigationDrawerItem.MODE_DIVIDER.equals(item.getTag())) {
			// Keeps a recycled view only if its tag is a ViewDividerHolder; otherwise it inflates
			// and tags a divider, so a menu row view is never shown as a divider.
			if (convertView != null && convertView.getTag() instanceof ViewDividerHolder) {
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_navigation_divider, null);
				convertView.setTag(new ViewDividerHolder());
			}

			return convertView;
		}
		//グラデーション上部設定
		else if (NavigationDrawerItem.MODE_GRADATION_TOP.equals(item.getTag())) {
			// Top and bottom gradation rows share one layout and holder type, so a recycled view
			// of either kind passes this check.
			if (convertView != null && convertView.getTag() instanceof ViewGradationHolder) {
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_navigation_gradation, null);
				convertView.setTag(new ViewGradationHolder());
			}

			// The background is set on every bind, not only on inflate, because a recycled
			// gradation view may come from the other end of the list.
			convertView.setBackgroundResource(R.drawable.shape_navigation_gradation_top);
			return convertView;
		}
		//グラデーション下部設定
		else if (NavigationDrawerItem.MODE_GRADATION_BOTTOM.equals(item.getTag())) {
			if (convertView != null && convertView.getTag() instanceof ViewGradationHolder) {
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_navigation_gradation, null);
				convertView.setTag(new ViewGradationHolder());
			}

			convertView.setBackgroundResource(R.drawable.shape_navigation_gradation_bottom);
			return convertView;
		}

		final ViewHolder viewHolder;

		// Divider and gradation views fail this instanceof check, so they are never rebound as
		// menu rows; a fresh layout_custom_drawer view is inflated instead.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_drawer, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		// A non-null banner id overrides title and section title: only the banner section shows,
		// with the image from Utility.getBannerImage.
		if (item.getHamburgerBannerObjectId() != null) {
			viewHolder.rlLabel.setVisibility(View.GONE);
			viewHolder.rlItem.setVisibility(View.GONE);
			viewHolder.rlBanner.setVisibility(View.VISIBLE);
			// 画像のセット
			viewHolder.iv.setImageBitmap(Utility.getBannerImage(item.getHamburgerBannerObjectId()));
			// NEWアイコンの表示切替
			if (item.isShowNewIcon()) {
				viewHolder.img_custom_drawer_new_icon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_custom_drawer_new_icon.setVisibility(View.INVISIBLE);
			}
		} else {
			// A non-empty section title makes this a section label row; equals is called on the
			// section title and later on the title, so neither may be null for non-banner items.
			if (!item.getSectionTitle().equals("")) { //セクションの表示

				// Header items hide all three sections, leaving the inflated row with nothing
				// visible.
				if (item.getTag().equals("header")) {
					viewHolder.rlLabel.setVisibility(View.GONE);
					viewHolder.rlItem.setVisibility(View.GONE);
					viewHolder.rlBanner.setVisibility(View.GONE);
				} else {
					viewHolder.rlLabel.setVisibility(View.VISIBLE);
					viewHolder.rlItem.setVisibility(View.GONE);
					viewHolder.rlBanner.setVisibility(View.GONE);

					viewHolder.section_title.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
					viewHolder.section_title.setTextColor(Color.argb(255, 102, 102, 102));
					viewHolder.section_title.setTextSize(12);
					viewHolder.section_title.setText(item.getSectionTitle());
				}
			} else {
				if (!item.getTitle().equals("")) { //アイテムメニューの表示
					viewHolder.rlLabel.setVisibility(View.GONE);
					viewHolder.rlItem.setVisibility(View.VISIBLE);
					viewHolder.rlBanner.setVisibility(View.GONE);
					// The switch is hidden here and shown again only by the rise_warning and
					// pass_code branches, so a recycled switch row does not carry its switch into
					// other items.
					viewHolder.mSwitch.setVisibility(View.GONE);

					//アイコン表示
					if (item.getIconRes() == 0) {
						viewHolder.icon.setVisibility(View.GONE);
					} else {
						viewHolder.icon.setImageResource(item.getIconRes());
						viewHolder.icon.setVisibility(View.VISIBLE);
					}

					//メインテキスト表示
					viewHolder.title.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
					viewHolder.title.setTextColor(Color.argb(255, 0, 0, 0));
					viewHolder.title.setTextSize(14);
					viewHolder.title.setText(item.getTitle());

					//ステータス表示
					if (item.getTag().equals("submit_gps")) {

						viewHolder.itemKeyIcon.setVisibility(View.GONE);

						String strStatus = "";
						if (mGpsStatus == 3) {
							strStatus = "無効";
						} else if (mGpsStatus == 1) {
							strStatus = "取得中";
						} else if (mGpsStatus == 2) {
							strStatus = "未取得";
						}

						viewHolder.itemStatus.setText(strStatus);
						viewHolder.itemStatus.setVisibility(View.VISIBLE);

					} else if (item.getTag().equals("edit_my_notification")) {

						String timeZone = "";
						viewHolder.itemStatus.setVisibility(View.VISIBLE);

						// Premium state comes from billing_code in zutsu_pref; non-premium users
						// see the key icon.
						if (isPremiumUser()) {
							viewHolder.itemKeyIcon.setVisibility(View.GONE);
						} else {
							viewHolder.itemKeyIcon.setVisibility(View.VISIBLE);
						}

						//保管されている駄通知のフラッグを取得する
						timeZone = getPrefs().getString("key_my_notification_time_zone", "");

						// A non-premium user's stored time zone is blanked, so the switch below
						// always shows 未設定 for them.
						if (!isPremiumUser()) {
							timeZone = "";
						}

						//表示
						switch (timeZone) {
							case "morning":
								viewHolder.itemStatus.setText("朝方");
								break;

							case "evening":
								viewHolder.itemStatus.setText("夕方");
								break;

							default:
								viewHolder.itemStatus.setText("未設定");
								break;
						}
					} else if (item.getTag().equals("rise_warning")) {

						viewHolder.itemKeyIcon.setVisibility(View.GONE);
						viewHolder.itemStatus.setVisibility(View.GONE);
						viewHolder.mSwitch.setVisibility(View.VISIBLE);

						//リスナーを設定する
						viewHolder.mSwitch.setOnClickListener(mRiseWarningOnClickListener);

						// A missing rise_warning_flg key counts as on, so the switch starts
						// checked until a value is stored.
						if (PreferenceUtility.hasKey("rise_warning_flg")) {
							if (PreferenceUtility.getBoolean("rise_warning_flg", true)) {
								viewHolder.mSwitch.setChecked(true);
							} else {
								viewHolder.mSwitch.setChecked(false);
							}
						} else {
							viewHolder.mSwitch.setChecked(true);
						}

					} else if (item.getTag().equals("menstrual_period_record")) {

						// Shows only the icon and title, the same as the fallback branch below.
						viewHolder.itemStatus.setVisibility(View.GONE);
                		viewHolder.mSwitch.setVisibility(View.GONE);
                		viewHolder.itemKeyIcon.setVisibility(View.GONE);

					} else if (item.getTag().equals("pass_code")) {

						viewHolder.itemKeyIcon.setVisibility(View.GONE);
						viewHolder.itemStatus.setVisibility(View.GONE);
						viewHolder.mSwitch.setVisibility(View.VISIBLE);

						//リスナーを設定する
						viewHolder.mSwitch.setOnClickListener(mPasscodeOnClickListener);

						//SharedPreに入っている場合true
						if (!StringUtility.isNullOrEmpty(PreferenceUtility.getString("input_passcode_value", ""))) {

							viewHolder.mSwitch.setChecked(true);
						} else {
							viewHolder.mSwitch.setChecked(false);
						}

					} else {
						// Every tag not handled above shows only the icon and title.
						viewHolder.itemKeyIcon.setVisibility(View.GONE);
						viewHolder.itemStatus.setVisibility(View.GONE);
						viewHolder.mSwitch.setVisibility(View.GONE);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Opens the private zutsu_pref file once and caches it for isPremiumUser and the notification
	 * row.
	 */
	private SharedPreferences getPrefs() {
		if (mPrefs == null) mPrefs = getContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
		return mPrefs;
	}

	private boolean isPremiumUser() {
		// Premium only when billing_code is exactly "1"; a missing key defaults to "0" and counts
		// as not premium.
		return getPrefs().getString("billing_code", "0").equals("1");
	}

	/**
	 * The adapter does not redraw itself here; the new status appears the next time getView binds
	 * the submit_gps row.
	 */
	public void setGpsStatus(int gpsStatus) {
		mGpsStatus = gpsStatus;
	}

	public void setSwitchPage(String strPage) {
		mSwitchPage = strPage;
	}

	public void setShowBadge(boolean isShow) {
		isShowBadge = isShow;
	}

	public void setRiseWarningOnClickListener(View.OnClickListener clickListener) {
		mRiseWarningOnClickListener = clickListener;
	}

	public void setPasscodeOnClickListener(View.OnClickListener clickListener) {
		mPasscodeOnClickListener = clickListener;
	}


	/**
	 * Looks up the child views of layout_custom_drawer once at inflate time so rebinding a
	 * recycled row skips findViewById; the banner image is found inside rlBanner rather than in
	 * the whole row.
	 */
	static class ViewHolder {
		TextView title;
		RelativeLayout rlLabel;
		RelativeLayout rlItem;
		View rlBanner;
		ImageView iv;
		ImageView icon;
		ImageView itemKeyIcon;
		ImageView img_custom_drawer_new_icon;
		TextView itemStatus;
		TextView section_title;
		Switch mSwitch;

		public ViewHolder(View v) {
			this.title = (TextView) v.findViewById(R.id.item_title);
			this.rlLabel = (RelativeLayout) v.findViewById(R.id.section_label);
			this.rlItem = (RelativeLayout) v.findViewById(R.id.section_item);
			this.rlBanner = v.findViewById(R.id.section_banner);
			this.icon = (ImageView) v.findViewById(R.id.item_icon);
			this.itemKeyIcon = (ImageView) v.findViewById(R.id.item_key_icon);
			this.itemStatus = (TextView) v.findViewById(R.id.item_status);
			this.iv = (ImageView) rlBanner.findViewById(R.id.iv_navigation_banner);
			this.section_title = (TextView) v.findViewById(R.id.section_title);
			this.img_custom_drawer_new_icon = (ImageView) v.findViewById(R.id.img_custom_drawer_new_icon);
			this.mSwitch = (Switch) v.findViewById(R.id.item_switch);
		}
	}

	/**
	 * Empty marker type: a view's tag being an instance of it tells getView that a recycled view
	 * holds the divider layout.
	 */
	static class ViewDividerHolder {

	}

	/**
	 * Empty marker type shared by top and bottom gradation views; only the background drawable
	 * tells them apart.
	 */
	static class ViewGradationHolder {

	}
}
