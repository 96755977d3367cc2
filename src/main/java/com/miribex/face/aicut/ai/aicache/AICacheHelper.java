/*
 * Reads, writes and deletes cached PNG bitmaps for one source image: the source itself, an AI
 * result and its mask, each filed under a directory built from the context and srcPath and a name
 * built from aiName and srcPath. Most methods post a Runnable to a single HandlerThread, so queued
 * jobs run one at a time in the order they were posted, and each job reports through
 * OnAICaheReadListener or OnAICaheWriteListener. initAICacheHelper must be called before any
 * posting method, and quitWorkThread stops the thread. onStart usually fires on the caller's
 * thread, while onDoneSuccess and onDoneFail arrive on the worker thread.
 */
package com.miribex.face.aicut.ai.aicache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.miribex.face.aicut.activity.FileConfig;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.miribex.face.aicut.utils.EffectUtils;

import java.io.File;

public class AICacheHelper
{
    /**
     * Both handlers stay null until initAICacheHelper runs; mWorkHandler executes every posted job
     * on mHandlerThread, and mUIHandler is bound to the main looper.
     */
    Handler mWorkHandler, mUIHandler;               // 工作线程和主线程 handler
    HandlerThread mHandlerThread;                   // 工作线程

    /**
     * Keeps nothing from context and starts no thread; until initAICacheHelper is called, every
     * method that posts to mWorkHandler throws NullPointerException.
     */
    public AICacheHelper(Context context)
    {

    }

