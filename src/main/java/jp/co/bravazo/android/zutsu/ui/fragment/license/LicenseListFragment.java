/*
 * Lists the licenses bundled as assets under "license". The first line of each file becomes a list
 * entry and the remaining lines become its body. Tapping an entry passes the body at the same
 * position to the host LicenseActivity as page 2, under LicenseViewFragment.ARGS_LICENSE_BODY.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.license;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.ui.activity.LicenseActivity;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;

/******************************************************************************
 * ライセンス一覧画面制御構造
 ******************************************************************************/
public class LicenseListFragment extends ExtensionFragment {
  private View mParentView;
  private Activity mParentActivity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    // Inflated without a parent, so container layout parameters are not applied.
    mParentView = inflater.inflate(R.layout.fragment_license_list, null);
    // Kept for the click listener, which skips the tap if the fragment has no activity at this
    // point.
    mParentActivity = getActivity();

    final List<String> licensesName = new ArrayList<String>();
    final List<String> licensesBody = new ArrayList<String>();

    AssetManager assetMan = getContext().getResources().getAssets();

    // 各ライセンスファイルの1行目を名称、残りを本文として読み込む
    try {
      //licenseディレクトリより下のファイルを列挙。
      String fileNames[] = getContext().getResources().getAssets().list("license");

      // With no license assets, the list view gets no adapter or listener.
      if(fileNames == null || fileNames.length == 0) return mParentView;

      for(String file : fileNames){
        InputStream in = assetMan.open("license/"+file);

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String line = "";
        String content = "";

        boolean first_flag = true;

        // Example: lines "MIT", "a", "b" give the name "MIT" and the body "a\nb\n". Each body line
        // gets a trailing newline.
        while((line = reader.readLine()) != null){
          if(first_flag){
            licensesName.add(line);
            first_flag = false;
          } else {
            content += line+"\n";
          }
        }

        // One body is added per file, in the same order as the names, so a list position selects
        // the matching body.
        licensesBody.add(content);
      }

      ListView lv = (ListView)mParentView.findViewById(R.id.license_list_view);
      // The adapter is set only after every file is read. A read error in any file skips this, and
      // the list shows nothing.
      lv.setAdapter(new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_list_item_1, licensesName.toArray(new String[0])));
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // Holds the listener's own copy of the bodies, filled by setBodyList before the listener
        // is registered.
        private List<String> mLicensesBody = new ArrayList<String>();

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
          if(mParentActivity == null) return;

          Bundle args = new Bundle();
          // The position from the list view indexes the body list directly.
          args.putString(LicenseViewFragment.ARGS_LICENSE_BODY, mLicensesBody.get(position));

          ((LicenseActivity)mParentActivity).showPage(2, args);
        }

        // Copies the list into the listener and returns the listener itself, so it can be built
        // and passed in one expression.
        private AdapterView.OnItemClickListener setBodyList(List<String> list){
          mLicensesBody = new ArrayList<String>(list);
          return this;
        }
      }.setBodyList(licensesBody));

    } catch(Exception e){
      // Any failure while listing or reading assets is only logged, and the view is returned as
      // far as it was set up.
      DebugLogger.ex(e, "ライセンス表示ページでエラー");
    }

    return mParentView;
  }
}
