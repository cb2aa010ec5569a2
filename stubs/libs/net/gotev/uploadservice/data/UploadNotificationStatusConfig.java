// Stand-in for the upload service library's 4.x UploadNotificationStatusConfig (only 3.3 is
// served): the title, message, icon and colour of an upload's notification in one state.
package net.gotev.uploadservice.data;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class UploadNotificationStatusConfig {
    private final String title, message;
    private final int iconResourceID, iconColorInt;

    public UploadNotificationStatusConfig(String title, String message, int iconResourceID, int iconColorInt,
                                          Bitmap largeIcon, PendingIntent clickIntent,
                                          ArrayList<UploadNotificationAction> actions, boolean clearOnAction,
                                          boolean autoClear, PendingIntent onDismissed) {
        this.title = title;
        this.message = message;
        this.iconResourceID = iconResourceID;
        this.iconColorInt = iconColorInt;
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public int getIconResourceID() { return iconResourceID; }
    public int getIconColorInt() { return iconColorInt; }
}
