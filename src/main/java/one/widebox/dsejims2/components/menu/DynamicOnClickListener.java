/*
 * Shows a popup menu with one logout entry when the attached view is clicked; choosing that entry
 * posts a BaseEvent of type "Main_Logout" through EventBusUtil. The menu is built on the first
 * click and kept, so later clicks reuse it.
 */
package one.widebox.dsejims2.components.menu;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.MenuItem;

public class DynamicOnClickListener implements View.OnClickListener {
    View view;
    Activity mActivity;
    /**
     * Stays null until the first click builds the menu.
     */
    RightTopMenu mRightTopMenu;


    public DynamicOnClickListener(View view,Activity activity){
        this.view = view;
        this.mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // The list is rebuilt on each click but only used when the menu is first built.
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.logout, "登出"));
        if (mRightTopMenu == null) {
            mRightTopMenu = new RightTopMenu.Builder(mActivity)
                    .dimBackground(true)
                    .needAnimationStyle(true)
                    .animationStyle(R.style.RTM_ANIM_STYLE)
                    .menuItems(menuItems)
                    .onMenuItemClickListener(new RightTopMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            // Position 0 is the only item, the logout entry; any other position
                            // does nothing.
                            switch (position) {
                                case 0:
                                    BaseEvent event = EventFactory.getInstance();
                                    event.type = "Main_Logout";
                                    event.content = "";
                                    EventBusUtil.post(event);
                                    break;
                            }
                        }
                    })
                    .build();
        }
        // Anchored to the view given at construction, not the clicked one
        mRightTopMenu.showAsDropDown(this.view, 80, 0);
    }
}
