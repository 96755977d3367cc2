/*
 * Runs image jobs (face mesh and inpainting) against a remote service through native calls, on one
 * background HandlerThread so that only one job is in flight at a time. Public entry points check
 * the `mProcessing` flag, reset the per-job fields, and post a first-step message. The handler
 * then chains upload, processing request, status polling every second and result fetch by posting
 * further messages to itself. It ends the job by reporting success or error to the listener, which
 * clears the flag. Uploads are remembered on disk by the image's MD5 for one hour so the same
 * image is not sent twice, and face-mesh results are stored by MD5 so a repeat returns without
 * network work.
 */
package org.cyvirix.aiimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of at most one job at a time; callers must wait for a listener callback or call
 * cancelProcess before starting another job, or they get AITOOL_BUSY.
 */
public class AIToolProcess {

    private final boolean DEBUG = false;
    private final String TAG = "AI-Library";

    /**
     * Message `what` codes for the handler: the *FIRST codes prepare and upload input, INPAINT and
     * FACEMESH send the processing request, and the codes from 95 up drive polling, fetching,
     * cancelling and cleanup.
     */
    private final int INPAINTFIRST = 0;
    private final int INPAINT = 1;
    private final int FACEMESHFIRST = 2;
    private final int FACEMESH = 3;
    private final int CHECKSTATUS = 95;
    private final int FETCHRESULT = 96;
    private final int CANCELPROCESS = 97;
    private final int CLEARCACHE = 98;
    private final int CLEARPROCESSED = 99;

    /**
     * Root directory holding the "request" (upload records) and "processed" (cached results)
     * subfolders; chosen once in the constructor by getCachePath.
     */
    private String mCachePath;

    /**
     * Written by both the caller thread and the handler thread, so it is volatile; every step on
     * the handler checks it and stops quietly once it is false.
     */
    private volatile boolean mProcessing;
    private long mProcessTime;
    /**
     * Server-side id of the job being processed; empty until the processing request succeeds, and
     * compared against each queued poll or fetch so stale messages are ignored.
     */
    private volatile String mProcessingUUID = "";
    /**
     * Suffix used in processed-cache file names, e.g. "facemesh" gives "<md5>_facemesh.txt".
     */
    private String mProcessingType;
    /**
     * Selects the fetch path: true makes FETCHRESULT read raw image bytes, false reads a JSON
     * "data" string.
     */
    private Boolean mIsImageResult = false;
    /**
     * When true, a fetched result is written to the processed cache under the job's MD5 and type.
     */
    private Boolean mIsCacheResult = false;
    /**
     * Hex MD5 of the JPEG written from the source bitmap; it keys both the upload record and the
     * result cache, and stays empty when no source bitmap is given.
     */
    private String mProcessingMD5;
    /**
     * One counter shared by status polling and result fetching, so a job gets at most MAXRETRY (3)
     * network-error retries in total across both steps.
     */
    private int mRetry;
    private final int MAXRETRY = 3;

    /**
     * Delay between status polls; with PROCESSTIMEOUT of 35000 ms this allows about 35 polls,
     * counted from job start and so including upload time.
     */
    private final long CHECKINTERVAL = 1000;
    private final long PROCESSTIMEOUT = 35000;
    /**
     * One hour in milliseconds; an upload record older than this is deleted rather than reused.
     */
    private final long RESULTKEEPTIME = 3600000; //request cache expiration time

    private Context mContext;
    private ToolProcessListener mToolProcessListener;

    /**
     * Every native request runs on this thread's looper, so the steps of one job run strictly in
     * order and never on the caller's thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Callbacks are invoked from the AITool background thread, not the thread that started the
     * job; each job gets at most one callback.
     */
    public interface ToolProcessListener {
        void onError(AIToolError error);
        void onSuccess(String result);
        void onImageSuccess(BaseResult result);
    }

