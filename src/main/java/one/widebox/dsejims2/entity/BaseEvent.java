package one.widebox.dsejims2.entity;

/**
 * Event sent over EventBus: type names the event, the other fields carry its payload.
 */
public class BaseEvent {

    public String type;

    public String content;

    /**
     * A task id (Long) or an error text, depending on the type.
     */
    public Object object;

    public int code;
}
