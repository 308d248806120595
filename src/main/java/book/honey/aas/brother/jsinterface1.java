/*
 * Receives taps from the page script in Web and opens an activity for each one: image sources go
 * to fullscreenImage and article links to another Web. The Context is the Web activity that
 * registered the bridge.
 */
package book.honey.aas.brother;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class jsinterface1 {
    Context mContext;

    public jsinterface1(Context mContext) {
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void clickImage(String img) {
        Log.d("asasasaas", img);
        Intent i = new Intent(this.mContext, fullscreenImage.class);
        i.putExtra("key", img);
        this.mContext.startActivity(i);
    }

    @JavascriptInterface
    public void clickLink(String href) {
        try {
            href = URLDecoder.decode(href, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(this.mContext, Web.class);
        // Expects the decoded href to contain "/wiki/" and passes on the text after it. For
        // example, "/wiki/A_B%20C" decodes to "/wiki/A_B C" and gives "A_B C".
        i.putExtra("key", href.split("/wiki/")[1]);
        Log.d("asasasaas", href.split("/wiki/")[1]);
        this.mContext.startActivity(i);
    }
}
