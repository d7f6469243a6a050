package jp.co.bravazo.android.zutsu.fragment.kisyuhen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.bravazo.android.zutsu.ui.activity.KisyuhenActivity;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;

/******************************************************************************
 * 機種変更案内業トップビュー制御構造
 ******************************************************************************/
public class IntroFragment extends ExtensionFragment {
  private KisyuhenActivity mParentActivity = null;

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    trackScreenView("transfer_top");

    // mParentActivity is set only when the host is KisyuhenActivity. Under any other host it stays
    // null, and the three links below do nothing when tapped.
    if(this.getActivity() instanceof KisyuhenActivity){
      mParentActivity = (KisyuhenActivity)this.getActivity();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    // The layout is inflated with a null parent, so layout params on its root element are not
    // applied.
    View rtn = inflater.inflate(R.layout.fragment_kisyuhen_main, null);

    // 機種変更時の注意リンク選択
    rtn.findViewById(R.id.how_to_kisyuhen).setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v){
        if(mParentActivity != null) {
          // Each link passes a fixed page number to KisyuhenActivity.showPage.
          mParentActivity.showPage(2);
        }
      }
    });

    // 機種変更に関する注意
    rtn.findViewById(R.id.kisyuhen_preparation).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mParentActivity != null) {
          mParentActivity.showPage(3);
        }
      }
    });

    // その他機種変更(R.id.another_kisyuhen)リンク選択
    rtn.findViewById(R.id.another_kisyuhen).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(mParentActivity != null) {
          mParentActivity.showPage(4);
        }
      }
    });

    return rtn;
  }
}
