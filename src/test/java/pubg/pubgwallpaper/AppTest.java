/*
 * Base for the Robolectric tests of the app's screens. Before each test it starts a DriveStub on a
 * fresh temporary folder and points StoreLinks.downloadUrl at it, so every download the app makes
 * reads what serve or serveImage wrote under that id. After each test it stops the server and
 * clears the process-wide caches. Subclasses write their files first, then start an activity, then
 * call waitFor to pump the main looper while the background downloads finish.
 */
package pubg.pubgwallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pubg.pubgwallpaper.ads.StoreLinks;

/** Serves the files a test writes through the Drive stand-in, with the setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new folder per test, deleted afterwards, so ids served in one test are never seen by the
     * next.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();
    private DriveStub stub;

    @Before
    public void startDrive() throws IOException {
        stub = new DriveStub(drive.getRoot());
        // Must run before any activity starts; each test's server has its own port, so the value
        // is replaced every time.
        StoreLinks.downloadUrl = stub.downloadUrl();
    }

    /** Drops what the app keeps for the process, which here outlives the test's data folders. */
    @After
    public void stopDrive() throws ReflectiveOperationException {
        // The server must stop before the folder rule deletes the files it serves.
        stub.stop();
        Glide.tearDown();
        // FileProvider keeps its parsed path roots per authority in this private static map, which
        // would otherwise still point at the previous test's cache folder.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    void serve(String id, String body) throws IOException {
        // Writing an id again replaces its body, which lets a test change the answer between
        // retries.
        Files.write(new File(drive.getRoot(), id).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a sample image of stubs/drive under the id. */
    void serveImage(String id) throws IOException {
        // Files.copy without options fails if the id already exists, and the source path is
        // relative to the working directory, so tests must run from the project root.
        Files.copy(new File("stubs/drive/files/wall1").toPath(), new File(drive.getRoot(), id).toPath());
    }

    /** Taps the toolbar's navigation button. */
    static void tapNavigation(Toolbar toolbar) {
        // Clicks every direct ImageButton child, so a toolbar holding more than one would have
        // each of them clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Runs the main looper until the condition holds, the downloads running on their threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about five seconds, idling the main looper
        // each round so that callbacks posted by the download threads run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked once more after the loop so that a timeout fails the test instead of returning
        // silently.
        assertTrue(condition.getAsBoolean());
    }
}
