package book.honey.aas.brother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    static Web open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Web.class).putExtra("key", title);
        return Robolectric.buildActivity(Web.class, intent).setup().get();
    }

    static jsinterface1 bridge(Web web) {
        return (jsinterface1) shadowOf(web.wb).getJavascriptInterface("jsinterface");
    }

    @Test
    public void backWithNoHistoryFinishesWeb() throws Exception {
        Wiki.use(Wiki.SAMPLE);
        Web web = open("ပုဂံ");
        assertFalse(web.wb.canGoBack());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void clickLinkOpensWebOnTheDecodedTitle() throws Exception {
        Wiki.use(Wiki.SAMPLE);
        Web web = open("ပုဂံ");
        bridge(web).clickLink("/wiki/" + URLEncoder.encode("ဧရာဝတီ_မြစ်", StandardCharsets.UTF_8));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(Web.class.getName(), next.getComponent().getClassName());
        assertEquals("ဧရာဝတီ_မြစ်", next.getStringExtra("key"));
    }

    @Test
    public void clickImageOpensFullscreenImageWhichShowsIt() throws Exception {
        String api = Wiki.use(Wiki.SAMPLE);
        Web web = open("ပုဂံ");
        bridge(web).clickImage(api.replace("/w/api.php", "/bagan.png"));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(fullscreenImage.class.getName(), next.getComponent().getClassName());

        fullscreenImage image = Robolectric.buildActivity(fullscreenImage.class, next).setup().get();
        Wiki.await(() -> image.image.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) image.image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aTitleThatTheApiLacksLeavesTheWebViewUnloaded() throws Exception {
        Wiki.use(Wiki.SAMPLE);
        Web web = open("ကကက");
        Wiki.await(() -> !ShadowLog.getLogsForTag("ssssssssssss").isEmpty());
        assertNull(shadowOf(web.wb).getLastLoadData());
    }
}
