/*
 * Shows a refreshable, numbered list of search suggestions and opens a tapped title in the Web
 * activity. onCreate sets up the full-screen window, reads the "night" preference to pick the
 * app's night mode and colors, and loads suggestions for a random letter. The floating button's
 * dialog and the swipe-to-refresh gesture both call loadTexts, with a typed query or a new random
 * letter. loadTexts clears rows, shows the refresh spinner and sends one GET whose callback
 * rebuilds the list. The settings menu item flips night through setNightMode, which saves the
 * preference and restarts the launch activity so onCreate reads it again.
 */
package book.honey.aas.brother;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import book.honey.aas.brother.databinding.ActivityMainBinding;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {
    private AppBarConfiguration appBarConfiguration;
    private ActivityMainBinding binding;
    LinearLayout rows;
    SwipeRefreshLayout swipeContainer;
    Typeface unicode;
    /**
     * Assigned only from the saved "night" preference in onCreate. It picks the text colors when
     * rows and the dialog field are built; setNightMode relaunches the activity rather than
     * changing this field.
     */
    boolean night = false;
    /**
     * Pool of random queries for onCreate and onRefresh. Both pick with nextInt(alphabets.length),
     * so entries can be added or removed without other changes.
     */
    String[] alphabets = {"က", "ခ", "ဂ", "ဃ", "င", "စ", "ဆ", "ဇ", "ဈ", "ဉ", "ည", "ဋ", "ဌ", "ဍ", "ဎ", "ဏ", "တ", "ထ", "ဒ", "ဓ", "န", "ပ", "ဖ", "ဗ", "ဘ", "မ", "ယ", "ရ", "လ", "ဝ", "သ", "ဟ", "ဠ", "အ", "ဣ", "ဤ", "ဥ", "ဦ", "ဧ", "ဩ", "ဪ"};

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityMainBinding.inflate(getLayoutInflater());
        // Must run before setContentView, because the window rejects feature requests once content
        // has been added. The binding is inflated above but is not attached until setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.binding.getRoot());
        // rows and swipeContainer must be found before the first loadTexts call, which clears rows
        // and turns on the spinner right away.
        this.rows = findViewById(R.id.rows);
        setSupportActionBar(this.binding.toolbar);
        this.swipeContainer = findViewById(R.id.swipeContainer);
        SharedPreferences settings = getSharedPreferences("book.honey.aas.brother", 0);
        this.night = settings.getBoolean("night", false);
        Log.d("12121212", "" + this.night);
        // The stored flag, which is false when never saved, selects AppCompat's default night mode
        // for the app.
        if (this.night) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Loaded before any request so every row built in the response callback uses the same
        // font.
        this.unicode = ResourcesCompat.getFont(getApplicationContext(), R.font.padauk);
        Random rand = new Random();
        String randomAlphabets = this.alphabets[rand.nextInt(this.alphabets.length)];
        loadTexts(randomAlphabets);
        this.binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                LinearLayout layout = new LinearLayout(MainActivity.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                final EditText edt = new EditText(MainActivity.this);
                edt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setPadding(70, 40, 70, 80);
                layout.addView(edt);
                if (MainActivity.this.night) {
                    edt.setTextColor(Color.WHITE);
                } else {
                    edt.setTextColor(Color.BLACK);
                }
                new MaterialAlertDialogBuilder(MainActivity.this).setTitle("ရှာဖွေမည်").setView(layout).setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The typed text is passed unchanged; loadTexts encodes it for the URL.
                        MainActivity.this.loadTexts(edt.getText().toString());
                    }
                }).show().setIcon(MainActivity.this.getResources().getDrawable(R.drawable.outline_search_black_48));
                // Registered before requestFocus below, so the focus change that requestFocus
                // causes runs it. The keyboard request is posted so it runs on a later turn of the
                // message loop, after the shown dialog has attached the field.
                edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override // android.view.View.OnFocusChangeListener
                    public void onFocusChange(View view2, boolean b) {
                        edt.post(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                });
                edt.requestFocus();
            }
        });
        // Each pull picks a fresh random letter and reloads; loadTexts clears the refresh state
        // when its request answers.
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
            public void onRefresh() {
                Random rand = new Random();
                String randomAlphabets = MainActivity.this.alphabets[rand.nextInt(MainActivity.this.alphabets.length)];
                MainActivity.this.loadTexts(randomAlphabets);
            }
        });
    }

    /**
     * Replaces the list with suggestions for the given query. The old rows are removed first, the
     * spinner is turned on, and the request goes to a new queue; the list is rebuilt in the
     * response callback on the main thread. Any exception from the removal is ignored, so the
     * request is still sent.
     */
    private void loadTexts(String randomAlphabets) {
        try {
            this.rows.removeAllViews();
        } catch (Exception e) {
        }
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // Uri.encode keeps a typed query as one parameter, for example "a b&c" becomes
        // "a%20b%26c". The base endpoint is the saved "api" preference or the Wikipedia API.
        String url = getSharedPreferences("book.honey.aas.brother", 0).getString("api", "https://my.wikipedia.org/w/api.php") + "?action=opensearch&search=" + Uri.encode(randomAlphabets) + "&limit=100&format=json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override // com.android.volley.Response.Listener
            public void onResponse(String response) {
                // The queue serves only this request, so it is stopped on either outcome.
                queue.stop();
                int i = 0;
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    // Index 1 of the opensearch reply holds the matching titles; each title
                    // becomes one row.
                    JSONArray arrays = jsonarray.getJSONArray(1);
                    JSONArray articles = jsonarray.getJSONArray(3);
                    while (i < arrays.length()) {
                        // Final because the click listener below sends this title to the Web
                        // activity.
                        final Object arrtext = arrays.get(i);
                        Log.d("ok", arrtext.toString());
                        LinearLayout llh = new LinearLayout(MainActivity.this.getApplicationContext());
                        llh.setOrientation(LinearLayout.HORIZONTAL);
                        TextView count = new TextView(MainActivity.this.getApplicationContext());
                        count.setPadding(30, 30, 30, 30);
                        // In night mode the number is dark gray and the title light gray; in day
                        // mode the number is gray and the title dark gray.
                        if (MainActivity.this.night) {
                            count.setTextColor(Color.DKGRAY);
                        } else {
                            count.setTextColor(Color.GRAY);
                        }
                        count.setTypeface(MainActivity.this.unicode);
                        // Incremented before display, so numbering starts at 1 and the last of 100
                        // titles reads "100".
                        i++;
                        count.setText("" + i);
                        llh.addView(count);
                        final TextView txt = new TextView(MainActivity.this.getApplicationContext());
                        txt.setPadding(30, 30, 30, 30);
                        txt.setText(" " + arrtext.toString());
                        txt.setTextSize(18.0f);
                        if (MainActivity.this.night) {
                            txt.setTextColor(Color.LTGRAY);
                        } else {
                            txt.setTextColor(Color.DKGRAY);
                        }
                        txt.setTypeface(MainActivity.this.unicode);
                        llh.addView(txt);
                        llh.setOnClickListener(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                // The title turns green in night mode and blue otherwise. The
                                // timer's single onFinish, 300 ms later, restores the normal
                                // color; onTick does nothing because the tick interval equals the
                                // whole duration.
                                if (MainActivity.this.night) {
                                    txt.setTextColor(Color.GREEN);
                                } else {
                                    txt.setTextColor(Color.BLUE);
                                }
                                // briefly highlight the tapped row, then restore its color
                                new CountDownTimer(300L, 300L) {
                                    @Override // android.os.CountDownTimer
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override // android.os.CountDownTimer
                                    public void onFinish() {
                                        if (MainActivity.this.night) {
                                            txt.setTextColor(Color.LTGRAY);
                                        } else {
                                            txt.setTextColor(Color.DKGRAY);
                                        }
                                    }
                                }.start();
                                // The title goes in the "key" extra, which Web uses as the page
                                // name to fetch.
                                Intent intent = new Intent(MainActivity.this, Web.class);
                                intent.putExtra("key", arrtext.toString());
                                MainActivity.this.startActivity(intent);
                            }
                        });
                        MainActivity.this.rows.addView(llh);
                    }
                    // Cleared only after all rows are added, so the spinner stays on while the
                    // list is rebuilt.
                    MainActivity.this.swipeContainer.setRefreshing(false);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override // com.android.volley.Response.ErrorListener
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Log.d("error", volleyError.toString());
                // On a network error the old rows stay removed and only the spinner is stopped.
                MainActivity.this.swipeContainer.setRefreshing(false);
            }
        });
        // Turned on here so the spinner also shows for the first load and for dialog searches, not
        // only for pull-to-refresh.
        this.swipeContainer.setRefreshing(true);
        queue.add(stringRequest);
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item toggles night mode by passing the opposite of the current flag.
        if (id == R.id.action_settings) {
            setNightMode(!this.night);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the new "night" value with apply, then starts the app's launch activity with CLEAR_TOP
     * and CLEAR_TASK, which clears the current task so onCreate runs again and reads the value.
     * apply writes to disk in the background, but the in-memory preferences already hold the new
     * value when the relaunched activity reads them.
     */
    public void setNightMode(boolean state) {
        Log.d("12121212", "" + state);
        if (state) {
            SharedPreferences.Editor prefs = getSharedPreferences("book.honey.aas.brother", 0).edit();
            prefs.putBoolean("night", true);
            prefs.apply();
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mStartActivity);
            return;
        }
        SharedPreferences.Editor prefs2 = getSharedPreferences("book.honey.aas.brother", 0).edit();
        prefs2.putBoolean("night", false);
        prefs2.apply();
        Intent mStartActivity2 = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mStartActivity2);
    }
}
