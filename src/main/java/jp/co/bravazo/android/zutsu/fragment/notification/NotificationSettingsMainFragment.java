/*
 * Shows the master push-notification switch, stored as the c2dm_enable boolean in "zutsu_pref",
 * plus a link to page 2 of the host activity. onCreateView only inflates and keeps the root view.
 * onStart reads the saved flag into the switch, attaches this fragment as its listener, and wires
 * the link. Each toggle writes the new state straight back to preferences.
 */
package jp.co.bravazo.android.zutsu.fragment.notification;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import jp.co.bravazo.android.zutsu.NotificationSettingsActivity;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;

/******************************************************************************
 * プッシュ通知設定画面制御構造
 ******************************************************************************/
public class NotificationSettingsMainFragment extends ExtensionFragment implements CompoundButton.OnCheckedChangeListener{
  private static final String TAG = "NotificationSettingsMainFragment";

  /**
   * Root view kept from onCreateView, so onStart can look up the switch and the link.
   */
  private View mParentView;
  /**
   * Null unless the host is a NotificationSettingsActivity, in which case the link does nothing.
   */
  private NotificationSettingsActivity mParentActivity = null;

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    if(this.getActivity() instanceof NotificationSettingsActivity){
      mParentActivity = (NotificationSettingsActivity)this.getActivity();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    mParentView = inflater.inflate(R.layout.fragment_notification_settings_main, null);

    return mParentView;
  }

  @Override
  public void onStart(){
    super.onStart();

    // 保存済みの通知設定をスイッチに反映する
    SharedPreferences pref = getContext().getSharedPreferences("zutsu_pref", 0);

    // A missing key reads as true, so the switch shows on until the user turns it off.
    if(pref.getBoolean("c2dm_enable", true)){
      ((Switch)mParentView.findViewById(R.id.notification_switch)).setChecked(true);
    } else {
      ((Switch)mParentView.findViewById(R.id.notification_switch)).setChecked(false);
    }

    ((Switch)mParentView.findViewById(R.id.notification_switch)).setOnCheckedChangeListener(this);

    // 説明リンクのアクション設定
    mParentView.findViewById(R.id.notification_link).setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v){
        if(mParentActivity != null) {
          // Page 2 is opened with no arguments.
          mParentActivity.showPage(2, null);
        }
      }
    });
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b){
    SharedPreferences pref = getContext().getSharedPreferences("zutsu_pref", 0);

    // Stores the switch state as given, so c2dm_enable always mirrors the switch.
    if(b){
      pref.edit().putBoolean("c2dm_enable", true).apply();
    } else {
      pref.edit().putBoolean("c2dm_enable", false).apply();
    }
  }
}
