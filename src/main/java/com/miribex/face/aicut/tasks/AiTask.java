/*
 * Base for queued AI jobs. Subclasses implement load to process a bitmap and report through the
 * listener set with setOnQueueTaskListener: onLoad with the output bitmap, or onFail. An integer
 * id is stored and read back for the caller.
 */
package com.miribex.face.aicut.tasks;

import android.graphics.Bitmap;

/**
 * AI任务基类
 */

public abstract class AiTask {

    private int mUinqueId;


    protected OnQueueTaskListener mListenter;

    /**
     * 具体的实现，运行
     */

    public abstract void load(Bitmap bitmap);


    /**
     * 任务运行结果回调
     */
    public interface OnQueueTaskListener {

        void onLoad(AiTask aiTask, Bitmap bitmap);

        void onFail(AiTask aiTask);

    }


    /**
     * 获取任务ID
     */
    public int getUinqueId() {
        return mUinqueId;

    }

    /**
     * 外部回调设置入口
     */
    public void setOnQueueTaskListener(OnQueueTaskListener onQueueTaskListener) {
        mListenter = onQueueTaskListener;

    }

    /**
     * 设置任务ID
     */
    public void setUinqueId(int id) {

        mUinqueId = id;
    }
}