    /**
     * Creates the cache folders and starts the background thread at once, so an instance owns a
     * live thread until releaseAndClean is called.
     */
    public AIToolProcess(Context context, ToolProcessListener listener) {
        // Keeps only the application context so the long-lived thread does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        mCachePath = getCachePath(context);

        // mkdirs results are ignored; if the folders already exist nothing changes.
        File requestDir = new File(mCachePath + "/request/");
        requestDir.mkdirs();
        File processedDir = new File(mCachePath + "/processed/");
        processedDir.mkdirs();

        mToolProcessListener = listener;

        mHandlerThread = new HandlerThread("AITool");
        mHandlerThread.start();
        // Each case either ends the job through a notify*AndClear call or posts the next step, so
        // exactly one message of the active job is normally pending.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sends the processing request for an uploaded image and mask; on success the
                    // returned "id" becomes the polling id and the first status check is scheduled
                    // one second later.
                    case INPAINT:
                        String uuid;
                        Bitmap mask;
                        try {
                            uuid = msg.getData().getString("uuid");
                            String maskPath = msg.getData().getString("mskPath");
                            String result = request_image_inpaint_jni(mContext, uuid, maskPath);
                            JSONObject jsonResult = new JSONObject(result);
                            // Native replies are JSON with an integer "result", where 0 means
                            // success; any other value is mapped by internalError2Public.
                            int errCode = jsonResult.getInt("result");
                            if (errCode == 0) {
                                String imgUUID = jsonResult.getString("id");
                                mProcessingUUID = imgUUID;
                                checkStatus(imgUUID);
                            } else {
                                // Server code 1012 also deletes the stored upload record for this
                                // image, so the next attempt uploads it again instead of reusing
                                // the stored uuid.
                                if (errCode == 1012) {
                                    removeRequestCache(mProcessingMD5 + "_upload");
                                }
                                notifyFailedAndClear(internalError2Public(errCode));
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            final AIToolError localError = new AIToolError(AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR);
                            // -102 marks a reply that could not be parsed as the expected JSON.
                            localError.mRefCode = -102;
                            notifyFailedAndClear(localError);
                        }
                        break;
                    // Same flow as INPAINT without a mask: request processing for the uploaded
                    // uuid, then start polling.
                    case FACEMESH:
                        try {
                            uuid = msg.getData().getString("uuid");
                            String result = request_image_facemesh_jni(mContext, uuid);
                            JSONObject jsonResult = new JSONObject(result);
                            int errCode = jsonResult.getInt("result");
                            if (errCode == 0) {
                                String imgUUID = jsonResult.getString("id");
                                mProcessingUUID = imgUUID;
                                checkStatus(imgUUID);
                            } else {
                                if (errCode == 1012) {
                                    removeRequestCache(mProcessingMD5 + "_upload");
                                }
                                notifyFailedAndClear(internalError2Public(errCode));
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            final AIToolError localError = new AIToolError(AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR);
                            localError.mRefCode = -102;
                            notifyFailedAndClear(localError);
                        }
                        break;
                    // Prepares an inpaint job: uploads the source when no uuid was given, writes
                    // the mask as a lossless PNG temp file, then queues the INPAINT step with
                    // both.
                    case INPAINTFIRST:
                        try {
                            uuid = msg.getData().getString("uuid");
                            // no uuid given: upload the source bitmap first
                            if (uuid == null) {
                                Bitmap bitmap = (Bitmap) msg.getData().getParcelable("bitmap");
                                String path = saveTmpFile(bitmap);
                                uuid = requestUpload(path);
                                // requestUpload has already reported the failure to the listener
                                // when it returns null, so the job just stops here.
                                if (uuid == null) break;
                            }

                            mask = (Bitmap) msg.getData().getParcelable("mask");
                            // Temp file with the msk_ prefix, which clearCachedImages later
                            // matches for deletion.
                            File msk = File.createTempFile("msk_", ".png");
                            FileOutputStream mskOut = new FileOutputStream(msk);
                            try {
                                mask.compress(Bitmap.CompressFormat.PNG, 100, mskOut);
                            } finally {
                                mskOut.close();
                            }
                            String maskPath = msk.getAbsolutePath();
                            requestInPaint(uuid, maskPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            final AIToolError localError = new AIToolError(AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR);
                            // Reference codes separate local failures: -101 when a file cannot be
                            // opened, -103 for other I/O errors; other exceptions keep the default
                            // reference code.
                            if (e instanceof FileNotFoundException) {
                                localError.mRefCode = -101;
                            } else if (e instanceof IOException) {
                                localError.mRefCode = -103;
                            }
                            notifyFailedAndClear(localError);
                        }
                        break;
                    // Writes the source to a temp JPEG first because the MD5 of that file is
                    // needed to look up both the cached result and the upload record.
                    case FACEMESHFIRST:
                        try {
                            Bitmap bitmap = (Bitmap) msg.getData().getParcelable("bitmap");
                            String path = saveTmpFile(bitmap);
                            // A stored face-mesh result for the same image bytes ends the job at
                            // once through onSuccess, with no upload or server call.
                            String cachedResult = checkCachedResult(mProcessingMD5 + "_" + "facemesh");
                            if (cachedResult != null) {
                                notifySuccessAndClear(cachedResult);
                                break;
                            }
                            uuid = requestUpload(path);
                            if (uuid == null) break;

                            requestFaceMesh(uuid);
                        } catch (Exception e) {
                            e.printStackTrace();
                            final AIToolError localError = new AIToolError(AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR);
                            if (e instanceof FileNotFoundException) {
                                localError.mRefCode = -101;
                            } else if (e instanceof IOException) {
                                localError.mRefCode = -103;
                            }
                            notifyFailedAndClear(localError);
                        }
                        break;
                    case CHECKSTATUS:
                        // Polls left over from an earlier job are dropped.
                        if (!mProcessingUUID.equals(msg.obj)) break;
                        try {
                            // A status of "OK" moves on to fetching immediately; any other status
                            // schedules another poll after CHECKINTERVAL, until checkStatus hits
                            // the timeout.
                            String result = request_image_status_jni((String) msg.obj);
                            JSONObject jsonResult = new JSONObject(result);
                            int errCode = jsonResult.getInt("result");
                            if (errCode == 0) {
                                String status = jsonResult.getString("status");
                                if (status.equals("OK")) {
                                    fetchResult((String) msg.obj, 0);
                                } else {
                                    checkStatus((String) msg.obj);
                                }
                            } else {
                                // Only network-class errors (codes 1 to 199) are retried, while
                                // mRetry is below 3; server, HTTP and local errors end the job at
                                // once.
                                AIToolError aiError = internalError2Public(errCode);
                                if (aiError.mCode == AIToolError.AIToolErrorCode.AITOOL_NETWORK_ERROR
                                        && mRetry < MAXRETRY) {
                                    mRetry += 1;
                                    checkStatus((String) msg.obj);
                                } else {
                                    if (aiError.mCode == AIToolError.AIToolErrorCode.AITOOL_SERVER_ERROR
                                            && aiError.mRefCode == 1012) {
                                        removeRequestCache(mProcessingMD5 + "_upload");
                                    }
                                    notifyFailedAndClear(aiError);
                                }
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            final AIToolError localError = new AIToolError(AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR);
                            localError.mRefCode = -102;
                            notifyFailedAndClear(localError);
                        }
                        break;
                    // Ignores fetches for any id other than the current job, as the status step
                    // does.
                    case FETCHRESULT:
                        if (!mProcessingUUID.equals(msg.obj)) break;
                        // Image jobs use a native call that returns the bytes directly and reports
                        // its code through ImageResult.error instead of JSON.
                        if (mIsImageResult) {
                            ImageResult imageResult = new ImageResult();
                            byte[] result = request_image_processed_jni((String) msg.obj, imageResult);
                            int errCode = imageResult.error;
                            if (errCode == 0) {
                                // Stored under "<md5>_<type>.jpg" in the processed folder.
                                if (mIsCacheResult) {
                                    cacheImageResult(result, mProcessingMD5 + "_" + mProcessingType);
                                }
                                InpaintResult inpaintResult = new InpaintResult();
                                inpaintResult.uuid = (String) msg.obj;
                                // Decodes the returned bytes into a Bitmap and wraps it with the
                                // job id, so the caller can reuse that uuid later with
                                // inPaintNext.
                                inpaintResult.output = BitmapFactory.decodeByteArray(result, 0, result.length);
                                notifyImageSuccessAndClear(inpaintResult);
                            } else {
                                AIToolError aiError = internalError2Public(errCode);
                                // A network-class error refetches after one second while retries
                                // remain; otherwise the job fails.
                                if (aiError.mCode == AIToolError.AIToolErrorCode.AITOOL_NETWORK_ERROR
                                        && mRetry < MAXRETRY) {
                                    mRetry += 1;
                                    fetchResult((String) msg.obj, 1000);
                                } else {
                                    notifyFailedAndClear(internalError2Public(imageResult.error));
                                }
                            }
                            break;
                        }
                        // Text jobs read the JSON "data" field as the result string and, when
                        // caching is on, save it as "<md5>_<type>.txt" before reporting success.
                        try {
                            String result = request_image_result_jni((String) msg.obj);
                            JSONObject jsonResult = new JSONObject(result);
                            int errCode = jsonResult.getInt("result");
                            if (errCode == 0) {
                                String resultData = jsonResult.getString("data");
                                if (mIsCacheResult) {
                                    cacheResult(resultData, mProcessingMD5 + "_" + mProcessingType);
                                }
                                notifySuccessAndClear(resultData);
                            } else {
                                AIToolError aiError = internalError2Public(errCode);
                                if (aiError.mCode == AIToolError.AIToolErrorCode.AITOOL_NETWORK_ERROR
                                        && mRetry < MAXRETRY) {
                                    mRetry += 1;
                                    fetchResult((String) msg.obj, 1000);
                                } else {
                                    notifyFailedAndClear(aiError);
                                }
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            final AIToolError localError = new AIToolError(AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR);
                            localError.mRefCode = -102;
                            notifyFailedAndClear(localError);
                        }
                        break;
                    // Tells the server to drop the job; the reply is parsed but its code is
                    // ignored, and nothing is reported to the listener because cancelProcess
                    // already cleared the flag.
                    case CANCELPROCESS:
                        try {
                            String result = request_image_cancel_jni((String) msg.obj);
                            JSONObject jsonResult = new JSONObject(result);
                            jsonResult.getInt("result");
                        } catch (JSONException jsonException) {}
                        break;
                    // Deletes leftover img_/msk_ temp files and upload records older than one
                    // hour.
                    case CLEARCACHE:
                        clearCachedImages();
                        clearInvalidRequestCache();
                        break;
                    // Deletes every cached .jpg and .txt result in the processed folder, skipping
                    // subfolders.
                    case CLEARPROCESSED:
                        File[] processedDir = new File(mCachePath + "/processed/").listFiles();
                        if (processedDir == null) break;
                        for (File file: processedDir) {
                            if (file.isDirectory()) continue;
                            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".txt"))
                                file.delete();
                        }
                        break;
                }
            }
        };
    };

