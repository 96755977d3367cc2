/* Stand-in for the Unity SCAR adapter (com.unity3d.ads, not served): the members the app calls. */
package com.unity3d.scar.adapter.common;

/** The adapter's dispatch group: counts the collections in flight and runs its action when the last one leaves. */
public class DispatchGroup {
    private int pending;
    private Runnable onDone;

    public synchronized void enter() {
        pending++;
    }

    public synchronized void leave() {
        pending--;
        if (pending <= 0 && onDone != null) onDone.run();
    }

    public synchronized void notify(Runnable action) {
        onDone = action;
        if (pending <= 0) action.run();
    }
}
