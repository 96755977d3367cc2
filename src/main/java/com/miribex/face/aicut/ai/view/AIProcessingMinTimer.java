/*
 * Runs the AI task queue of one effect alongside a minimum-duration timer and decides when queue
 * results reach the listener. startAllTasks stores the run ID, starts the timer, then builds a
 * TaskDispatcher for the effect and loads the source bitmap. Intermediate results are forwarded as
 * soon as they arrive, while the final success or failure is held until the timer has fired.
 * Whichever of the two finishes last triggers doActionWithControl to deliver that result. Two
 * state fields, shared by the timer and queue callbacks, record how far each side has got.
 */
package com.miribex.face.aicut.ai.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.tasks.AiTask;
import com.miribex.face.aicut.tasks.TaskDispatcher;

/**
 * 控制AI Task and (最小等待时间)控制回调
 * TaskA 计时器：最终结果必须等待到 3s
 * <p>
 * TaskB AiTask队列，中间结果直接回调
 */

public class AIProcessingMinTimer {
    /**
     * Passed as the timer length to ProcessingTimerNew.setupTimer in doTaskA.
     */
    private final int DEFAULT_MIN_TIME = 3;

    private TaskDispatcher mAIProcess;
    //======= 以下变量用于doActionWithControl()状态回调
    private ProcessingTimerNew mTimerProcess;
    private ProcessAListener mProcessAListener;
    private ProcessBListener mProcessBListener;

    /**
     * Timer state: -1 while the timer runs, 1 after onTimeOut.
     */
    private int mTaskAState = -1;
    /**
     * Queue state: -1 before any result, 0 after an intermediate result, 1 after all tasks finish,
     * 2 after a failure; toCallback throws for any other value.
     */
    private int mTaskBState = -1;
    /**
     * Last task reported by the queue; forwarded callbacks use this field rather than the task
     * argument.
     */
    private AiTask mCurAiTask;
    /**
     * Last intermediate bitmap; a failure leaves it unchanged.
     */
    private Bitmap mCurBitmap;

    private Activity mActivity;
    private AIEffectBean mAIEffectBean;

    private String mCurTaskUniqueID;

    public AIProcessingMinTimer(Activity activity, AIEffectBean AIEffectBean) {
        this.mActivity = activity;
        this.mAIEffectBean = AIEffectBean;
    }

    public interface ProcessAListener {
        void timerStart();

        void timerFinish();
    }

    public interface ProcessBListener {
        /**
         * 1:中间结果回调
         * 1:网络&Error回调
         * 2: 最终结果回调
         */
        void onOneTaskSuccBeforeLoadNext(
                String currentTaskUniqueID,
                AiTask task, Bitmap bitmap);

        void onAllTaskSuccess(String currentTaskUniqueID);

        void onTaskFail(String currentTaskUniqueID,
                        AiTask lastTask);
    }

    public void cancelAllTask() {
        cancelTaskA();
        cancelTaskB();
    }

    public void cancelTaskA() {
        mTimerProcess.removeTimer();
    }

    public void cancelTaskB() {
        mAIProcess.cancel();
        mTimerProcess.removeTimer();
    }

