package one.widebox.dsejims2.components.EventBusUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Static access to the default EventBus.
 */
public class EventBusUtil {

    /**
     * Registers the subscriber once; a second call for the same object is ignored.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Plain (not sticky) post; may be called from any thread.
     */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
