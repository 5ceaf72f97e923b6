package com.mivorio.dev136619.app191154;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as the launcher does, prints the screens that it lists and saves
 * the launcher as target/start.png. With -Dopen=TITLE it then chooses that screen, runs the
 * services that it starts against the YouTube Data API stand-in (24 videos, FeedFixture, or the
 * server that -Dyoutube.api.url names), and saves it as target/screen.png.
 *
 *     mvn -B -q test -Dtest=AppStart [-Dopen=Highlights]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity launcher = MainActivityTest.launch();
        ListView list = launcher.getListView();
        int chosen = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(list.getAdapter().getItem(i));
            if (list.getAdapter().getItem(i).equals(System.getProperty("open")))
                chosen = i;
        }
        save(launcher, "target/start.png");
        if (chosen < 0)
            return;

        if (System.getProperty("youtube.api.url") == null)
            FeedFixture.start();
        shadowOf(launcher.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(list).performItemClick(chosen);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (Intent service; (service = shadowOf(screen).getNextStartedService()) != null; )
            Robolectric.buildService(YouTubeService.class, service).create().get().onHandleIntent(service);
        // The thumbnails load off the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        save(screen, "target/screen.png");
        System.out.println("Opened " + screen.getTitle() + ", saved as target/screen.png");
    }

    private static void save(Activity activity, String file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
