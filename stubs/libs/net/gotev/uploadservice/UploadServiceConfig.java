// Stand-in for the upload service library's 4.x UploadServiceConfig (only 3.3, with another API,
// is served): holds the factory that gives each upload (by id) its notification config.
package net.gotev.uploadservice;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.functions.Function2;
import net.gotev.uploadservice.data.UploadNotificationConfig;

public class UploadServiceConfig {
    private static Function2<Context, String, UploadNotificationConfig> notificationConfigFactory;

    /** Nothing to start: each upload runs on its own thread (no service). */
    public static void initialize(Application context, String defaultNotificationChannel, boolean debug) {
    }

    public static void setNotificationConfigFactory(Function2<Context, String, UploadNotificationConfig> factory) {
        notificationConfigFactory = factory;
    }

    /** The factory's config for this upload id, or null (no notification) when no factory is set. */
    public static UploadNotificationConfig getNotificationConfig(Context context, String uploadId) {
        return notificationConfigFactory == null ? null : notificationConfigFactory.invoke(context, uploadId);
    }
}
