package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.ralledor.maxis7567.mrmovie.R;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The device's part for the app under Robolectric, its host here: starts the backend stand-in
 * where base_url points, launches the manifest's launcher activity, starts the activities the app
 * asks for, runs the main looper until a condition holds, and reads or draws what a screen shows.
 * Used by StartApp (the README's start command) and by the tests.
 */
public class Host {

    public static BackendServer startBackend() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        return BackendServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
    }

    /** Opens the app as a launcher would, on a network with internet and no VPN. */
    public static Activity launch() {
        network(false);
        return start(launcherIntent());
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Puts the device on Wi-Fi with internet, through a VPN when asked. */
    public static void network(boolean vpn) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (vpn) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * Starts the activity the intent names, then each app activity started from there in turn, and
     * gives the last one. Intents for outside apps (no component) are left for the caller to read.
     */
    public static Activity start(Intent intent) {
        // a device creates the providers its manifest declares; Robolectric leaves that to the host
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity current = null;
        while (intent != null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idleFor(50);
            intent = nextAppActivity();
        }
        return current;
    }

    /** The next activity of this app that was asked for, taken off the list; null when none. */
    public static Intent nextAppActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper (Volley and Picasso answer on it) until done holds, for up to 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            idleFor(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper with its clock moved on, so frames are laid out and drawn. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts shown under root, top to bottom and, on one line, right to left. */
    public static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        views.sort((a, b) -> a.getLocationOnScreen()[1] != b.getLocationOnScreen()[1]
                ? a.getLocationOnScreen()[1] - b.getLocationOnScreen()[1]
                : b.getLocationOnScreen()[0] - a.getLocationOnScreen()[0]);
        List<String> texts = new ArrayList<>();
        for (View view : views) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    private static void collect(View view, List<View> shown) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) shown.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    /** The view with that id in a window the activity added itself, as the app's dialogs do; or null. */
    public static View dialogView(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.findViewById(id) != null) return root.findViewById(id);
        }
        return null;
    }

    /** Draws root as laid out into a PNG file. */
    public static void png(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