    /**
     * Runs the deletion on the background thread, after any messages already queued ahead of it.
     */
    public void clearProcessedImages() {
        Message message = Message.obtain();
        message.what = CLEARPROCESSED;
        mHandler.sendMessage(message);
    }

    /**
     * Queues the cache cleanup before quitting; quitSafely still delivers messages already due, so
     * the cleanup runs, while delayed polls and fetches are dropped. The instance cannot process
     * jobs afterwards.
     */
    public void releaseAndClean() {
        clearCache();
        mProcessing = false;
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
    }

    /*
     * Server URL api settings
     * @param base base server url used by the native requests
     */
    public void updateBaseUrl(String base) {
        // Passes the base address straight to the native layer; it takes effect for later
        // requests.
        update_base_url_jni(base);
    }
    /*
     * Face Mesh API
     * Get face keypoints in source image
     * @param source Bitmap to be processed
     * @result immediate error code, AITOOL_SUCCESS once the FACEMESHFIRST task is pushed into the processing queue.
     */
    public AIToolError.AIToolErrorCode faceMesh(Bitmap source) {
        // The busy check is not atomic with the flag set below, so concurrent callers on different
        // threads could both pass it; call from one thread.
        if (mProcessing) {
            return AIToolError.AIToolErrorCode.AITOOL_BUSY;
        }
        if (source == null || source.isRecycled()) {
            return AIToolError.AIToolErrorCode.AITOOL_IMAGE_INVALID;
        }
        // Resets every per-job field so nothing from a previous job (id, retries, MD5) leaks into
        // this one.
        mProcessingUUID = "";
        mProcessing = true;
        // Start time for the 35-second timeout checked by checkStatus.
        mProcessTime = new Date().getTime();
        mRetry = 0;
        mProcessingMD5 = "";
        mProcessingType = "facemesh";
        mIsImageResult = false;
        // Face-mesh results are text and are cached by image MD5, unlike inpainting results which
        // are images and are not cached.
        mIsCacheResult = true;
        Message message = Message.obtain();
        message.what = FACEMESHFIRST;
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", source);
        message.setData(bundle);
        // sendMessage returns false when the looper has quit, e.g. after releaseAndClean, and the
        // job is then reported as a thread failure, though mProcessing remains set.
        if (mHandler.sendMessage(message)) {
            return AIToolError.AIToolErrorCode.AITOOL_SUCCESS;
        }
        return AIToolError.AIToolErrorCode.AITOOL_IMAGE_THREAD_FAIL;
    }

