/*
 * Robolectric tests for StartActivity against a local AppListServer. They cover fetching the app
 * list and showing it, the same-day cache kept in preferences, the not-found view, and where taps
 * on an app or on the background lead. launch serves the given JSON, or runs no server at all,
 * then builds the activity and waits for its progress bar to hide.
 */
package evriro.videocalling.liveprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * At most one server runs at a time. It is stopped after each test and before each launch.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /** Serves the given apps (none: no server), launches the start screen and waits for its list. */
    private StartActivity launch(String apps) throws Exception {
        // The port is fixed, so a running server must stop before a new one can bind to it.
        stopServer();
        server = null;
        // A null app list means no server runs, so the request fails and only a cached list can
        // fill the grid.
        if (apps != null) {
            Path data = Files.createTempFile("apps", ".json");
            Files.write(data, apps.getBytes());
            server = AppListServer.start(data, AppListServer.PORT);
        }
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Polls up to 100 times at 50 ms, about five seconds. The real sleep gives the request
        // time to run, and idling the looper delivers whatever it posted.
        for (int i = 0; i < 100 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String names(StartActivity activity) {
        List<CharSequence> names = new ArrayList<>();
        // Builds each row through the adapter, so the names are read whether or not the grid has
        // laid out its children.
        for (int i = 0; i < activity.appGrid.getAdapter().getCount(); i++)
            names.add(((TextView) activity.appGrid.getAdapter().getView(i, null, activity.appGrid)
                    .findViewById(R.id.tv_app_name)).getText());
        return names.toString();
    }

    @Test
    public void fetchShowsOtherAppsAndSameDayRelaunchUsesTheCache() throws Exception {
        StartActivity first = launch(new String(Files.readAllBytes(AppListServer.DEFAULT_DATA)));
        assertEquals("[Red Runner, Purple Puzzle]", names(first));
        assertEquals(first.todayDate, first.prefs.getString("todaydate", ""));
        // The stored list leaves out the app's own package.
        assertFalse(first.prefs.getString("applist", "").contains(first.getPackageName()));

        // No server is running, so these names can only come from the list cached earlier on the
        // same day.
        assertEquals("[Red Runner, Purple Puzzle]", names(launch(null)));
    }

    @Test
    public void statusOtherThanOneOrFailedRequestShowsNotFound() throws Exception {
        // "[]" contains no "{", so the server answers with status "0" and the not-found view is
        // shown.
        assertEquals(View.VISIBLE, launch("[]").notFoundView.getVisibility());
        assertEquals(View.VISIBLE, launch(null).notFoundView.getVisibility());
    }

    @Test
    public void tapOnAppOpensMarketElseWebPageAndNothingForNullPackage() throws Exception {
        // App A has a real package, while app B's package is the text "null".
        StartActivity activity = launch("[{\"name\":\"A\",\"icon_link\":\"\",\"package\":\"com.example.a\"},"
                + "{\"name\":\"B\",\"icon_link\":\"null\",\"package\":\"null\"}]");
        GridView grid = activity.appGrid;
        grid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.a", shadowOf(activity).getNextStartedActivity().getDataString());
        // The package "null" starts nothing.
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        String web = "http://play.google.com/store/apps/details?id=com.example.a";
        // With checkActivities on, starting an intent that nothing resolves throws. The market
        // link is unresolved here, so the tap falls back to the registered web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        grid.performItemClick(null, 0, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapOnBackgroundOpensMainActivity() throws Exception {
        StartActivity activity = launch(null);
        // A tap on the background opens MainActivity and finishes the start screen.
        activity.startLayout.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