    /**
     * 初始化工作线程
     */
    private void initWorkThread()
    {
        mHandlerThread = new HandlerThread("handlerThread");
        mHandlerThread.start();
        // Binding the handler to this thread's looper is what moves posted jobs off the caller's
        // thread; getLooper blocks until the started thread has prepared its looper.
        mWorkHandler = new Handler(mHandlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Posted Runnables run directly through the Handler's callback path and never
                // reach handleMessage, so this switch sees only Messages sent with a what code,
                // and it handles none of them.
                switch (msg.what)
                {
                    default:
                        break;
                }
            }
        };
    }

    // --------------------------------- Pub Function -------------------------

    /**
     * 检查并删除所有 AI 相关的文件夹
     *
     * @param context 上下文
     */
    public void checkAndDeletAllAIDirectory(final Context context, final OnAICaheWriteListener listener) {
        // The whole job, including onStart when it fires, runs on the worker thread.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // 没有缓存目录时也视为成功
                boolean deleted = true;
                try {
                    // onStart fires only when the directory exists; with no directory the listener
                    // receives onDoneSuccess without any onStart before it.
                    if (isHasImageCacheFor(FileConfig.getAIImagesCacheDir(context))) {
                        if (listener != null) listener.onStart();
                        deleted = FileUtils.DeleteFolder(FileConfig.getAIImagesCacheDir(context));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the path lookup or the deletion is printed and reported
                    // as onDoneFail instead of propagating out of the posted job.
                    deleted = false;
                }
                if (deleted) {
                    if (listener != null) listener.onDoneSuccess();
                } else {
                    if (listener != null) listener.onDoneFail();
                }
            }
        });
    }

    /**
     * 删除 Ai 透视图
     * @param context
     * @param srcPath
     * @param aiName
     * @param listener
     */
    public void delAITmpBmp(final Context context, final String aiName,final String srcPath, final OnAICaheWriteListener listener) {
        // Unlike the other read and write methods, this runs synchronously on the calling thread,
        // so the file I/O blocks the caller and both callbacks fire before the method returns.
        if (listener != null) listener.onStart();
        if(BitmapUtils.delPNG(context,FileConfig.getAICacheDir(context,srcPath),FileConfig.getAISaveName(aiName,srcPath)))
        {
            if(listener!=null)listener.onDoneSuccess();
        }else{
            if(listener!=null)listener.onDoneFail();
        }
    }

    /**
     * 删除蒙版
     * @param context
     * @param srcPath
     * @param aiName
     */
    public void delMaskTmpBmp(final Context context, final String aiName, final String srcPath) {
        // Runs on the calling thread and discards delPNG's boolean, so the caller gets no report
        // of whether the mask file was removed.
        BitmapUtils.delPNG(context,EffectUtils.getMaskCacheDir(context,srcPath),FileConfig.getMaskSaveName(aiName,srcPath));
    }

    /**
     * 删除 Src 透视图
     * @param context
     * @param srcPath
     */
    public void delSrcTmpBmp(final Context context, final String srcPath) {
        // The source file name depends only on srcPath, so this removes the one cached source
        // shared by every aiName for that image.
        BitmapUtils.delPNG(context,FileConfig.getSrcCacheDir(context,srcPath),FileConfig.getSrcSaveName(srcPath));
    }

    /**
     * 获取缓存图片，包括透视图和蒙版
     *
     * @param context 上下文
     * @param listener 加载到缓存的回调
     */
    public void getAIAndMaskTmpBmpFor(final Context context, final String aiName, final String srcPath, final OnAICaheReadListener listener)
    {
        // onStart runs on the caller's thread before the job is queued; the outcome arrives later
        // from the worker thread.
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap aiBtimap = BitmapUtils.getBitmap(context, FileConfig.getAICacheDir(context,srcPath),FileConfig.getAISaveName(aiName,srcPath));
                Bitmap maskBtimap = BitmapUtils.getBitmap(context, EffectUtils.getMaskCacheDir(context,srcPath),FileConfig.getMaskSaveName(aiName,srcPath));
                // The array order is AI result then mask, and callers index it by position; it is
                // delivered only when both loads give a non-null, unrecycled bitmap, so one
                // missing file fails the whole read.
                Bitmap bitmaps[] = {aiBtimap, maskBtimap};
                if (aiBtimap != null && !aiBtimap.isRecycled() && maskBtimap != null && !maskBtimap.isRecycled()) {
                    if (listener != null) listener.onDoneSuccess(bitmaps);
                } else {
                    if (listener != null) listener.onDoneFail();
                }

            }
        });
    }

    /**
     * 获取透视图
     *
     * @param context
     * @param listener
     */
    public void getAITmpBmpFor(final Context context, final String aiName, final String srcPath, final OnAICaheReadListener listener) {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap aiBtimap = BitmapUtils.getBitmap(context, FileConfig.getAICacheDir(context,srcPath),FileConfig.getAISaveName(aiName,srcPath));
                // A one-element array lets every read share the same listener type.
                Bitmap bitmaps[] = {aiBtimap};
                if (aiBtimap != null && !aiBtimap.isRecycled()) {
                    if (listener != null) listener.onDoneSuccess(bitmaps);
                } else {
                    if (listener != null) listener.onDoneFail();
                }
            }
        });
    }

    /**
     * 从缓存中取原图，透视图和蒙版
     * @param context
     * @param srcPath
     * @param aiName
     * @param listener
     */
    public void getAllTmpBmpFor(final Context context, final String aiName,final String srcPath, final OnAICaheReadListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap srcBitmap = BitmapUtils.getBitmap(context,FileConfig.getSrcCacheDir(context,srcPath),FileConfig.getSrcSaveName(srcPath));
                Bitmap aiBtimap = BitmapUtils.getBitmap(context, FileConfig.getAICacheDir(context,srcPath),FileConfig.getAISaveName(aiName,srcPath));
                Bitmap maskBitmap = BitmapUtils.getBitmap(context, EffectUtils.getMaskCacheDir(context,srcPath),FileConfig.getMaskSaveName(aiName,srcPath));
                // The order is source, AI result, mask, and checkBitmap guards all three; a
                // missing mask, for example, fails the call even when the source and AI result
                // both loaded.
                Bitmap bitmaps[] = {srcBitmap,aiBtimap,maskBitmap};
                if (BitmapUtils.checkBitmap(srcBitmap) && BitmapUtils.checkBitmap(aiBtimap) && BitmapUtils.checkBitmap(maskBitmap)) {
                    if (listener != null) listener.onDoneSuccess(bitmaps);
                } else {
                    if (listener != null) listener.onDoneFail();
                }
            }
        });
    }

    /**
     * 从缓存中获取蒙版
     *
     * @param context 上下文
     * @param listener 加载到缓存的回调
     */
    public void getMaskTmpBmpFor(final Context context, final String aiName, final String srcPath, final OnAICaheReadListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap maskBtimap = BitmapUtils.getBitmap(context, EffectUtils.getMaskCacheDir(context,srcPath),FileConfig.getMaskSaveName(aiName,srcPath));
                Bitmap bitmaps[] = {maskBtimap};
                if (maskBtimap != null && !maskBtimap.isRecycled()) {
                    if (listener != null) listener.onDoneSuccess(bitmaps);
                } else {
                    if (listener != null) listener.onDoneFail();
                }
            }
        });
    }

    /**
     * 获取缓存 AI 前的取图
     */
    public void getSrcTmpBmp(final Context context, final String srcPath, final OnAICaheReadListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // The source cache key has no aiName, so every effect applied to the same srcPath
                // reads this one file.
                Bitmap srcBtimap = BitmapUtils.getBitmap(context, FileConfig.getSrcCacheDir(context,srcPath),FileConfig.getSrcSaveName(srcPath));
                Bitmap bitmaps[] = {srcBtimap};
                if (srcBtimap != null && !srcBtimap.isRecycled()) {
                    if (listener != null) listener.onDoneSuccess(bitmaps);
                } else {
                    if (listener != null) listener.onDoneFail();
                }
            }
        });
    }

    /**
     * 初始化一些内容
     */
    public void initAICacheHelper()
    {
        // Each call starts a new HandlerThread and replaces mHandlerThread and mWorkHandler, and
        // quitWorkThread quits whichever thread was created last.
        initWorkThread();
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 查找指定的路径是否存在
     *
     * @param path 文件目录
     * @return true 存在，false 不存在
     */
    public boolean isHasImageCacheFor(String path)
    {
        // new File throws NullPointerException for a null path; otherwise this tests existence
        // only, so an empty directory or a plain file at that path also counts as present.
        if (new File(path).exists())
        {
            return true;
        } else
            return false;
    }

    /**
     * 退出工作线程
     */
    public void quitWorkThread()
    {
        // The null check lets this run before initAICacheHelper; quitSafely lets jobs already
        // queued finish, and anything posted afterwards is refused by Handler.post and never runs,
        // so its listener may see onStart with no outcome callback after it.
        if (mHandlerThread != null)
        {
            mHandlerThread.quitSafely();
        }
    }

    /**
     * 保存透视图和蒙版到本地
     *
     * @param context 上下文
     * @param aiBitmap   要保存的透视图
     * @param maskBitmap 要保存的蒙版
     * @param aiName  透视效果名称
     * @param srcPath  源图地址 Uri
     * @param listener 保存是否成功
     */
    public void saveAIAndMaskTmpBmp(final Context context, final Bitmap aiBitmap, final Bitmap maskBitmap, final String aiName , final String srcPath, final OnAICaheWriteListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result stays null when its bitmap fails checkBitmap, so a null or recycled
                // input counts as a failed write without touching disk.
                String ai_result = null, mask_result = null;
                if (BitmapUtils.checkBitmap(aiBitmap)) {
                    ai_result = BitmapUtils.putPNG(context, FileConfig.getAICacheDir(context,srcPath), FileConfig.getAISaveName(aiName,srcPath), aiBitmap);
                }
                if (BitmapUtils.checkBitmap(maskBitmap)) {
                    mask_result = BitmapUtils.putPNG(context, EffectUtils.getMaskCacheDir(context,srcPath), FileConfig.getMaskSaveName(aiName,srcPath), maskBitmap);
                }
                // Both writes must succeed; for example, if the AI PNG is written but the mask
                // write returns null, the listener gets onDoneFail while the AI file remains on
                // disk.
                if(ai_result!=null&&mask_result!=null)
                {
                    if (listener != null) listener.onDoneSuccess();
                }else{
                    if(listener!=null)listener.onDoneFail();
                }
            }
        });

    }

    /**
     * 保存透视图到到本地
     *
     * @param context     上下文
     * @param aiBitmap    要保存的透视图
     * @param aiName      透视效果名称
     * @param srcPath     源图地址 Uri
     * @param listener    保存是否成功
     */
    public void saveAITmpBmp(final Context context, final Bitmap aiBitmap, final String aiName, final String srcPath, final OnAICaheWriteListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                String ai_result = null;
                if (aiBitmap != null && !aiBitmap.isRecycled()) {
                    ai_result = BitmapUtils.putPNG(context, FileConfig.getAICacheDir(context,srcPath), FileConfig.getAISaveName(aiName,srcPath), aiBitmap);
                }
                if(ai_result!=null)
                {
                    if (listener != null) listener.onDoneSuccess();
                }else{
                    if(listener!=null)listener.onDoneFail();
                }
            }
        });

    }

    /**
     * Writes the source, AI result and mask in that order on the worker thread, each only when
     * checkBitmap accepts it.
     */
    public void saveAllAITmpBmp(final Context context, final Bitmap srcBitmap, final Bitmap aiBtimap, final Bitmap maskBitmap, final String aiName, final String srcPath, final OnAICaheWriteListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                String src_result = null, ai_result = null, mask_result = null;
                if (BitmapUtils.checkBitmap(srcBitmap)) {
                    src_result = BitmapUtils.putPNG(context, FileConfig.getSrcCacheDir(context,srcPath), FileConfig.getSrcSaveName(srcPath), srcBitmap);
                }
                if (BitmapUtils.checkBitmap(aiBtimap)) {
                    ai_result = BitmapUtils.putPNG(context, FileConfig.getAICacheDir(context,srcPath), FileConfig.getAISaveName(aiName,srcPath), aiBtimap);
                }
                if (BitmapUtils.checkBitmap(maskBitmap)) {
                    mask_result = BitmapUtils.putPNG(context, EffectUtils.getMaskCacheDir(context,srcPath), FileConfig.getMaskSaveName(aiName,srcPath), maskBitmap);
                }
                // Unlike saveAIAndMaskTmpBmp, a single successful write is enough: with a valid
                // srcBitmap, a recycled aiBtimap and a null maskBitmap, only src_result is
                // non-null, so this branch is skipped and the listener gets onDoneSuccess.
                if(src_result == null && ai_result == null && mask_result == null)
                {
                    if(listener!=null)listener.onDoneFail();
                }else{
                    if (listener != null) listener.onDoneSuccess();
                }
            }
        });
    }

    /**
     * 保存蒙版到本地
     *
     * @param context    上下文
     * @param maskBitmap 要保存的蒙版
     * @param aiName  透视效果名称
     * @param srcPath  源图地址 Uri
     * @param listener   保存是否成功
     */
    public void saveMaskTmpBmp(final Context context, final Bitmap maskBitmap, final String aiName, final String srcPath, final OnAICaheWriteListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                String mask_result = null;
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The mask file name uses both aiName and srcPath, so each effect keeps its
                    // own mask for the same source image.
                    mask_result = BitmapUtils.putPNG(context, EffectUtils.getMaskCacheDir(context,srcPath), FileConfig.getMaskSaveName(aiName,srcPath), maskBitmap);
                }
                if(mask_result!=null)
                {
                    if (listener != null) listener.onDoneSuccess();
                }else{
                    if(listener!=null)listener.onDoneFail();
                }
            }
        });

    }

    /**
     * 保存原图到本地缓存
     *
     * @param context   上下文
     * @param srcBitmap 要保存的源图
     * @param listener  保存是否成功
     */
    public void saveSrcTmpBmp(final Context context, final Bitmap srcBitmap, final String srcPath, final OnAICaheWriteListener listener)
    {
        if (listener != null) listener.onStart();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                String src_result = null;
                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    // Overwrites the single source entry for srcPath, which every aiName for that
                    // image shares.
                    src_result = BitmapUtils.putPNG(context, FileConfig.getSrcCacheDir(context,srcPath), FileConfig.getSrcSaveName(srcPath), srcBitmap);
                }
                if(src_result!=null)
                {
                    if (listener != null) listener.onDoneSuccess();
                }else{
                    if(listener!=null)listener.onDoneFail();
                }
            }
        });

    }

}