    /*
     * InPaint API
     * Remove elements with supplied mask
     * @param source Bitmap to be processed
     * @param mask Mask Bitmap
     * @result immediate error code, AITOOL_SUCCESS once the INPAINTFIRST task is pushed into the processing queue.
     */
    public AIToolError.AIToolErrorCode inPaintFirst (Bitmap source, Bitmap mask) {
        if (mProcessing) {
            return AIToolError.AIToolErrorCode.AITOOL_BUSY;
        }
        if (source == null || source.isRecycled() || mask == null || mask.isRecycled()) {
            return AIToolError.AIToolErrorCode.AITOOL_IMAGE_INVALID;
        }
        mProcessingUUID = "";
        mProcessing = true;
        mProcessTime = new Date().getTime();
        mRetry = 0;
        mProcessingMD5 = "";
        mProcessingType = "inpaint";
        // Inpaint results are fetched as image bytes and are never written to the processed cache.
        mIsImageResult = true;
        mIsCacheResult = false;
        Message message = Message.obtain();
        message.what = INPAINTFIRST;
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", source);
        bundle.putParcelable("mask", mask);
        message.setData(bundle);
        if (mHandler.sendMessage(message)) {
            return AIToolError.AIToolErrorCode.AITOOL_SUCCESS;
        }
        return AIToolError.AIToolErrorCode.AITOOL_IMAGE_THREAD_FAIL;
    }

