package host;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.mrmovie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in and the app from its launcher, waits
 * until the home screen has its rows, prints the texts it shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = Host.startBackend();
        try {
            Activity main = Host.launch();
            RecyclerView row = main.findViewById(R.id.frag_home_top_movies_rec);
            Host.idleUntil(() -> row.getAdapter() != null && row.getChildCount() > 0);
            Host.idleFor(500);
            View screen = main.getWindow().getDecorView();
            System.out.println("== " + main.getClass().getSimpleName() + " ==");
            for (String text : Host.texts(screen)) System.out.println(text);
            Host.png(screen, new File("target/start.png"));
            System.out.println("== picture: target/start.png ==");
        } finally {
            backend.stop();
        }
    }
}
