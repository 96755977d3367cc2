/*
 * Runs image tasks one after another, passing each task's output bitmap to the next. initQueueTask
 * fills a FIFO queue from an effect bean, load starts the head task, and each task reports back to
 * an ImplOnQueueTaskListener, which polls the next task, informs the QueueResultListener and
 * starts it. The queue, index, total and listener fields are shared by all those listeners, so the
 * queue must be filled before load.
 */
package com.miribex.face.aicut.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.face.aicut.ai.aibeans.AIEffectBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TaskDispatcher {

    protected Queue<AiTask> mTaskQueue = new LinkedList<>();
    int mTaskIndex = 0;
    int mTotalTaskNumber;

    QueueResultListener mListener;

    public interface QueueResultListener {

        /**
         * notify before loading next task, but next task is null when finish all tasks.
         * @param task
         * @param new_bitmap
         * @param next_task
         */
        void onOneTaskSuccBeforeLoadNext(AiTask task, Bitmap new_bitmap, AiTask next_task, int index, int total);

        /**
         * index is already advanced past the finished task; the first task, started by load, gets
         * no such call.
         */
        void onOneTaskBeginToLoad(AiTask next_task, int index, int total);

        void onAllTaskFinish();

        void onFail(AiTask task);
    }

    public class ImplOnQueueTaskListener implements AiTask.OnQueueTaskListener {
        /**
         * For a queue of ai then cut (total 2), the first call reports index 0 with cut as next,
         * then begins cut at index 1; the second reports index 1 with a null next, raises the
         * index to 2 and fires onAllTaskFinish.
         */
        @Override
        public void onLoad(AiTask task, Bitmap bmp) {
            AiTask next_task = mTaskQueue.poll();
            if (mListener != null) {
                mListener.onOneTaskSuccBeforeLoadNext(task, bmp, next_task, mTaskIndex, mTotalTaskNumber);
            }
            ++mTaskIndex;
            if (next_task != null) {
                if (mListener != null) {
                    mListener.onOneTaskBeginToLoad(next_task, mTaskIndex, mTotalTaskNumber);
                }
                // The finished bitmap is the next task's input.
                next_task.load(bmp);
            }
            if (next_task == null && mListener != null) {
                mListener.onAllTaskFinish();
            }
        }

        /**
         * Later tasks stay queued, so getLeftTaskNumber still counts them.
         */
        @Override
        public void onFail(AiTask task) {
            if (mListener != null) {
                mListener.onFail(task);
            }
        }
    }

    public void cancel() {
    }

    /**
     * load runs on the new thread, so the head task starts off the caller's thread.
     */
    public void AsyncLoad(final Bitmap bmp, final QueueResultListener listener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                load(bmp, listener);
            }
        });
        t.start();
    }



    public int getLeftTaskNumber() {
        return mTaskQueue.size();
    }

    /**
     * The "Cut" match is case-sensitive; any other type, even null, gives an ai step then a cut
     * step.
     */
    public List<String> initListCommands(AIEffectBean mCurrentAim)
    {
        List<String> command = new ArrayList<>();
        if("Cut".equals(mCurrentAim.getAi_type()))
        {
            command.add("cut:cut");
        }
        else {
            command.add("ai:" + mCurrentAim.getAi_type());
            command.add("cut:cut");
        }
        return command;
    }

    /**
     * Appends without clearing, so each call adds to what is still queued; the text before the
     * first colon picks the kind, ignoring case.
     */
    public void initQueueTask(Context context, AIEffectBean mCurrentAim) {
        List<String> mTasks = initListCommands(mCurrentAim);
        // Construction task
        for (int i = 0; i < mTasks.size(); ++i) {
            String cmd = mTasks.get(i);
            String[] itemArr = cmd.split(":");
            AiTask a;
            if (itemArr[0].compareToIgnoreCase("cut") == 0) {
                a = new CutPastTask(context);
                a.setOnQueueTaskListener(new ImplOnQueueTaskListener());
                mTaskQueue.add(a);
            }
            if (itemArr[0].compareToIgnoreCase("ai") == 0) {
                AiImageTask aiTask = new AiImageTask(context);
                aiTask.setAIEffectBean(mCurrentAim);
                a = aiTask;
                a.setOnQueueTaskListener(new ImplOnQueueTaskListener());
                mTaskQueue.add(a);
            }
            if (itemArr[0].compareToIgnoreCase("filter") == 0) {

            }

        }
    }

    /** Builds the queue for one model; screens that work per model override it. */
    public void initQueueTask(Context context, int modelId) {
    }

    /**
     * An empty queue starts nothing and fires no callback.
     */
    public void load(Bitmap bmp, QueueResultListener listener) {
        mListener = listener;
        mTotalTaskNumber= mTaskQueue.size();
        mTaskIndex = 0;
        AiTask t = mTaskQueue.poll();
        if (t != null) {
            t.load(bmp);
        }
    }
}