    /*
     * InPaint API
     * Remove elements with supplied mask
     * @param uuid Token of an already uploaded image
     * @param mask Mask Bitmap
     * @result immediate error code, AITOOL_SUCCESS once the INPAINTFIRST task is pushed into the processing queue.
     */
    public AIToolError.AIToolErrorCode inPaintNext (String uuid, Bitmap mask) {
        // Reuses an uploaded image by its uuid, so only the new mask is sent; the uuid must be
        // non-empty.
        if (mProcessing) {
            return AIToolError.AIToolErrorCode.AITOOL_BUSY;
        }
        if (uuid == null || uuid.length() == 0) {
            return AIToolError.AIToolErrorCode.AITOOL_PARAM_INVALID;
        }
        if (mask == null || mask.isRecycled()) {
            return AIToolError.AIToolErrorCode.AITOOL_IMAGE_INVALID;
        }
        mProcessingUUID = "";
        mProcessing = true;
        mProcessTime = new Date().getTime();
        mRetry = 0;
        mProcessingMD5 = "";
        mProcessingType = "inpaint";
        mIsImageResult = true;
        mIsCacheResult = false;
        Message message = Message.obtain();
        // Posts INPAINTFIRST with a "uuid" entry, which makes the handler skip the upload and go
        // straight to writing the mask.
        message.what = INPAINTFIRST;
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putParcelable("mask", mask);
        message.setData(bundle);
        if (mHandler.sendMessage(message)) {
            return AIToolError.AIToolErrorCode.AITOOL_SUCCESS;
        }
        return AIToolError.AIToolErrorCode.AITOOL_IMAGE_THREAD_FAIL;
    }

