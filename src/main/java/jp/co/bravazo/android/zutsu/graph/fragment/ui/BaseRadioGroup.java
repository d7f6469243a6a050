/*
 * Abstract base for hand-managed radio groups: each click is forwarded to check() with the clicked
 * view's id, and subclasses keep the checked id in currentCheckedId.
 */
package jp.co.bravazo.android.zutsu.graph.fragment.ui;

import android.view.View;
import android.widget.RadioButton;

public abstract class BaseRadioGroup implements View.OnClickListener {

    protected int currentCheckedId;

    public abstract RadioButton getRadioButton(int id);

    public abstract void check(int id);

    public abstract int getCheckedRadioButtonId();

    public abstract void showLockMark();

    public abstract void hideLockMark();

    @Override
    public void onClick(View v) {
        check(v.getId());
    }
}
