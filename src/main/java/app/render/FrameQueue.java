/*
 * Keeps a playback clock for a FrameRenderer's root scene as a four-state machine: idle, running,
 * paused and stopped. The time is the accumulated elapsed value plus, while running, the
 * wall-clock span since startTime. pause folds that span into elapsed, while resume and seekTo
 * restart startTime. checkEnd compares the clock with the scene duration and either rewinds or
 * stops. The ReentrantLock guards these fields, and seekTo takes the renderer's root-group lock
 * before taking this one.
 */
package app.render;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameQueue {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public FrameRenderer graph;
    /**
     * Wall-clock ms at which the current running span began.
     */
    public long startTime = 0;
    public long elapsed = 0;
    public Lock lock = new ReentrantLock();
    public int state = STATE_IDLE;
    public boolean autoStop = true;

    /**
     * Example: with elapsed 1500 and startTime 1000 ms ago while running, the result is 2500.
     * While paused it would be 1500.
     */
    public long getElapsed() {
        lock.lock();
        long ret = elapsed;
        if (state == STATE_RUNNING) {
            ret += System.currentTimeMillis() - startTime;
        }
        lock.unlock();
        return ret;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return graph.getRootGroup().sceneInfo.duration;
    }

    /**
     * Only a running clock is paused, so a second pause changes nothing.
     */
    public void pause() {
        lock.lock();
        if (state == STATE_RUNNING) {
            state = STATE_PAUSED;
            elapsed += System.currentTimeMillis() - startTime;
        }
        lock.unlock();
    }

    public void checkEnd() {
        long duration = getDuration();
        long time = getElapsed();
        // A duration of 0 or less never ends. Past the end, autoStop true rewinds to 0 without
        // changing state, so playback loops, while false marks the clock stopped and leaves the
        // elapsed value as it is.
        if (duration > 0 && time > duration) {
            if (autoStop) {
                seekTo(0);
            } else {
                state = STATE_STOPPED;
            }
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            lock.lock();
            state = STATE_RUNNING;
            startTime = System.currentTimeMillis();
            lock.unlock();
        } else if (state == STATE_STOPPED) {
            // From stopped, the clock restarts at 0 and runs.
            seekTo(0);
            state = STATE_RUNNING;
        }
    }

    public void seekTo(long timeMS) {
        boolean locked = false;
        try {
            // Seeks the scene under its root-group lock, then sets the clock so getElapsed returns
            // timeMS and counts on from there while running. The state is unchanged, and
            // exceptions are swallowed. The finally block unlocks the root group and, only if it
            // was taken, this lock.
            graph.lockRootGroup().seek(timeMS);
            lock.lock();
            locked = true;

            elapsed = timeMS;
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.toString();
        } finally {
            graph.unlockRootGroup();
            if (locked) {
                lock.unlock();
            }
        }
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    public void attachRenderer(FrameRenderer _graph) {
        lock.lock();
        lock.unlock();
    }

    /**
     * Acts only from idle, so start on a paused or stopped clock does nothing.
     */
    public void start() {
        lock.lock();
        if (state == STATE_IDLE) {
            state = STATE_RUNNING;
            startTime = System.currentTimeMillis();
            elapsed = 0;
        }
        lock.unlock();
    }
}
