/*
 * Fetches the rendered HTML of one article, named by the "key" extra, and shows it in a WebView
 * where links and images call back into Java. onCreate sets up the full-screen window, a progress
 * dialog and the WebView, then sends a parse request. The response callback wraps the HTML in a
 * page that loads UIkit and jQuery from a CDN and adds a click-handling script. It then rewrites
 * protocol-relative URLs to https and loads the result. Taps in the page reach jsinterface1, which
 * opens another Web or an image activity, because the WebViewClient cancels every navigation
 * inside the view.
 */
package book.honey.aas.brother;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Web extends AppCompatActivity {
    /**
     * Read once from the "night" preference; it picks the background of both the view and the page
     * body.
     */
    Boolean night;
    WebView wb;

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        final String mytext = getIntent().getStringExtra("key");
        setTitle(mytext);
        // Stays visible until the request ends in a loaded page, a JSON error or a network error;
        // the user can also cancel it.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", "Loading ...", true);
        ringProgressDialog.setCancelable(true);
        this.wb = findViewById(R.id.webview);
        SharedPreferences settings = getSharedPreferences("book.honey.aas.brother", 0);
        this.night = settings.getBoolean("night", false);
        String bgcolor;
        if (!this.night) {
            bgcolor = "white";
        } else {
            bgcolor = "black";
        }
        this.wb.setBackgroundColor(Color.parseColor(bgcolor));
        WebSettings webSettings = this.wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        this.wb.addJavascriptInterface(new jsinterface1(this), "jsinterface");
        // Returning true cancels every navigation the page attempts, so the view only shows the
        // loaded page and link taps are left to the bridge.
        this.wb.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Log.d("ssssssssssss", url);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // Uri.encode makes the title a single page parameter. The base endpoint is the saved "api"
        // preference or the Wikipedia API.
        String url = settings.getString("api", "https://my.wikipedia.org/w/api.php") + "?action=parse&page=" + Uri.encode(mytext) + "&format=json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override // com.android.volley.Response.Listener
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONObject json = new JSONObject(response);
                    // The parse reply nests the article HTML under parse.text["*"]. A missing key
                    // throws a JSONException, and the handler below dismisses the dialog.
                    String html = json.getJSONObject("parse").getJSONObject("text").getString("*");
                    // wraps the article HTML; links and images are routed to the "jsinterface" bridge
                    String page = "<html><head><meta charset=\"utf-8\" /><meta http-equiv=\"Content-Security-Policy\" content=\"upgrade-insecure-requests\"><script src=\"//cdnjs.cloudflare.com/ajax/libs/uikit/3.6.22/js/uikit.min.js\" integrity=\"sha512-pVleaUw8IAm48GUkbajbj6AUy8yMvw0WVNBTFyhICEuzqVl5MizkRLVs6EoqGXIjed4Og1FX4EFlp3rkMWom4w==\" crossorigin=\"anonymous\" referrerpolicy=\"no-referrer\"></script><link rel=\"stylesheet\" href=\"//cdnjs.cloudflare.com/ajax/libs/uikit/3.6.22/css/uikit.min.css\" integrity=\"sha512-dfbsuqWeCWwIEAtxRPRRHH0kwIR4+igihRwavxSQzrbidK+/SAQvODRxHzYCQ8IQfglfUCzIM5L1neEC4+lALQ==\" crossorigin=\"anonymous\" referrerpolicy=\"no-referrer\" /><script src=\"//cdnjs.cloudflare.com/ajax/libs/jquery/3.6.0/jquery.min.js\" integrity=\"sha512-894YE6QWD5I59HgZOGReFYm4dnWc1Qt5NtvYSaNcOP+u1T9qYdvdihz0PPSiiqn/+/3e7Jo4EaG7TubfWGUrMQ==\" crossorigin=\"anonymous\" referrerpolicy=\"no-referrer\"></script><style>body{background-color:" + bgcolor + "}</style></head><body>" + html + "</body><script>$('a > img').each(function () {\n" + "       $(this).unwrap();" + "});" + "$('a').each(function () {\n" + "       $(this).attr('newhref',$(this).attr('href'));" + "       $(this).removeAttr('href');" + "});$(\"img\").on(\"click\", function()\n{\ntry{jsinterface.clickImage($(this).attr('src'));}catch(err){}});$(\"a\").on(\"click\", function()\n{\ntry{jsinterface.clickLink($(this).attr('newhref'));}catch(err){}});</script></html>";
                    String httpsPage = page.replaceAll("(?<!:)//", "https://");
                    Log.d("sssss", httpsPage);
                    try {
                        byte[] data = httpsPage.getBytes("UTF-8");
                        // Base64 keeps loadData from reading characters such as '#' and '%' in the
                        // HTML as URL syntax.
                        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                        Web.this.wb.loadData(base64, "text/html; charset=utf-8", "base64");
                        ringProgressDialog.dismiss();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e2) {
                    Log.d("ssssssssssss", e2.getMessage());
                    e2.printStackTrace();
                    ringProgressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override // com.android.volley.Response.ErrorListener
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Log.d("error", volleyError.toString());
                ringProgressDialog.dismiss();
            }
        });
        queue.add(stringRequest);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // Steps back through the WebView history when there is any; otherwise the view is
        // destroyed before the activity finishes.
        if (this.wb.canGoBack()) {
            this.wb.goBack();
        } else {
            this.wb.destroy();
            finish();
        }
    }
}
