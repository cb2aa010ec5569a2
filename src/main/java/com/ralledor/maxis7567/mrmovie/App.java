/*
 * Sets up app-wide upload notifications. When the process starts, onCreate registers a
 * high-importance notification channel and then initializes the upload service library with that
 * channel's id. It also installs a factory that builds each upload's notification config. The
 * notificationChannelID field ties these together, so the channel, the service and every config
 * use the same value.
 */
package com.ralledor.maxis7567.mrmovie;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;

import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.UploadNotificationAction;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadNotificationStatusConfig;

public class App extends Application {

    private String notificationChannelID = "uploader";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before initialize so that, on API 26 and up, the channel the configs name already
        // exists when the first upload posts a notification.
        createNotificationChannel();
        UploadServiceConfig.initialize(this,notificationChannelID,false);
        UploadServiceConfig.setNotificationConfigFactory(new Function2<Context, String, UploadNotificationConfig>() {
            @Override
            public UploadNotificationConfig invoke(Context context, String s) {
                // One status config with the app name as title, an empty message, the placeholder
                // image as icon, the primary color and an empty action list.
                UploadNotificationStatusConfig commonConfig = new UploadNotificationStatusConfig(
                        "MrMovie",
                        "",
                        R.drawable.img_user_placholder,getResources().getColor(R.color.primary),null,null,new ArrayList<UploadNotificationAction>(),true,true, null
                );

                // The same status config fills each of the four status slots, so every upload
                // state shows the same title, icon and color.
                return new UploadNotificationConfig(
                        notificationChannelID,
                        false,
                        commonConfig,
                        commonConfig,
                        commonConfig,
                        commonConfig
                );
            }
        });
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Uploader";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(notificationChannelID, name, importance);

            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
