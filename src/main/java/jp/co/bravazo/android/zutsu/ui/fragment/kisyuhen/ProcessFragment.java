/*
 * Shows the static device-change how-to layout and records the "transfer_about" screen view when
 * created.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment;

/******************************************************************************
 * 機種変更手順画面制御構造
 ******************************************************************************/
public class ProcessFragment extends ExtensionFragment {
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    trackScreenView("transfer_about");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    // No views are wired; the layout content is shown as inflated.
    View rtn = inflater.inflate(R.layout.fragment_kisyuhen_howto, null);

    return rtn;
  }
}
