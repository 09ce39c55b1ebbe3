/*
 * Creates the event objects posted on the event bus; currently always a plain BaseEvent.
 */
package one.widebox.dsejims2.components.EventBusUtils;

import one.widebox.dsejims2.entity.BaseEvent;

/*
 事件工厂类
 用于生成各种事件实体类
 */
public class EventFactory {

    public static BaseEvent getInstance(){
        return new BaseEvent();
    }


}
