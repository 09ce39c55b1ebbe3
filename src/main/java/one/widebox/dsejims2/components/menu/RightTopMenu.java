/*
 * The Builder collects the activity, the dim and animation options, the items and a listener;
 * build() then creates every row view at once inside a focusable PopupWindow. Tapping a row
 * dismisses the popup first and then reports the row's index. When dimming is on, showAsDropDown
 * lowers the activity window's alpha, and the popup's dismiss listener sets it back to 1,
 * whichever way the popup closes. A call to showAsDropDown while the menu is already open does
 * nothing.
 */
package one.widebox.dsejims2.components.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import one.widebox.dsejims2.entity.MenuItem;

/**
 * Drop-down menu shown under a view (the toolbar's top-right text), one row of icon and text per
 * MenuItem. A tap on a row closes the menu and reports the row's position.
 */
public class RightTopMenu {

    /**
     * position is the 0-based index of the tapped item in the list given to Builder.menuItems.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    /**
     * While the menu is open, the activity window is drawn at 70% opacity when dimming is on.
     */
    private static final float DIM_ALPHA = 0.7f;

    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private boolean dimBackground;

    private RightTopMenu(Builder builder) {
        mActivity = builder.activity;
        dimBackground = builder.dimBackground;

        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Rows are added in list order, so row i stands for menuItems.get(i). An empty list gives
        // an empty popup.
        for (int i = 0; i < builder.menuItems.size(); i++) {
            content.addView(createItemView(builder.menuItems.get(i), i, builder.onMenuItemClickListener));
        }

        // The last argument makes the popup focusable, so it receives key events such as back.
        // Width and height wrap the rows.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for taps outside and the back key to close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        // Without needAnimationStyle, the animationStyle value is ignored and the PopupWindow
        // keeps its default animation.
        if (builder.needAnimationStyle) {
            mPopupWindow.setAnimationStyle(builder.animationStyle);
        }
        // Runs on every close (row tap, outside tap or back key), undoing the dimming that
        // showAsDropDown applied.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimBackground) {
                    setBackgroundAlpha(1f);
                }
            }
        });
    }

    private View createItemView(MenuItem menuItem, final int position, final OnMenuItemClickListener listener) {
        LinearLayout item = new LinearLayout(mActivity);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // In dp: 16 on the left, 12 above and below, and 24 on the right to leave space after the
        // text.
        item.setPadding(dp(16), dp(12), dp(24), dp(12));

        ImageView icon = new ImageView(mActivity);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getIcon() is used as a drawable resource id.
        icon.setImageResource(menuItem.getIcon());
        item.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

        TextView text = new TextView(mActivity);
        text.setText(menuItem.getText());
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(12);
        item.addView(text, textParams);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha through the dismiss listener before
                // the listener runs. With a null listener, a tap only closes the menu.
                mPopupWindow.dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(position);
                }
            }
        });
        return item;
    }

    /**
     * Shows the menu under the anchor, shifted by the offsets in pixels.
     */
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // Stops a second call from showing the popup again or dimming the window again while it is
        // already open.
        if (mPopupWindow.isShowing()) {
            return;
        }
        if (dimBackground) {
            setBackgroundAlpha(DIM_ALPHA);
        }
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    private void setBackgroundAlpha(float alpha) {
        // alpha applies to the whole activity window: 1 is fully opaque, and DIM_ALPHA leaves it
        // at 70%.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Converts dp to pixels with the activity's display density, dropping any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }

    /**
     * Defaults are no dimming, no custom animation, an empty item list and no listener.
     */
    public static class Builder {
        private Activity activity;
        private boolean dimBackground;
        private boolean needAnimationStyle;
        private int animationStyle;
        private List<MenuItem> menuItems = new ArrayList<>();
        private OnMenuItemClickListener onMenuItemClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Dims the activity while the menu is shown.
         */
        public Builder dimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        /**
         * Whether the popup uses the style given to animationStyle.
         */
        public Builder needAnimationStyle(boolean needAnimationStyle) {
            this.needAnimationStyle = needAnimationStyle;
            return this;
        }

        public Builder animationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * The list is kept as given and read only once, in build(), so changes made after build()
         * do not appear in the menu.
         */
        public Builder menuItems(List<MenuItem> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        public Builder onMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
            this.onMenuItemClickListener = onMenuItemClickListener;
            return this;
        }

        /**
         * Each call creates a new popup with its own row views from the builder's current
         * settings.
         */
        public RightTopMenu build() {
            return new RightTopMenu(this);
        }
    }
}
