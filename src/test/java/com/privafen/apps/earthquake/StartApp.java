/*
 * Runs the whole first start as a single test. It starts the feed server for the duration of a
 * try-with-resources block, launches the main activity without accepting the EULA, and saves a
 * screenshot with the EULA dialog. It then accepts the EULA, waits until the list has items, and
 * saves a second screenshot. Native graphics mode makes drawing produce real pixels, and the fixed
 * qualifiers give every run the same 411×891dp screen at xxhdpi. reset runs in finally, after the
 * server closes, even when a step fails.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import feedstub.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the app from its launcher intent under Robolectric, with
 * the feed stand-in serving src/test/resources/feed, and writes screenshots to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The feed host is routed before the server opens and before the launch, so no request can
        // reach the real host.
        FeedServer.routeFeedHostHere();
        try (FeedServer feed = new FeedServer(Paths.get("src/test/resources/feed"))) {
            Context context = TestSupport.startApp();
            // No acceptEula here, so the EULA dialog is the latest dialog.
            EarthquakeMainActivity activity = TestSupport.launchMain(context).get();
            AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
            screenshot(activity, eula, "start.png");

            eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Items only arrive after background work, so the test polls for up to 10 seconds
            // instead of doing a single idle.
            TestSupport.await(() -> list.getAdapter().getItemCount() > 0, "the list from the feed");
            screenshot(activity, null, "list.png");
        } finally {
            TestSupport.reset();
        }
    }

    /** Draws the activity's window and, over it, the dialog's window, as the screen shows them. */
    private static void screenshot(Activity activity, Dialog dialog, String name) throws Exception {
        TestSupport.idle();
        View decor = activity.getWindow().getDecorView();
        // idle runs first so that the decor view is laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Centers the dialog the way a window manager would. At xxhdpi (3×) the decor is 1233
            // px wide, so a 1000 px dialog is shifted right by 116.5 px.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f,
                    (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File out = new File("target/screenshots/" + name);
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect. The assertion turns a failed
            // write into a failed run.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
