// Stand-in for the upload service library's 4.x MultipartUploadRequest (only 3.3 is served): posts
// files as multipart/form-data on a background thread, shows progress and result as a notification
// and reports to the observer on the main thread.
package net.gotev.uploadservice.protocols.multipart;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.*;
import net.gotev.uploadservice.exceptions.UploadError;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class MultipartUploadRequest {
    private final Context context;
    private final String serverUrl;
    private final String uploadId = UUID.randomUUID().toString();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String[]> files = new ArrayList<>(); // {file: or content: URI, form field}
    private String method = "POST";
    private UploadNotificationConfig config;

    public MultipartUploadRequest(Context context, String serverUrl) {
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest setMethod(String method) { this.method = method; return this; }

    public MultipartUploadRequest addHeader(String name, String value) { headers.put(name, value); return this; }

    public MultipartUploadRequest addFileToUpload(String fileUri, String parameterName) {
        files.add(new String[]{fileUri, parameterName});
        return this;
    }

    /** Starts the upload; once owner is destroyed only onCompletedWhileNotObserving is called. */
    public String subscribe(Context ctx, LifecycleOwner owner, RequestObserverDelegate delegate) {
        config = UploadServiceConfig.getNotificationConfig(context, uploadId);
        UploadInfo info = new UploadInfo(uploadId);
        // Unlike the library, this stub calls onProgress only once, before any bytes are sent.
        // UploadInfo carries no byte counts, and the notification shows an indeterminate bar
        // rather than a percentage.
        main.post(() -> {
            if (config != null) notify(config.getProgress(), true);
            delegate.onProgress(ctx, info);
        });
        // Unlike the library, which runs uploads in its own background service, this stub uploads
        // on a plain thread that nothing keeps alive.
        new Thread(() -> {
            ServerResponse response = null;
            Throwable error = null;
            try {
                response = send();
                if (response.getCode() / 100 != 2) error = new UploadError(response);
            } catch (Exception e) {
                error = e;
            }
            ServerResponse r = response;
            Throwable e = error;
            main.post(() -> {
                if (config != null) notify(e == null ? config.getSuccess() : config.getError(), false);
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    delegate.onCompletedWhileNotObserving();
                    return;
                }
                if (e == null) delegate.onSuccess(ctx, info, r);
                else delegate.onError(ctx, info, e);
                delegate.onCompleted(ctx, info);
            });
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private ServerResponse send() throws IOException {
        String boundary = "----Boundary" + UUID.randomUUID().toString().replace("-", "");
        // This stub reads every file fully into one in-memory body before connecting, whereas the
        // library streams file contents to the connection.
        byte[] body = body(boundary);
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            try (OutputStream os = conn.getOutputStream()) { os.write(body); }
            int code = conn.getResponseCode();
            try (InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                return new ServerResponse(code, is == null ? new byte[0] : is.readAllBytes());
            }
        } finally {
            conn.disconnect();
        }
    }

    private byte[] body(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] file : files) {
            Uri uri = Uri.parse(file[0]);
            String name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
            String type = context.getContentResolver().getType(uri);
            if (type == null) type = URLConnection.guessContentTypeFromName(name);
            if (type == null) type = "application/octet-stream";
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[1] + "\"; filename=\""
                    + name.replace("\"", "_") + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) throw new IOException("Cannot open " + uri);
                out.write(in.readAllBytes());
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /** Posts (or replaces) this upload's notification; while running it shows an indeterminate bar. */
    private void notify(UploadNotificationStatusConfig status, boolean running) {
        if (status == null) return;
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, config.getNotificationChannelId())
                .setContentTitle(status.getTitle())
                .setContentText(status.getMessage())
                .setSmallIcon(status.getIconResourceID())
                .setColor(status.getIconColorInt())
                .setOngoing(running)
                .setOnlyAlertOnce(true);
        if (running) b.setProgress(0, 0, true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(uploadId.hashCode(), b.build());
    }
}
