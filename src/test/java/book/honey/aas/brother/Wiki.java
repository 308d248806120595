package book.honey.aas.brother;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.WikiApi;

// Runs the app on the stand-in API (stubs/WikiApi.java), for the tests and the start.
final class Wiki {
    static final Path SAMPLE = Paths.get("stubs/sample");
    private static final Map<Path, WikiApi> running = new HashMap<>();
    private static Path letters;

    /** Starts the stand-in on the folder once, and points the app's api setting at it. */
    static String use(Path folder) throws IOException {
        if (!running.containsKey(folder)) {
            running.put(folder, new WikiApi(0, folder));
        }
        String api = running.get(folder).api();
        RuntimeEnvironment.getApplication().getSharedPreferences("book.honey.aas.brother", 0).edit().putString("api", api).commit();
        return api;
    }

    /** A folder with the pages L၁ and L၂ for each of MainActivity's letters L: any of them lists two titles. */
    static Path letters() throws IOException {
        if (letters == null) {
            letters = Files.createTempDirectory("letters");
            for (String letter : new MainActivity().alphabets) {
                for (String title : new String[] {letter + "၁", letter + "၂"}) {
                    Files.write(letters.resolve(title + ".html"), ("<p>" + title + "</p>").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return letters;
    }

    /** MainActivity as the launcher starts it. */
    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The HomePage that MainActivity's navigation host shows. */
    static HomePage home(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (HomePage) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** A row as it shows: its number, then its title. */
    static String row(ViewGroup rows, int i) {
        ViewGroup row = (ViewGroup) rows.getChildAt(i);
        return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText();
    }

    /** Runs the main looper until done, for ten seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Refreshes as a pull does, which SwipeRefreshLayout hands to the app's listener once its animation ends. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Robolectric draws no frames, so the animation never ends: hand it on here
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
