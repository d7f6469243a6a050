/*
 * Inflates the progress dialog layout into this RelativeLayout and exposes one setter that
 * replaces the text of its progress label.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.bravazo.android.zutsu.R;

public class CustomProgressBar extends RelativeLayout {

    private ViewGroup parent;
    private TextView text;

    public CustomProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // With this as the root, inflate attaches the layout and returns this view, so the
        // listener call and the label lookup act on the whole bar.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_progressbar, this);
        view.setOnClickListener(null);
        text = (TextView) view.findViewById(R.id.tv_progress_text);
    }

    public void setTextString(String strings){
        text.setText(strings);
    }
}
