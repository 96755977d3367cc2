/*
 * Holds a subscriber class, an optional descriptor class for its superclass and a flag for whether
 * superclasses are checked. createSuperSubscriberInfo instantiates that descriptor class
 * reflectively. The createSubscriberMethod overloads look up a declared method by name and its
 * single event-type parameter, and wrap it with a thread mode, priority and sticky flag.
 */
package app.eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SubscriberInfo implements SubscriberDescriptor {
    public final Class subscriberClass;
    /**
     * Might be null;
     */
    public final Class<? extends SubscriberDescriptor> superSubscriberClass;
    public final boolean checkSuperclass;

    public SubscriberInfo(Class subscriberClass, Class<? extends SubscriberDescriptor> superSubscriberClass, boolean checkSuperclass) {
        this.subscriberClass = subscriberClass;
        this.superSubscriberClass = superSubscriberClass;
        this.checkSuperclass = checkSuperclass;
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public SubscriberDescriptor createSuperSubscriberInfo() {
        // Returning null tells the caller there is no superclass descriptor to follow.
        if (superSubscriberClass == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; reflection failures surface as
            // unchecked RuntimeException.
            return superSubscriberClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public boolean isCheckSuperclass() {
        return checkSuperclass;
    }

    public SubscriberMethod createSubscriberMethod(
            String methodName, Class<?> eventType) {
        // Defaults are ThreadMode.POSTING, priority 0 and not sticky; the three-argument overload
        // keeps the same priority and sticky defaults.
        return createSubscriberMethod(methodName, eventType, ThreadMode.POSTING, 0, false);
    }

    public SubscriberMethod createSubscriberMethod(
            String methodName, Class<?> eventType, ThreadMode threadMode) {
        return createSubscriberMethod(methodName, eventType, threadMode, 0, false);
    }

    public SubscriberMethod createSubscriberMethod(String methodName, Class<?> eventType,
                                                    ThreadMode threadMode, int priority, boolean sticky) {
        try {
            // getDeclaredMethod sees only methods declared on subscriberClass itself, not
            // inherited ones, and only those with exactly one parameter of type eventType.
            Method method = subscriberClass.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethod(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            throw new EventBusException("Could not find subscriber method in " + subscriberClass +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }
}
