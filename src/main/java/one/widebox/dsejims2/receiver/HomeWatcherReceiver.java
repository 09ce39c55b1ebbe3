package one.widebox.dsejims2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventFactory;
import one.widebox.dsejims2.entity.BaseEvent;

/**
 * Hears ACTION_CLOSE_SYSTEM_DIALOGS and tells the task screens when the user leaves with the home
 * key or the recent-apps switch, so that they keep typed input when they come back.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            BaseEvent event = EventFactory.getInstance();
            event.type = "Main_check_home_activitySwitch";
            EventBusUtil.post(event);
        }
    }
}
