/*
 * Plain view holder that only wraps its item view. Its package-private constructor limits creation
 * to classes in this package.
 */
package one.widebox.dsejims2.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 扩展
 */
public class ExpandViewHolder extends RecyclerView.ViewHolder {

    ExpandViewHolder(View itemView) {
        super(itemView);
    }
}
