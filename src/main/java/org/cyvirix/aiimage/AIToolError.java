package org.cyvirix.aiimage;

/** Why an AI tool job failed, with the server's or the client's reference code. */
public class AIToolError {
    public enum AIToolErrorCode {
        AITOOL_SUCCESS, AITOOL_BUSY, AITOOL_IMAGE_INVALID, AITOOL_PARAM_INVALID, AITOOL_IMAGE_THREAD_FAIL,
        AITOOL_TIMEOUT, AITOOL_HTTP_ERROR, AITOOL_NETWORK_ERROR, AITOOL_SERVER_ERROR, AITOOL_LOCAL_ERROR,
        AITOOL_UNKNOWN_ERROR
    }

    public AIToolErrorCode mCode;
    public int mRefCode;

    public AIToolError(AIToolErrorCode code) {
        mCode = code;
    }
}
