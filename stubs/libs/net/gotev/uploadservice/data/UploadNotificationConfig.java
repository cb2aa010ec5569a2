// Stand-in for the upload service library's 4.x UploadNotificationConfig (only 3.3 is served):
// an upload's notification channel and its per-state texts and icons.
package net.gotev.uploadservice.data;

public class UploadNotificationConfig {
    private final String notificationChannelId;
    private final UploadNotificationStatusConfig progress, success, error;

    public UploadNotificationConfig(String notificationChannelId, boolean isRingToneEnabled,
                                    UploadNotificationStatusConfig progress, UploadNotificationStatusConfig success,
                                    UploadNotificationStatusConfig error, UploadNotificationStatusConfig cancelled) {
        this.notificationChannelId = notificationChannelId;
        this.progress = progress;
        this.success = success;
        this.error = error;
    }

    public String getNotificationChannelId() { return notificationChannelId; }
    public UploadNotificationStatusConfig getProgress() { return progress; }
    public UploadNotificationStatusConfig getSuccess() { return success; }
    public UploadNotificationStatusConfig getError() { return error; }
}
