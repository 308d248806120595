package book.honey.aas.brother;

import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start command (README: mvn -B -q test -Dtest=Start), no part of the test run: the app as its users start
// it, on the stand-in API over stubs/sample, printing what MainActivity shows, HomePage under its own list.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("API: " + Wiki.use(Wiki.SAMPLE));
        // both lists are of titles that begin with a random letter, and the sample has four pages: HomePage loads
        // once a start, so start again until it shows some, then pull MainActivity's list until it does too
        MainActivity activity = Wiki.launch();
        for (int i = 0; i < 300 && !shows(Wiki.home(activity)); i++) {
            activity = Wiki.launch();
        }
        SwipeRefreshLayout swipe = activity.swipeContainer;
        Wiki.await(() -> !swipe.isRefreshing());
        for (int i = 0; i < 300 && activity.rows.getChildCount() == 0; i++) {
            Wiki.pull(swipe);
            Wiki.await(() -> !swipe.isRefreshing());
        }
        System.out.println(activity.getSupportActionBar().getTitle());
        print(activity.rows);
        System.out.println("HomePage:");
        print((ViewGroup) Wiki.home(activity).getView());
    }

    static boolean shows(HomePage home) throws InterruptedException {
        Wiki.await(() -> home.loaded);
        return ((ViewGroup) home.getView()).getChildCount() > 0;
    }

    static void print(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(Wiki.row(rows, i));
        }
    }
}
