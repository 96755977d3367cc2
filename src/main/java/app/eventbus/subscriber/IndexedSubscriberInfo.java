/*
 * Turns a fixed array of method descriptions into SubscriberMethod objects by resolving each one
 * reflectively through the base class, and passes no superclass descriptor.
 */
package app.eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Subscriber information built from an array of method descriptions.
 *
 * @see SubscriberInfo
 */
public class IndexedSubscriberInfo extends SubscriberInfo {
    public final SubscriberMethodInfo[] subscriberMethodInfos;

    public IndexedSubscriberInfo(Class subscriberClass, boolean checkSuperclass, SubscriberMethodInfo[] subscriberMethodInfos) {
        super(subscriberClass, null, checkSuperclass);
        this.subscriberMethodInfos = subscriberMethodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        // Each call builds a new array in the order of subscriberMethodInfos. If any description
        // names no declared method, EventBusException aborts the whole call.
        int length = subscriberMethodInfos.length;
        SubscriberMethod[] methods = new SubscriberMethod[length];
        for (int i = 0; i < length; i++) {
            SubscriberMethodInfo info = subscriberMethodInfos[i];
            methods[i] = createSubscriberMethod(
                    info.methodName, info.eventType, info.threadMode, info.priority, info.sticky);
        }
        return methods;
    }
}
