/*
 * An effect whose files arrive as a zip from zipUri rather than from app assets. downloadRes
 * fetches the zip through an OkDownload task keyed by the URL, unzips it on a background executor,
 * and then posts an android Message on the default EventBus from the main-thread executor. Before
 * each post the code sets downloadMessage to tell error, progress and finish events apart, and it
 * puts this object in message.obj. The path overrides resolve inside the unzipped directory, which
 * FileConfig builds from name and zipUri, so both fields must be set before any path or download
 * call.
 */
package com.miribex.face.aicut.effect.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.miribex.face.aicut.ai.aicache.PiclayerAppExecutor;
import com.miribex.face.aicut.activity.FileConfig;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

public class EffectOnlineRes extends EffectRes {
    private static final String TAG = "EffectOnlineResT";
    /**
     * Used as the download URL, as the OkDownload task tag and as part of the local directory
     * path.
     */
    public String zipUri;
    /**
     * Set just before each EventBus post; receivers read it back from message.obj to learn the
     * event kind.
     */
    public String downloadMessage;
    /**
     * Hides the private field of the same name in EffectRes; the overrides below read and write
     * only this copy, which defaults to true.
     */
    public boolean isOnlineRes = true;

    private String getResPath(Context context) {
        return FileConfig.getResPath(context, name, zipUri);
    }

    /**
     * pos and type are not used for the download itself and are only echoed back in the posted
     * messages.
     */
    public void downloadRes(Context context, int pos, int type) {
        File destDir = new File(getResPath(context));
        boolean fileExists = FileUtils.isFileExists(destDir);

        Log.d(TAG, "downloadRes: fileExists" + FileUtils.isFileExists(new File(getBgPath(context))));
        // An existing directory counts as already downloaded, and in that case no download runs
        // and no message is posted.
        if (fileExists) {

        } else {

            GetRequest<File> request = OkGo.<File>get(zipUri);
            DownloadTask task = OkDownload.request(zipUri, request);
            task.save();
            // The listener is registered before task.start so it receives the task's first
            // callbacks.
            task.register(new DownloadListener(zipUri) {

                @Override
                public void onError(Progress progress) {
                    // The error message carries pos in arg1 and type in arg2, just like the finish
                    // message.
                    Toast.makeText(context, "Internet error, please check and try again.", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "onError: ");
                    Message message = Message.obtain();
                    message.arg1 = pos;
                    message.arg2 = type;
                    setDownloadMessage("DownloadError");
                    message.obj = EffectOnlineRes.this;
                    EventBus.getDefault().post(message);
                }

                @Override
                public void onProgress(Progress progress) {
                    Log.d(TAG, "onProgress: " + progress);
                    // fraction runs from 0 to 1, so a fraction of 0.375 becomes 37.5 and the int
                    // cast truncates it to 37; arg1 holds this percent instead of pos.
                    float v = progress.fraction * 100;
                    Message message = Message.obtain();
                    message.arg1 = (int) v;
                    message.arg2 = type;
                    setDownloadMessage("DownloadProgress");
                    message.obj = EffectOnlineRes.this;
                    EventBus.getDefault().post(message);
                }

                @Override
                public void onFinish(File file, Progress progress) {

                    Log.d(TAG, "onFinish: " + file);
                    //子线程处理
                    PiclayerAppExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Starts as the success value and is replaced only if the unzip
                            // throws.
                            String result = "DownloadFinish";
                            try {
                                FileUtils.createOrExistsDir(destDir);
                                ZipUtils.unzipFile(file, destDir);
                            } catch (IOException e) {
                                Log.d(TAG, "onFinish: ");
                                e.printStackTrace();
                                // Removes a partly unpacked directory; without this, isDownloaded
                                // would return true and later downloadRes calls would skip the
                                // download.
                                FileUtils.delete(destDir);
                                result = "DownloadError";
                            }
                            // A final copy, because the anonymous Runnable below can only capture
                            // effectively final locals.
                            final String downloadResult = result;

                            //主线程通知
                            PiclayerAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // DownloadFinish only after the unzip succeeds; an
                                    // IOException posts DownloadError instead.
                                    Message message = Message.obtain();
                                    setDownloadMessage(downloadResult);
                                    message.obj = EffectOnlineRes.this;
                                    message.arg1 = pos;
                                    message.arg2 = type;
                                    EventBus.getDefault().post(message);
                                }
                            });
                        }
                    });


                }

                @Override
                public void onStart(Progress progress) {


                }


                @Override
                public void onRemove(Progress progress) {
                }


            });
            // The task starts only after the listener has been attached.
            task.start();


        }


    }

    @Override
    public Bitmap getBgBitmap(Context context) {
        // Reads from the file system, not from assets as the base class does.
        return BitmapUtils.getImageFromFile(context, getBgPath(context));
    }

    @Override
    public String getBgPath(Context context) {

        // The background always has the fixed name main_bg.png inside the unzipped directory.
        return getResPath(context) + "/" + "main_bg.png";
    }

    @Override
    public Bitmap getFgBitmap(Context context) {
        return BitmapUtils.getImageFromFile(context, getFgPath(context));

    }

    @Override
    public String getFgPath(Context context) {
        // The two DripVideo types use an mp4 foreground, and every other type uses main_fg.png.
        if(getType().equals(Type.DripVideo)||getType().equals(Type.DripVideoTA)){
            return getResPath(context) + "/" + "main_fg.mp4";
        }else{
            return getResPath(context) + "/" + "main_fg.png";
        }

    }

    /**
     * Checks only that the directory exists, not what it contains.
     */
    public boolean isDownloaded(Context context) {
        String resPath = getResPath(context);
        File destDir = new File(resPath);
        return FileUtils.isFileExists(destDir);
    }

    /**
     * Returns the stored path unchanged, without the asset prefix that the base class adds.
     */
    @Override
    public String getDisIconPath() {
        return disIconPath;
    }

    public String getDownloadMessage() {
        return downloadMessage;
    }

    @Override
    public String getIconPath() {
        return iconPath;
    }

    public String getZipUri() {
        return zipUri;
    }

    @Override
    public boolean isOnlineRes() {
        return isOnlineRes;
    }

    public void setDownloadMessage(String downloadMessage) {
        this.downloadMessage = downloadMessage;
    }

    @Override
    public void setOnlineRes(boolean onlineRes) {
        isOnlineRes = onlineRes;
    }

    public void setZipUri(String zipUri) {
        this.zipUri = zipUri;
    }
}
