package book.honey.aas.brother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsMainActivityWhoseButtonOpensTheSearchDialog() throws Exception {
        Wiki.use(Wiki.SAMPLE);
        MainActivity activity = Wiki.launch();
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertEquals(activity.getTitle(), activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        assertTrue(activity.rows.isShown());

        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), EditText.class) != null);
    }

    @Test
    public void startListsNumberedTitlesFromTheApiAndStopsTheSpinner() throws Exception {
        Wiki.use(Wiki.letters());
        MainActivity activity = Wiki.launch();
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        assertTwoTitlesOfOneLetter(activity.rows);
    }

    @Test
    public void aLoadThatFailsStopsTheSpinner() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        RuntimeEnvironment.getApplication().getSharedPreferences("book.honey.aas.brother", 0).edit().putString("api", "http://127.0.0.1:" + closed.getLocalPort() + "/w/api.php").commit();
        MainActivity activity = Wiki.launch();
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        assertEquals(0, activity.rows.getChildCount());
    }

    @Test
    public void pullToRefreshReplacesTheRows() throws Exception {
        Wiki.use(Wiki.letters());
        MainActivity activity = Wiki.launch();
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        View before = activity.rows.getChildAt(0);
        Wiki.pull(activity.swipeContainer);
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        assertTwoTitlesOfOneLetter(activity.rows);
        assertNotSame(before, activity.rows.getChildAt(0));
    }

    @Test
    public void searchListsTheTitlesThatBeginWithTheTypedTextAndNoneForAnEmptyField() throws Exception {
        Wiki.use(Wiki.SAMPLE);
        MainActivity activity = Wiki.launch();
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        search(activity, "ရန်");
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        assertEquals(1, activity.rows.getChildCount());
        assertEquals("1| ရန်ကုန်", Wiki.row(activity.rows, 0));

        search(activity, "");
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        assertEquals(0, activity.rows.getChildCount());
    }

    @Test
    public void tappingARowOpensWebOnThatTitleWhichLoadsItsPage() throws Exception {
        Wiki.use(Wiki.letters());
        MainActivity activity = Wiki.launch();
        Wiki.await(() -> !activity.swipeContainer.isRefreshing());
        String title = Wiki.row(activity.rows, 0).substring(3);
        activity.rows.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Web.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("key"));

        Web web = Robolectric.buildActivity(Web.class, intent).setup().get();
        ShadowWebView view = shadowOf(web.wb);
        Wiki.await(() -> view.getLastLoadData() != null);
        String html = new String(Base64.getMimeDecoder().decode(view.getLastLoadData().data), StandardCharsets.UTF_8);
        assertTrue(html.contains("<body><p>" + title + "</p></body>"));
        assertTrue(html.contains("src=\"https://cdnjs.cloudflare.com/"));
        assertFalse(html.contains("\"//"));
        assertTrue(html.contains("background-color:white"));
        assertEquals(Color.WHITE, view.getBackgroundColor());
        assertTrue(view.getJavascriptInterface("jsinterface") instanceof jsinterface1);
    }

    @Test
    public void menuItemTogglesNightAndRestartsThroughTheLauncherAndNightWebIsBlack() throws Exception {
        Wiki.use(Wiki.SAMPLE);
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("book.honey.aas.brother", 0);
        MainActivity activity = Wiki.launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertTrue(settings.getBoolean("night", false));
        assertRestart(shadowOf(activity).getNextStartedActivity());
        Web web = Robolectric.buildActivity(Web.class, new Intent(activity, Web.class).putExtra("key", "ပုဂံ")).setup().get();
        assertEquals(Color.BLACK, shadowOf(web.wb).getBackgroundColor());

        // a MainActivity started in night mode switches AppCompat's mode and restarts itself: call its toggle here
        activity.setNightMode(false);
        assertFalse(settings.getBoolean("night", true));
        assertRestart(shadowOf(activity).getNextStartedActivity());
    }

    static void assertRestart(Intent restart) {
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, restart.getFlags() & clear);
    }

    @Test
    public void homePageListsTitlesFromTheApiAndItsRowNavigatesToSecondFragment() throws Exception {
        Wiki.use(Wiki.letters());
        MainActivity activity = Wiki.launch();
        HomePage home = Wiki.home(activity);
        Wiki.await(() -> home.loaded);
        ViewGroup rows = (ViewGroup) home.getView();
        assertEquals(2, rows.getChildCount());
        assertTrue(Wiki.row(rows, 0).matches("1\\|\\| .၁"));
        assertTrue(Wiki.row(rows, 1).matches("2\\|\\| .၂"));

        rows.getChildAt(0).performClick();
        assertEquals(R.id.SecondFragment, NavHostFragment.findNavController(home).getCurrentDestination().getId());
    }

    @Test
    public void aNightStartRecreatesMainActivityWhoseNewHomePageListsTitles() throws Exception {
        Wiki.use(Wiki.letters());
        RuntimeEnvironment.getApplication().getSharedPreferences("book.honey.aas.brother", 0).edit().putBoolean("night", true).commit();
        // the first HomePage's answer arrives after AppCompat has destroyed it
        HomePage home = Wiki.home(Wiki.launch());
        Wiki.await(() -> home.loaded);
        assertEquals(2, ((ViewGroup) home.getView()).getChildCount());
    }

    static void search(MainActivity activity, String text) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertTwoTitlesOfOneLetter(ViewGroup rows) {
        assertEquals(2, rows.getChildCount());
        String letter = Wiki.row(rows, 0).substring(3, 4);
        assertEquals("1| " + letter + "၁", Wiki.row(rows, 0));
        assertEquals("2| " + letter + "၂", Wiki.row(rows, 1));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