    /**
     * Clears the flag first so every later step and callback of this job is suppressed; a server
     * cancel is sent only when the processing id is already known, i.e. after the processing
     * request succeeded.
     */
    public void cancelProcess() {
        if (mProcessing) {
            mProcessing = false;
            if (mProcessingUUID.length() > 0) {
                Message message = Message.obtain();
                message.what = CANCELPROCESS;
                message.obj = mProcessingUUID;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Hands the next step back to the handler queue instead of calling it inline, so a cancel
     * between steps can stop the job.
     */
    private void requestInPaint(String uuid, String maskPath) {
        if (!mProcessing) {
            return;
        }
        Message message = Message.obtain();
        message.what = INPAINT;
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("mskPath", maskPath);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    private void requestFaceMesh(String uuid) {
        if (!mProcessing) {
            return;
        }
        Message message = Message.obtain();
        message.what = FACEMESH;
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Returns the server uuid of the image at path, reusing a stored record for the same MD5 when
     * it is under an hour old; returns null after reporting an error when the upload fails.
     */
    private String requestUpload(String path) throws Exception {
        RequestCache cache = checkValidRequestCache(mProcessingMD5 + "_upload");
        String uuid = null;
        if (cache != null) {
            uuid = cache.getReqId();
        } else {
            String result = request_image_upload_jni(mContext, path);

            JSONObject jsonResult = new JSONObject(result);
            int errCode = jsonResult.getInt("result");
            if (errCode == 0) {
                uuid = jsonResult.getString("uuid");
                // Records the upload under "<md5>_upload" so another job with the same image bytes
                // can skip the upload within the hour.
                saveRequestCache(uuid, "upload", path, mProcessingMD5 + "_upload");
            } else {
                notifyFailedAndClear(internalError2Public(errCode));
                return null;
            }
        }
        return uuid;
    }

    /**
     * Schedules the next status poll one second ahead, unless the job was cancelled or has run
     * longer than PROCESSTIMEOUT, in which case it fails with AITOOL_TIMEOUT.
     */
    private void checkStatus(String uuid) {
        if (!mProcessing) {
            return;
        }
        final Date current = new Date();
        // For example, a job started at t=0 whose poll comes due at t=36000 exceeds 35000 ms and
        // ends with a timeout.
        if (current.getTime() - mProcessTime > PROCESSTIMEOUT) {
            AIToolError aiError = new AIToolError(AIToolError.AIToolErrorCode.AITOOL_TIMEOUT);
            notifyFailedAndClear(aiError);
            return;
        }
        Message message = Message.obtain();
        message.what = CHECKSTATUS;
        message.obj = uuid;
        mHandler.sendMessageDelayed(message, CHECKINTERVAL);
    }

    /**
     * Queues the result fetch, immediately when delay is 0 or less (first attempt) and after delay
     * ms on retries.
     */
    private void fetchResult(String uuid, long delay) {
        if (!mProcessing) {
            return;
        }
        Message message = Message.obtain();
        message.what = FETCHRESULT;
        message.obj = uuid;
        if (delay <= 0) {
            mHandler.sendMessage(message);
        } else {
            mHandler.sendMessageDelayed(message,delay);
        }
    }

    // ############################
    // Processed Result Caching
    // ############################

    private void cacheImageResult(byte[] data, String type) {
        // An empty key writes nothing; the file is overwritten if it already exists.
        if (type.length() == 0) return;
        File cacheDir = new File(mCachePath + "/processed/", type + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(cacheDir);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cacheResult(String result, String type) {
        if (type.length() == 0) return;
        File cacheDir = new File(mCachePath + "/processed/", type + ".txt");
        try {
            FileOutputStream fos = new FileOutputStream(cacheDir);
            fos.write(result.getBytes(StandardCharsets.UTF_8));
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Bitmap checkCachedImageResult(String type) {
        if (type.length() == 0) return null;
        File cacheFile = new File(mCachePath + "/processed/", type + ".jpg");
        if (cacheFile.exists()) {
            return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        } else {
            return null;
        }
    }

    /**
     * Returns the stored text result for the key, or null when absent or unreadable, which the
     * caller treats as a cache miss.
     */
    private String checkCachedResult(String type) {
        if (type.length() == 0) return null;
        File cacheFile = new File(mCachePath + "/processed/", type + ".txt");
        if (cacheFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(cacheFile);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                return new String(buffer, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    // ############################
    // saveTmpFile
    // ############################

    private String saveTmpFile(Bitmap bitmap) throws Exception {
        // Writes the bitmap as JPEG at quality 75; the MD5 is taken over these compressed bytes,
        // so the same pixels give the same key only if they compress identically.
        File tmp = File.createTempFile("img_", ".jpg");
        FileOutputStream tmpOut = new FileOutputStream(tmp);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, tmpOut);
        } finally {
            tmpOut.close();
        }
        // A null hash (file unreadable) is turned into an IOException so the caller reports a -103
        // local error.
        String md5 = getFileMD5(tmp);
        if (md5 == null) {
            throw new IOException();
        }
        // Sets the job's cache key as a side effect; later lookups in the same job depend on this
        // having run first.
        mProcessingMD5 = md5;
        String path = tmp.getAbsolutePath();
        return path;
    }

    // ############################
    // saveRequestCache
    // removeRequestCache
    // checkValidRequestCache
    // clearCache
    // ############################

    private void saveRequestCache(String requestId, String requestType, String requestFile, String type) {
        // Serializes a RequestCache object into "<key>.txt" under the request folder; write
        // failures are only logged, so the upload still succeeds without a record.
        File cacheDir = new File(mCachePath + "/request/", type + ".txt");
        final RequestCache cache = new RequestCache(requestId, requestType, requestFile);
        try {
            FileOutputStream fos = new FileOutputStream(cacheDir.getAbsolutePath());
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(cache);
            oos.close();
            fos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void removeRequestCache(String type) {
        File cacheDir = new File(mCachePath + "/request/", type + ".txt");
        if (!cacheDir.exists()) return;
        try {
            cacheDir.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored record for the key when it is younger than RESULTKEEPTIME, judged by the
     * record's own date; an expired or unreadable record file is deleted and null is returned.
     */
    private RequestCache checkValidRequestCache(String type) {
        File reqDir = new File(mCachePath + "/request/", type + ".txt");
        if (reqDir.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(reqDir.getAbsolutePath());
                ObjectInputStream ois = new ObjectInputStream(fis);
                final RequestCache cache = (RequestCache)(ois.readObject());

                if (cache != null) {
                    final Date now = new Date();
                    // For example, a record dated at t and read at t + 3600000 ms or later counts
                    // as expired.
                    if (cache.getReqDate().getTime() + RESULTKEEPTIME <= now.getTime()) {
                        reqDir.delete();
                        return null;
                    }
                }

                return cache;
            } catch (Exception ex) {
                reqDir.delete();
                ex.printStackTrace();
                return null;
            } finally {
                CloseUtils.closeIOQuietly(fis);
            }
        }
        return null;
    }

    /**
     * Runs on the handler thread like every other file operation, so it does not race with a job's
     * own cache reads and writes.
     */
    private void clearCache() {
        Message message = Message.obtain();
        message.what = CLEARCACHE;
        mHandler.sendMessage(message);
    }

    /**
     * Only files with the img_/.jpg or msk_/.png name patterns used for temp files are removed;
     * other cache files are kept.
     */
    private void clearCachedImages() {
        File[] cacheDir = mContext.getCacheDir().listFiles();
        if (cacheDir == null) return;
        for (File file: cacheDir) {
            if (file.isDirectory()) continue;
            if (file.getName().startsWith("img_") && file.getName().endsWith(".jpg")) {
                file.delete();
            } else if (file.getName().startsWith("msk_") && file.getName().endsWith(".png")) {
                file.delete();
            }
        }
    }

    /**
     * Unlike checkValidRequestCache, age here comes from the file's modification time, so records
     * older than one hour are removed without being read.
     */
    private void clearInvalidRequestCache() {
        File[] requestDir = new File(mCachePath + "/request/").listFiles();
        if (requestDir == null) return;
        for (File file: requestDir) {
            if (file.isDirectory()) continue;
            if (file.getName().endsWith(".txt")) {
                final Date fileTime = new Date(file.lastModified());
                if (new Date().getTime() - fileTime.getTime() >= RESULTKEEPTIME) {
                    file.delete();
                }
            }
        }
    }

    // ############################
    // error handling
    // ############################

    private void notifyFailedAndClear(AIToolError error) {
        // The listener is called only while the job is active, so a cancelled job's late result is
        // dropped silently; the state reset below runs either way.
        if (mProcessing && mToolProcessListener != null) {
            mToolProcessListener.onError(error);
        }
        // Clearing the flag here is what lets the next public call start a new job.
        mProcessing = false;
        mProcessTime = 0;
        mRetry = 0;
    }

    private void notifySuccessAndClear(String result) {
        if (mProcessing && mToolProcessListener != null) {
            mToolProcessListener.onSuccess(result);
        }
        mProcessing = false;
        mProcessTime = 0;
        mRetry = 0;
    }

    private void notifyImageSuccessAndClear(BaseResult result) {
        if (mProcessing && mToolProcessListener != null) {
            mToolProcessListener.onImageSuccess(result);
        }
        mProcessing = false;
        mProcessTime = 0;
        mRetry = 0;
    }

    /**
     * Uses the external cache folder when storage is mounted or built in, otherwise the internal
     * cache folder.
     */
    private String getCachePath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * Maps a raw code to a public category by range and keeps the raw value in mRefCode: e.g. 1012
     * gives SERVER_ERROR, 404 gives HTTP_ERROR, -5 gives LOCAL_ERROR, and 7 gives NETWORK_ERROR.
     */
    public AIToolError internalError2Public(int errCode) {
        AIToolError.AIToolErrorCode aiCode =  AIToolError.AIToolErrorCode.AITOOL_UNKNOWN_ERROR;
        if (errCode >= 1000) {
            aiCode = AIToolError.AIToolErrorCode.AITOOL_SERVER_ERROR;
        } else if (errCode >= 200) {
            aiCode = AIToolError.AIToolErrorCode.AITOOL_HTTP_ERROR;
        } else if (errCode < 0) {
            aiCode = AIToolError.AIToolErrorCode.AITOOL_LOCAL_ERROR;
        } else {
            // Covers 0 to 199; callers only pass nonzero codes, so in practice 1 to 199, the only
            // range that is retried.
            aiCode = AIToolError.AIToolErrorCode.AITOOL_NETWORK_ERROR;
        }
        AIToolError aiError = new AIToolError(aiCode);
        aiError.mRefCode = errCode;
        return aiError;
    }

    /**
     * Hashes the file in 1024-byte chunks and returns lowercase hex, or null when the path is not
     * a regular file or reading fails.
     */
    private static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * Returns null for a null or empty array; an MD5 digest of 16 bytes gives 32 characters.
     */
    private static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a negative byte into 0 to 255, e.g. byte -1 becomes 255 and prints as
            // "ff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, so byte 0x0A gives "0a" rather than "a", keeping each byte
            // at two characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Native request functions; all but the base-address setter and the image fetch return a JSON
     * string with an integer "result" field.
     */
    private native void update_base_url_jni(String base);
    private native String request_image_upload_jni(Context context, String path);
    private native String request_image_facemesh_jni(Context context, String uuid);
    private native String request_image_inpaint_jni(Context context, String uuid, String mask);
    private native String request_image_status_jni(String uuid);
    private native byte[] request_image_processed_jni(String uuid, ImageResult imgRet);
    private native String request_image_result_jni(String uuid);
    private native String request_image_cancel_jni(String uuid);

    static {
        // Loads the native library when the class is first loaded, before any native method can be
        // called; a missing library makes class loading fail.
        System.loadLibrary("aiimage");
    }
}
