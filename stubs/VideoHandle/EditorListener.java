/*
 * Stand-in for the video editor library (not served): each call becomes one command of Debian's
 * ffmpeg, run off the main thread; the listener hears success or failure. See README.md.
 */
package VideoHandle;

public interface EditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
