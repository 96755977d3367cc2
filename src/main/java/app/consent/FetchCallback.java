package app.consent;

/** How a fetch of the remote config ended. */
public interface FetchCallback {
    void onNoChange();

    void onActivateCompleted(boolean cached);

    void onFetchFailed(boolean willRetry);

    void onFetchSucceeded();
}
