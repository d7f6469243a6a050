/*
 * Shows the text of one license, taken from the fragment arguments, in a single text view.
 */
package jp.co.bravazo.android.zutsu.fragment.license;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;

/******************************************************************************
 * ライセンス表示画面制御構造
 ******************************************************************************/
public class LicenseViewFragment extends ExtensionFragment {
  /**
   * Bundle key the caller sets to the license text before this fragment builds its view.
   */
  public static final String ARGS_LICENSE_BODY  = "args_license_body";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View rtn = inflater.inflate(R.layout.fragment_license_view, null);

    // Arguments must be set before onCreateView runs. A missing key gives an empty string, so the
    // text view is left blank.
    String license_body = getArguments().getString(ARGS_LICENSE_BODY, "");

    ((TextView)rtn.findViewById(R.id.license_body_text)).setText(license_body);

    return rtn;
  }
}
