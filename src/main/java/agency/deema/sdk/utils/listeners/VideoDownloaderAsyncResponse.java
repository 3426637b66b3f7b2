/*
 * Progress, finish and error callbacks that a video download reports.
 */
package agency.deema.sdk.utils.listeners;

/**
 * Delegate of VideoDownloader.
 */
public interface VideoDownloaderAsyncResponse {
    void onError(String error);

    void onFinish();

    void updateProgress(int progress);
}
