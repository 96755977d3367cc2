package org.cyvirix.aiimage;

/** Why an AI image job failed, with the server's or the client's reference code. */
public class AIImageError {
    public enum AIImageErrorCode {
        AIIMAGE_SUCCESS, AIIMAGE_BUSY, AIIMAGE_IMAGE_INVALID, AIIMAGE_PARAM_INVALID, AIIMAGE_IMAGE_THREAD_FAIL,
        AIIMAGE_TIMEOUT, AIIMAGE_HTTP_ERROR, AIIMAGE_NETWORK_ERROR, AIIMAGE_SERVER_ERROR, AIIMAGE_LOCAL_ERROR,
        AIIMAGE_UNKNOWN_ERROR
    }

    public AIImageErrorCode mCode;
    public int mRefCode;

    public AIImageError(AIImageErrorCode code) {
        mCode = code;
    }
}
