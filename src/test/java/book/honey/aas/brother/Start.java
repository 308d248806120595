package book.honey.aas.brother;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start command (README: mvn -B -q test -Dtest=Start), no part of the test run: the app as its users start
// it, on the stand-in API over stubs/sample, printing what MainActivity shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("API: " + Wiki.use(Wiki.SAMPLE));
        MainActivity activity = Wiki.launch();
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        // the list is of titles that begin with a random letter, and the sample has four pages: pull until some show
        for (int i = 0; i < 300 && activity.rows.getChildCount() == 0; i++) {
            Wiki.pull(activity.swipeContainer);
            Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        }
        System.out.println(activity.getSupportActionBar().getTitle());
        print(activity.rows);
    }

    static void print(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            System.out.println(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
    }
}
