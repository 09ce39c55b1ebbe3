package one.widebox.dsejims2.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import one.widebox.dsejims2.R;

/**
 * A LinearLayout that inflates activity_head_status_layout into itself and attaches it as its
 * content.
 */
public class HeadStatusLayoutActivity extends LinearLayout {
    public HeadStatusLayoutActivity(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.activity_head_status_layout, this, true);
    }
}
