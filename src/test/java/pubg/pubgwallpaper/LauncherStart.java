/*
 * Runs the launcher against the sample files in stubs/drive/files and waits for its layout to
 * appear. It then draws the window into target/launcher.png and prints each category title. It is
 * for looking at the screen by eye and asserts nothing beyond the wait.
 */
package pubg.pubgwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import pubg.pubgwallpaper.ads.StoreLinks;

/**
 * The start (mvn -q test -Dtest=LauncherStart): the app's launcher under Robolectric, on the Drive
 * stand-in serving stubs/drive/files. The plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        DriveStub drive = new DriveStub(new File("stubs/drive/files"));
        StoreLinks.downloadUrl = drive.downloadUrl();
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        View main = launcher.findViewById(R.id.ll_main);
        AppTest.waitFor(() -> main.getVisibility() == View.VISIBLE);
        // Stopped once the layout is visible, before the window is drawn.
        drive.stop();

        View window = launcher.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the size is the decor view's
        // laid-out size.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/launcher.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher window: " + file);
        // Throws NullPointerException if the sample list failed to parse, since categories then
        // stays null.
        for (Wallpaper category : LauncherActivity.categories) {
            System.out.println("Category: " + category.getTitle());
        }
    }
}
