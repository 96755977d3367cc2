/*
 * An immutable record of one indexed event method: its name, event type, thread mode, priority and
 * whether it receives sticky events.
 */
package app.eventbus.subscriber;

import org.greenrobot.eventbus.ThreadMode;

/** One event method of an indexed subscriber, by name. */
public class SubscriberMethodInfo {
    public final String methodName;
    public final Class<?> eventType;
    public final ThreadMode threadMode;
    public final int priority;
    public final boolean sticky;

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.methodName = methodName;
        this.eventType = eventType;
        this.threadMode = threadMode;
        this.priority = priority;
        this.sticky = sticky;
    }
}
