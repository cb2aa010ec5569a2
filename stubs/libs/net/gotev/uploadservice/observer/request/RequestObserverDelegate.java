// Stand-in for the upload service library's 4.x RequestObserverDelegate (only 3.3 is served):
// the callbacks an upload makes on the main thread.
package net.gotev.uploadservice.observer.request;

import android.content.Context;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;

public interface RequestObserverDelegate {
    void onProgress(Context context, UploadInfo uploadInfo);

    void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse);

    void onError(Context context, UploadInfo uploadInfo, Throwable exception);

    void onCompleted(Context context, UploadInfo uploadInfo);

    /** Called instead of onSuccess/onError/onCompleted when the observer's lifecycle is destroyed. */
    void onCompletedWhileNotObserving();
}
