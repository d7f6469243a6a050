package jp.co.bravazo.android.zutsu;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.fragment.license.LicenseViewFragment;
import jp.co.bravazo.android.zutsu.ui.activity.ExtensionActivity;
import jp.co.bravazo.android.zutsu.ui.fragment.license.LicenseListFragment;

/**
 * 使用しているライセンス情報を表示するアクティビティクラス
 */
public class LicenseActivity extends ExtensionActivity {

    private static final String TAG = LicenseActivity.class.getSimpleName();

    public static final int LICENSE_LIST = 1;
    public static final int LICENSE_VIEW = 2;

    private int mPageCode = LICENSE_LIST;

    private LicenseActivity mActivity;
    private Handler mHandler = new Handler();

    public boolean onCreateOptionsMenu(Menu paramMenu) {
        return super.onCreateOptionsMenu(paramMenu);
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        switch (paramMenuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(paramMenuItem);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The no-title feature has to be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_license_parent);
        Toolbar localToolbar = (Toolbar)findViewById(R.id.header_toolbar);
        localToolbar.setTitle("ライセンスについて");
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        localToolbar.setTitleTextColor(-1);
        setSupportActionBar(localToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        // The first page is always LICENSE_LIST, and a null Bundle is replaced with an empty one
        // in showContents.
        showContents(null);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void showContents(Bundle paramBundle) {
        FragmentManager localFragmentManager = getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        androidx.fragment.app.Fragment localExtensionFragment;
        boolean addToBackStack = true;
        // LICENSE_LIST is the root page and is kept off the back stack, so Back from it leaves the
        // activity. LICENSE_VIEW and any unknown code are pushed onto the back stack; unknown
        // codes show the list.
        switch (mPageCode) {
            default:
                localExtensionFragment = new LicenseListFragment();
                break;
            case LICENSE_LIST:
                localExtensionFragment = new LicenseListFragment();
                addToBackStack = false;
                break;
            case LICENSE_VIEW:
                localExtensionFragment = new LicenseViewFragment();
                break;
        }
        // Fragments always get a non-null arguments Bundle.
        if (paramBundle == null) paramBundle = new Bundle();
        localExtensionFragment.setArguments(paramBundle);
        // The literal always lowercases to "replace", so only the replace branch runs. The
        // fragment is tagged with the page code as a string, for example "2" for LICENSE_VIEW.
        if ("replace".toLowerCase().equals("add")) {
            localFragmentTransaction.add(R.id.license_contents_area, localExtensionFragment, Integer.toString(mPageCode));
        } else if ("replace".toLowerCase().equals("replace")) {
            localFragmentTransaction.replace(R.id.license_contents_area, localExtensionFragment, Integer.toString(mPageCode));
        }
        if (addToBackStack) localFragmentTransaction.addToBackStack(null);
        localFragmentTransaction.commit();
    }

    /**
     * ページを切り替える
     * @param paramInt ページ番号の定数
     * @param paramBundle 受け渡す Bundle
     */
    public void showPage(int paramInt, Bundle paramBundle) {
        // The field must be set before showContents, because showContents picks the fragment from
        // it.
        mPageCode = paramInt;
        showContents(paramBundle);
    }
}
