import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import evriro.videocalling.liveprank.R;
import evriro.videocalling.liveprank.StartActivity;
import server.AppListServer;

/**
 * The start command (README: mvn test -Dtest=AppLauncher), not a test: runs the app in its host,
 * Robolectric, as Android would launch it, with the app-list server of stubs/run and a media-info
 * provider in place of the device's media decoder. It prints what the start screen shows and draws
 * it into target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        HttpServer server = AppListServer.start(AppListServer.DEFAULT_DATA, AppListServer.PORT);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.gv_apps);
            View notFound = activity.findViewById(R.id.not_found);
            // Waits, at most ten seconds, for the list and then for the icons it names.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (notFound.getVisibility() == View.VISIBLE || grid.getChildCount() > 0 && iconsShown(grid))
                    break;
            }
            if (notFound.getVisibility() == View.VISIBLE)
                System.out.println("Start screen: " + ((TextView) notFound).getText());
            for (int i = 0; i < grid.getChildCount(); i++)
                System.out.println("Start screen app: " + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_app_name)).getText());

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop(0);
        }
    }

    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv_app_logo)).getDrawable() == null)
                return false;
        return true;
    }
}
