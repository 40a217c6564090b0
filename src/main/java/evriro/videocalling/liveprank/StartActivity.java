/*
 * Shows a grid of other apps, fetched from a server at most once per day and cached, and moves to
 * MainActivity when the start layout is tapped. onCreate stores two preference values that
 * fetchAppList splices into the request URL, so those writes must come before any fetch. If the
 * saved date equals today's formatted date, the cached JSON list fills the grid. Otherwise, when a
 * network is available, fetchAppList requests the list, drops this app's own entry, shows the rest
 * and saves it with today's date. Tapping a cell opens that app's store page, reading from
 * whichever source filled the grid.
 */
package evriro.videocalling.liveprank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    RelativeLayout startLayout;
    GridView appGrid;
    ProgressBar progressBar;
    TextView notFoundView;

    /**
     * Parsed body of the last reply. dataArray is its "data" array, and appList is the filtered
     * copy the grid shows after a fetch.
     */
    JSONObject response;
    JSONArray dataArray, appList;

    SharedPreferences prefs;

    /**
     * savedDate is read once in onCreate and is not changed by a fetch, so for the whole session
     * the click handler keeps using the source that filled the grid.
     */
    String todayDate, savedDate, savedAppList, selectedPackage;
    String apiUrl = "http://www.apps.example/api/milestone/word.php";
    String dateKey = "todaydate", appListKey = "applist";
    Boolean firstRun = true;
    /**
     * A new queue is created by each fetch, and the field stays null when no fetch ran.
     */
    RequestQueue requestQueue;

    /**
     * Returns the "idf" value that onCreate writes, or an empty string before that write.
     */
    private String getSavedId() {
        return prefs.getString("idf","");
    }

    /**
     * Sends a GET whose URL joins a string resource, fixed fragments and the "idf" and "itr"
     * preference values. Volley delivers both callbacks on the main thread, so they touch views
     * directly.
     */
    private void fetchAppList() {

        progressBar.setVisibility(View.VISIBLE);

        StringRequest sr = new StringRequest
                (Request.Method.GET, getString(R.string.hpod) + "dha" + getSavedId() + "ience/rad" + getApiPath() + "nate14" + getScriptName(),
                        new Response.Listener<String>()
                        {
                            @SuppressLint("LongLogTag")
                            @Override
                            public void onResponse(String response) {

                                Log.d("StartActivity","responce....."+ response );

                                progressBar.setVisibility(View.GONE);

                                try {
                                    StartActivity.this.response = new JSONObject(response);
                                    // Only a status of "1" fills the grid, and any other status
                                    // shows the not-found view. A missing "status" or "data" key
                                    // throws and is only logged, leaving the progress bar hidden
                                    // and no grid.
                                    if(StartActivity.this.response.getString("status").equals("1")) {
                                        dataArray = StartActivity.this.response.getJSONArray("data");
                                        Log.d("ARY DATA:::","ary is:"+dataArray  );
                                        appList = new JSONArray();
                                        // Copies every entry except the one whose package is this
                                        // app's own. An entry without a "package" key throws and
                                        // drops the whole reply, so nothing is shown or cached.
                                        for(int i=0; i<dataArray.length(); i++) {
                                            if(!dataArray.getJSONObject(i).getString("package").equals(getPackageName()))
                                                appList.put(dataArray.getJSONObject(i));
                                        }
                                        AppListAdapter appListAdapter = new AppListAdapter(StartActivity.this, appList);
                                        appGrid.setAdapter(appListAdapter);

                                        // The date and the list are saved together, so a later
                                        // launch on the same day skips the network and reads this
                                        // list.
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString(dateKey, todayDate );
                                        editor.putString(appListKey, appList.toString() );
                                        editor.apply();
                                    } else  {
                                        notFoundView.setVisibility(View.VISIBLE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a failed request nothing is cached, so the next launch tries
                                // the fetch again.
                                progressBar.setVisibility(View.GONE);
                                notFoundView.setVisibility(View.VISIBLE);

                                error.printStackTrace();
                            }
                        }
                );

        requestQueue = Volley.newRequestQueue(StartActivity.this);
        requestQueue.add(sr);
    }

    @Override
    protected void onDestroy() {
        // Stops the fetch's worker threads with the screen.
        if(requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }


    private String getApiPath() {
        return "had/alter" ;
    }

    private String getScriptName() {
        return prefs.getString("itr","");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =  (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected

        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        // Preferences are named after the package, so they are separate from the "MyPref" file
        // that VideoListAdapter uses.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();


        // ImageLoader is a process-wide singleton that must be initialized before AppListAdapter
        // calls displayImage. It also gets a disk cache of 100 * 1024 * 1024 = 104857600 bytes and
        // a weak memory cache.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();


        ImageLoader.getInstance().init(config);


        // Must be written before fetchAppList runs, because getScriptName reads it into the
        // request URL.
        editor.putString("itr", "8275"+"android.php");
        editor.apply();

        // Date

        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());

        // SimpleDateFormat uses the default locale, so the month abbreviation follows the device
        // language. This day-resolution string is the cache key compared with the saved date.
        String pattern = "dd-MMM-yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        todayDate = simpleDateFormat.format(calendar.getTime());

        Log.d("StartActivity","date is = " + todayDate);


        appGrid = findViewById(R.id.gv_apps);
        progressBar = findViewById(R.id.progress_view);
        notFoundView = findViewById(R.id.not_found);

        startLayout = findViewById(R.id.rl_start);

        // Clears the stack above MainActivity and finishes this screen, so Back does not return
        // here.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        savedDate = prefs.getString(dateKey, "");
        firstRun = prefs.getBoolean("first", true);

        // Written before fetchAppList below, which reads it through getSavedId.
        editor.putString("idf", "vaapps" + ".sc");
        editor.apply();


        // Same day as the last successful fetch, so the cached list is used without a request. A
        // cache that fails to parse is only logged, and the grid stays empty.
        if(savedDate.equals(todayDate)) {

            Log.d("StartActivity","Today matches 2,3,.... times" );

            savedAppList = prefs.getString(appListKey, "");
            try {
                JSONArray appsList = new JSONArray(savedAppList);
                AppListAdapter appListAdapter = new AppListAdapter(StartActivity.this, appsList);
                appGrid.setAdapter(appListAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else  {

            // Without a network nothing is requested and no view is changed.
            if(isNetworkAvailable()) {

                Log.d("StartActivity","1st time call..." );

                fetchAppList();
            }
        }

        // Both branches do the same lookup and differ only in their source array, chosen by the
        // same date test that decided how the grid was filled. Position i indexes that array
        // because the adapter was built from it.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(savedDate.equals(todayDate)) {
                    try {
                        // Re-parses the cached string on every click.
                        JSONObject clickedApp = new JSONArray(savedAppList).getJSONObject(i);
                        selectedPackage = clickedApp.getString("package");
                        // An empty or literal "null" package opens nothing, but the call after
                        // this block still runs.
                        if(selectedPackage.equals("") || selectedPackage.equals("null"));
                        else {
                            Uri uri = Uri.parse("market://details?id=" + selectedPackage);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // The store page opens in a new task each time and is not kept in
                            // history.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                // If no app handles the market scheme, the same package page is
                                // opened as a web Uri instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + selectedPackage)));
                            }
                        }

                        com.crashlytics.android.a.b.c().a(new com.crashlytics.android.a.m().b("Start").c("Click").a("AS-3").a("App", selectedPackage));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else  {
                    try {
                        // appList is the filtered array from fetchAppList that this grid's adapter
                        // was built from.
                        JSONObject clickedApp = appList.getJSONObject(i);
                        selectedPackage = clickedApp.getString("package");
                        if(selectedPackage.equals("") || selectedPackage.equals("null"));
                        else {
                            Uri uri = Uri.parse("market://details?id=" + selectedPackage);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + selectedPackage)));
                            }
                        }

                        com.crashlytics.android.a.b.c().a(new com.crashlytics.android.a.m().b("Start").c("Click").a("AS-3").a("App", selectedPackage));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Adapts a JSONArray of app entries, each read for "name" and "icon_link", into grid cells
     * that show a name and an icon loaded by the shared ImageLoader.
     */
    public class AppListAdapter extends BaseAdapter {

        Context context;
        JSONArray apps;
        String name, iconLink;
        ImageLoader imageLoader;
        DisplayImageOptions imageOptions;

        class AppViewHolder {
            ImageView icon;
            TextView nameView;
        }

        public AppListAdapter(Context context, JSONArray apps) {
            this.context = context;
            this.apps = apps;
            imageLoader = ImageLoader.getInstance();
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();
        }

        @Override
        public int getCount() {
            return apps.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the JSON entry, because the click handler looks entries up
            // itself.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call, and the passed view is not used.
            View row = ((Activity)context).getLayoutInflater().inflate(R.layout.list_apps, viewGroup, false);
            AppViewHolder holder = new AppViewHolder();
            holder.icon = row.findViewById(R.id.iv_app_logo);
            holder.nameView = row.findViewById(R.id.tv_app_name);
            try {
                JSONObject app = apps.getJSONObject(i);
                // name and iconLink are fields shared by all calls and overwritten for each row.
                name = app.getString("name");
                iconLink = app.getString("icon_link");
                // An empty or "null" name or icon link leaves that view as inflated. A missing key
                // throws, is caught below, and the row is still returned.
                if(!name.equals("") && !name.equals("null"))
                    holder.nameView.setText(name);
                if(iconLink.equals("") || iconLink.equals("null"));
                else {
                    imageLoader.displayImage(iconLink, holder.icon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }
}
