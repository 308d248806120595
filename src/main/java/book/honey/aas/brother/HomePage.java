/*
 * Fetches one batch of search suggestions for a randomly picked letter and lists them as numbered
 * rows in the fragment's bound layout. onCreateView inflates the binding. onViewCreated forces
 * night mode and, unless an earlier response already filled the list, sends a single GET through a
 * new Volley queue. The response callback then builds one horizontal row per title and adds it to
 * binding.rows. The binding is shared between the lifecycle methods and that asynchronous
 * callback, so onDestroyView nulls it and the callback checks for null before touching any view.
 */
package book.honey.aas.brother;

import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import book.honey.aas.brother.databinding.FragmentFirstBinding;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class HomePage extends Fragment {
    private FragmentFirstBinding binding;
    /**
     * Set to true only after a response was parsed without a JSONException. While it is true,
     * later onViewCreated calls on the same instance skip the request and keep the rows already
     * added. A network error or bad JSON leaves it false, so the next view creation tries again.
     */
    Boolean loaded = false;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentFirstBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before the request is sent so the listener can apply the same Typeface to every
        // title row.
        final Typeface unicode = ResourcesCompat.getFont(getContext(), R.font.padauk);
        // Called with true on every view creation, so this screen always asks the system UI mode
        // service for night mode.
        setNightMode(getActivity().getApplicationContext(), true);
        if (!this.loaded) {
            String[] abc = {"က", "ခ", "ဂ", "ဃ", "င", "စ", "ဆ", "ဇ", "ဈ", "ဉ", "ည", "ဋ", "ဌ", "ဍ", "ဎ", "ဏ", "တ", "ထ", "ဒ", "ဓ", "န", "ပ", "ဖ", "ဗ", "ဘ", "မ", "ယ", "ရ", "လ", "ဝ", "သ", "ဟ", "ဠ", "အ", "ဣ", "ဤ", "ဥ", "ဦ", "ဧ", "ဩ", "ဪ"};
            Random rand = new Random();
            // The bound 41 must match abc.length: nextInt(41) returns 0 to 40, so every entry can
            // be picked and no index runs past the array.
            String randomAlphabets = abc[rand.nextInt(41)];
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            // The base endpoint is the stored "api" preference, falling back to the Wikipedia API,
            // and the opensearch query returns at most 100 titles.
            String url = getActivity().getSharedPreferences("book.honey.aas.brother", 0).getString("api", "https://my.wikipedia.org/w/api.php") + "?action=opensearch&search=" + randomAlphabets + "&limit=100&format=json";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override // com.android.volley.Response.Listener
                public void onResponse(String response) {
                    // Each call makes its own queue, so the queue is stopped once its only request
                    // has answered.
                    queue.stop();
                    // The response can arrive after onDestroyView cleared the binding; returning
                    // here keeps the callback from adding rows to a view that no longer exists.
                    if (HomePage.this.binding == null) {
                        return;
                    }
                    int i = 0;
                    try {
                        JSONArray jsonarray = new JSONArray(response);
                        // An opensearch reply is an array of the query, the matching titles, their
                        // descriptions and their links; index 1 holds the titles shown here.
                        JSONArray arrays = jsonarray.getJSONArray(1);
                        JSONArray articles = jsonarray.getJSONArray(3);
                        while (i < arrays.length()) {
                            Object arrtext = arrays.get(i);
                            Log.d("ok", arrtext.toString());
                            LinearLayout llh = new LinearLayout(HomePage.this.getActivity());
                            llh.setOrientation(LinearLayout.HORIZONTAL);
                            TextView count = new TextView(HomePage.this.getActivity());
                            count.setPadding(30, 30, 30, 30);
                            // Incremented before setText so the counter shows 1-based numbers: the
                            // first title gets "1" and the hundredth gets "100".
                            i++;
                            count.setText("" + i);
                            llh.addView(count);
                            TextView txt = new TextView(HomePage.this.getActivity());
                            txt.setPadding(30, 30, 30, 30);
                            txt.setText("| " + arrtext.toString());
                            txt.setTypeface(unicode);
                            llh.addView(txt);
                            llh.setOnClickListener(new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View view2) {
                                    // Every row runs the same navigation action, whichever title
                                    // was tapped.
                                    NavHostFragment.findNavController(HomePage.this).navigate(R.id.action_FirstFragment_to_SecondFragment);
                                }
                            });
                            HomePage.this.binding.rows.addView(llh);
                        }
                        HomePage.this.loaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override // com.android.volley.Response.ErrorListener
                public void onErrorResponse(VolleyError volleyError) {
                    queue.stop();
                    Log.d("error", volleyError.toString());
                }
            });
            queue.add(stringRequest);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Sets the system night mode through UiModeManager: true selects MODE_NIGHT_YES and false
     * selects MODE_NIGHT_NO.
     */
    public static void setNightMode(Context target, boolean state) {
        int nightMode2;
        UiModeManager manager = (UiModeManager) target.getSystemService(Context.UI_MODE_SERVICE);
        if (Build.VERSION.SDK_INT <= 22) {
            manager.enableCarMode(0);
        }
        if (state) {
            nightMode2 = UiModeManager.MODE_NIGHT_YES;
        } else {
            nightMode2 = UiModeManager.MODE_NIGHT_NO;
        }
        manager.setNightMode(nightMode2);
    }
}