    /**
     * 通知于Activity 进行ui层的Callback
     *
     * @param taskBListener 通知于ViewController
     * @param aiTask        最后回调的Task
     * @param bitmap        最后回调的Bitmap
     */
    private void toCallback(ProcessBListener taskBListener, AiTask aiTask, Bitmap bitmap) {
        // Maps the queue state to a listener method; state -1 means there is no result yet, so
        // nothing is sent.
        switch (mTaskBState) {
            case -1:
                break;
            case 0:
                taskBMiddleTaskSuccess(taskBListener, aiTask, bitmap);
                break;
            case 2:
                taskBFail(taskBListener, aiTask);
                break;
            case 1:
                taskBSuccess(taskBListener);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + mTaskBState);
        }

    }

    private void taskBFail(ProcessBListener taskBListener, AiTask aiTask) {
        if (taskBListener != null) taskBListener.onTaskFail(mCurTaskUniqueID, aiTask);

    }

    private void taskBSuccess(ProcessBListener taskBListener) {
        if (taskBListener != null) taskBListener.onAllTaskSuccess(mCurTaskUniqueID);

    }

    private void taskBMiddleTaskSuccess(ProcessBListener taskBListener, AiTask aiTask, Bitmap bitmap) {
        if (taskBListener != null)
            taskBListener.onOneTaskSuccBeforeLoadNext(mCurTaskUniqueID, aiTask, bitmap);
    }

    /**
     * Example: the queue finishes while the timer still runs, so the queue state is 1 and the
     * timer state is -1, and nothing is sent. When the timer fires, onTimeOut sets the timer state
     * to 1 and calls this method again, which delivers onAllTaskSuccess. If the queue ends after
     * the timer, the result is delivered at once.
     */
    public void doActionWithControl(ProcessBListener taskBListener, AiTask aiTask, Bitmap bitmap) {
        if (mTaskBState == 0) {//中间结果直接回调
            toCallback(taskBListener, mCurAiTask, bitmap);
            return;
        }

        // 最终结果需等待计时器结束
        switch (mTaskAState) {
            // While the timer still runs, the final result stays in the state fields until
            // onTimeOut calls this method again.
            case -1:

                break;
            case 1:
                toCallback(taskBListener, mCurAiTask, bitmap);
                break;
        }
    }

    public void doTaskA(ProcessAListener processAListener) {
        this.mProcessAListener = processAListener;
        this.mTaskAState = -1;

        mTimerProcess = new ProcessingTimerNew();
        mTimerProcess.setTimerStateListener(new ProcessingTimerNew.OnTimerStateListener() {
            @Override
            public void onTimeOut() {
                // The timer is marked done before the recheck, so a final result that is already
                // stored gets delivered now.
                mTaskAState = 1;
                if (mProcessAListener != null) mProcessAListener.timerFinish();
                //检测是否回调
                doActionWithControl(mProcessBListener, mCurAiTask, mCurBitmap);
            }

            @Override
            public void onTimerStart() {
                if (mProcessAListener != null) mProcessAListener.timerStart();
            }
        });

        int timerNum = DEFAULT_MIN_TIME;
        mTimerProcess.setupTimer(timerNum, AICutConfig.getMinTimeNativeShowFbKey());

    }

    public void doTaskB(Bitmap srcBitmap, ProcessBListener processBListener) {
        this.mProcessBListener = processBListener;
        this.mTaskBState = -1;
        // Without an effect bean no queue is built and no queue callback ever arrives, although
        // the timer from doTaskA still runs.
        if (mAIEffectBean == null) return;
        TaskDispatcher dispatcher = new TaskDispatcher();
        mAIProcess = dispatcher;
        dispatcher.initQueueTask(mActivity, mAIEffectBean);

        dispatcher.load(srcBitmap, new TaskDispatcher.QueueResultListener() {
            @Override
            public void onFail(AiTask task) {
                // A failure reports the failing task and keeps the last intermediate bitmap.
                mTaskBState = 2;
                //update result
                mCurAiTask = task;
                doActionWithControl(mProcessBListener, mCurAiTask, mCurBitmap);
            }

            @Override
            public void onOneTaskSuccBeforeLoadNext(AiTask lastTask, Bitmap lastBitmap, AiTask currentTask, int finishTaskCount, int totalTaskCount) {
                //update result
                mTaskBState = 0;
                // Stores the task that just finished and its bitmap, not currentTask, so the
                // listener sees the result just produced.
                mCurAiTask = lastTask;
                mCurBitmap = lastBitmap;
                doActionWithControl(mProcessBListener, mCurAiTask, mCurBitmap);
            }

            @Override
            public void onOneTaskBeginToLoad(AiTask task, int finishTaskCount, int totalTaskCount) {

            }

            @Override
            public void onAllTaskFinish() {
                // At this point mCurAiTask and mCurBitmap still hold the last intermediate result.
                mTaskBState = 1;
                doActionWithControl(mProcessBListener, mCurAiTask, mCurBitmap);
            }
        });

    }

    /**
     * 在外部执行Tasks()
     *
     * @param processBListener Callback
     */
    public void startAllTasks(String currentTaskUniqueID, ProcessAListener progressAListener, ProcessBListener processBListener, Bitmap bitmap) {
        // Stored before either side starts, so every callback carries this run's ID. The timer
        // starts first, so mTaskAState is reset to -1 before the first queue result is checked.
        this.mCurTaskUniqueID = currentTaskUniqueID;
        doTaskA(progressAListener);
        doTaskB(bitmap, processBListener);
    }

}
