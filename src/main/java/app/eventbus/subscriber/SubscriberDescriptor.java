package app.eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

/** What an index knows of one subscriber class: its event methods and where to look further. */
public interface SubscriberDescriptor {
    Class getSubscriberClass();

    SubscriberDescriptor createSuperSubscriberInfo();

    boolean isCheckSuperclass();

    SubscriberMethod[] getSubscriberMethods();
}
