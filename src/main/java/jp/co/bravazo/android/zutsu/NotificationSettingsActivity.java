/*
 * Hosts the push-notification settings screens in one container: a main page, a list and a detail
 * page. On a fresh start, onCreate shows the main page. Fragments call showPage with a page
 * constant and arguments; it stores the constant in mPageCode and has showNotificationContents
 * replace the container's fragment. The main page is committed without a back-stack entry, while
 * list and detail pages are pushed onto it. The toolbar title is reset to the settings caption
 * after each change and on Back.
 */
package jp.co.bravazo.android.zutsu;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.fragment.notification.NotificationSettingsDetailFragment;
import jp.co.bravazo.android.zutsu.fragment.notification.NotificationSettingsListFragment;
import jp.co.bravazo.android.zutsu.fragment.notification.NotificationSettingsMainFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

public class NotificationSettingsActivity extends ExtensionActivity {

    public static final int NOTIFICATION_SETTINGS_MAIN = 1;
    public static final int NOTIFICATION_SETTINGS_LIST = 2;
    public static final int NOTIFICATION_SETTINGS_DETAIL = 3;
    public static final int NOTIFICATION_EARPLUG = 101;
    public static final int NOTIFICATION_BRACELET = 100;

    private Toolbar mToolbar;

    private int mPageCode = NOTIFICATION_SETTINGS_MAIN;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_settings_parent);

        mToolbar = (Toolbar) findViewById(R.id.header_toolbar);
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A null Bundle means a fresh start. On recreation the fragment manager restores the
        // existing fragments, so only the title is set again.
        if (paramBundle == null) {
            showNotificationContents(null);
        } else {
            mToolbar.setTitle("プッシュ受信設定");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        switch (paramMenuItem.getItemId()) {
            case android.R.id.home:
                DebugLogger.i("mPageCode:" + mPageCode);
                // Up is routed to goBack rather than finishing the activity. mPageCode still holds
                // the last page requested through showPage, which is not necessarily the one
                // visible now.
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(paramMenuItem);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onDialogButtonClick(DialogInterface paramDialogInterface, int paramInt1, int paramInt2) {
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        switch (paramInt) {
            case KeyEvent.KEYCODE_BACK :
                // There is no break here: after resetting the title, the back key falls through so
                // the superclass still handles it.
                mToolbar.setTitle("プッシュ受信設定");
            default :
                return super.onKeyDown(paramInt, paramKeyEvent);
        }
    }

    private void showNotificationContents(Bundle paramBundle) {
        FragmentManager localFragmentManager = getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        ExtensionFragment localExtensionFragment;
        boolean addToBackStack = true;
        // An unknown page code returns before any fragment is created or committed, so nothing
        // changes on screen.
        switch (mPageCode) {
            default:
                return;
            case NOTIFICATION_SETTINGS_MAIN:
                localExtensionFragment = new NotificationSettingsMainFragment();
                addToBackStack = false;
                break;
            case NOTIFICATION_SETTINGS_LIST:
                localExtensionFragment = new NotificationSettingsListFragment();
                break;
            case NOTIFICATION_SETTINGS_DETAIL:
                localExtensionFragment = new NotificationSettingsDetailFragment();
                break;
        }
        if (paramBundle == null) paramBundle = new Bundle();
        localExtensionFragment.setArguments(paramBundle);
        // The compared literal is always "replace", so the new fragment replaces the container's
        // content. It is tagged with the page code, for example "3" for the detail page.
        if ("replace".toLowerCase().equals("add")) {
            localFragmentTransaction.add(R.id.notification_settings_contents_area, localExtensionFragment, Integer.toString(mPageCode));
        } else if ("replace".toLowerCase().equals("replace")) {
            localFragmentTransaction.replace(R.id.notification_settings_contents_area, localExtensionFragment, Integer.toString(mPageCode));
        }
        // Only list and detail pages are stacked, so Back pops them and returns to the page shown
        // before.
        if (addToBackStack) localFragmentTransaction.addToBackStack(null);
        localFragmentTransaction.commit();
        mToolbar.setTitle("プッシュ受信設定");
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * ページを切り替える
     * @param paramInt ページ番号の定数
     * @param paramBundle 受け渡す Bundle
     */
    public void showPage(int paramInt, Bundle paramBundle) {
        mPageCode = paramInt;
        showNotificationContents(paramBundle);
    }

}
