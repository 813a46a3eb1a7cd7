/*
 * Searches accounts as the user types in the action-bar SearchView and lists the matches in a
 * RecyclerView. Tapping a row fetches that account's profile JSON and opens InstaDpViewActvity on
 * its full-size picture. The items list is shared with InstaDpAdapter, so each change to it is
 * followed by notifyDataSetChanged. Both requests go through ApiClient's RestApi using Retrofit
 * enqueue, whose callbacks run on the main thread, so views are updated directly. The chosen
 * picture URL reaches the viewer through PreferenceManager, not through the intent, and an ad is
 * scheduled after that screen starts.
 */
package belnolix.imo.instadp;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.adsbase.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;

import belnolix.imo.ApiClient;
import belnolix.imo.BaseActivity;
import belnolix.imo.InstaDpAdapter;
import belnolix.imo.LoadingDialog;
import belnolix.imo.UserItem;
import belnolix.imo.api.RestApi;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstaDpMainActivity extends BaseActivity implements InstaDpAdapter.UserClickListener {

    public RecyclerView recyclerView;
    public InstaDpAdapter adapter;
    /**
     * The adapter holds this same list, not a copy, so it shows whatever the list contains after
     * each notifyDataSetChanged.
     */
    public ArrayList<UserItem> items = new ArrayList<>();
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insta_dp_activity_main);
        recyclerView = findViewById(R.id.rv);
        emptyView = findViewById(R.id.tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The activity is passed both as the context and as the UserClickListener, so row taps
        // come back to onUserClick.
        adapter = new InstaDpAdapter(items, this,this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.homemenu, menu);

        // The search listener is attached only on API 11 and later. On older devices the menu
        // still inflates, but typing does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Get the SearchView and set the searchable configuration
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit to SearchView's default handling; the results
                    // come from onQueryTextChange, not from here.
                    Toast.makeText(InstaDpMainActivity.this, "" + s, Toast.LENGTH_SHORT).show();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Clearing the query empties the list and shows emptyView without sending a
                    // request.
                    if (s.isEmpty()) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                        return false;
                    }
                    RestApi restApi = ApiClient.getApi(InstaDpMainActivity.this);
                    // Each text change sends a new request. The query goes through Uri.encode, so
                    // "john doe" becomes "john%20doe".
                    Call<ResponseBody> searchCall = restApi.instadp("https://www.instagram.com/web/search/topsearch/?context=blended&query=" + Uri.encode(s) + "&rank_token=0.6221410881607414&include_reel=true");
                    searchCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A null body leaves the current rows and the empty view exactly as
                            // they were.
                            if (response.body() != null) {
                                try {
                                    // Cleared before parsing. With zero users or a parse error,
                                    // the lines after the catch refresh the rows and empty view.
                                    items.clear();
                                    String stringData = response.body().string();
                                    JSONObject jsonObject = new JSONObject(stringData);
                                    // getJSONArray throws JSONException when "users" is missing.
                                    // That jumps to the catch with the list already cleared.
                                    JSONArray jsonArray = jsonObject.getJSONArray("users");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject entry = jsonArray.getJSONObject(i);
                                            // Each entry nests the account under "user". A missing
                                            // field throws and ends the loop, and the rows already
                                            // added are kept.
                                            JSONObject user = entry.getJSONObject("user");
                                            String username = user.getString("username");
                                            String full_name = user.getString("full_name");
                                            String url_profile_pic = user.getString("profile_pic_url");
                                            items.add(new UserItem(username, full_name, url_profile_pic));
                                        }
                                        emptyView.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                                adapter.notifyDataSetChanged();
                                // emptyView is shown exactly when no rows remain, which covers
                                // both zero results and a parse failure.
                                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("error", "" + t);
                            // On a network failure the previous results stay on screen, and only
                            // the error message is shown.
                            ApiClient.showError(InstaDpMainActivity.this, "Something went to wrong!!");
                        }
                    });

                    return false;
                }
            });


        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserClick(String data) {
        // data is the string the adapter passes for the tapped row. It is placed between the
        // profile path and the __a=1 query, and fetchProfile parses the reply as JSON.
        fetchProfile("https://www.instagram.com/" + data + "/?__a=1");
    }

    public void share(View view) {

    }

    public final void fetchProfile(String baseurl) {
        // The dialog is shown before the request and dismissed in both callbacks, so it closes
        // whether the call succeeds or fails.
        LoadingDialog loader = new LoadingDialog(this, false);
        loader.show();
        RestApi restApi = ApiClient.getApi(this);
        Call<ResponseBody> profileCall = restApi.instadp(baseurl);
        profileCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The dialog is dismissed before parsing, so a bad body still closes it. A null
                // body or a missing graphql.user path then opens nothing and shows no message.
                loader.dismiss();
                if (response.body() != null) {
                    try {
                        String stringData = response.body().string();
                        JSONObject jsonObject = new JSONObject(stringData);
                        JSONObject graphql = jsonObject.getJSONObject("graphql");
                        JSONObject user = graphql.getJSONObject("user");
                        String dpurl = user.getString("profile_pic_url_hd");
                        // The URL is stored in preferences because InstaDpViewActvity reads it
                        // from there in onCreate and in share; the intent carries no extras.
                        PreferenceManager.saveImageUrl(dpurl);
                        startActivity(new Intent(InstaDpMainActivity.this, InstaDpViewActvity.class));
                        // The ad is requested only after startActivity, so it is shown over the
                        // newly opened viewer.
                        triggerAd(InstaDpMainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("error", "" + t);
                ApiClient.showError(InstaDpMainActivity.this, "Something went to wrong!!");
                loader.dismiss();

            }
        });
    }

    /**
     * A static helper that only forwards to showAd on the given activity.
     */
    public static void triggerAd(InstaDpMainActivity context) {
        context.showAd();
    }
    public final void showAd() {
        // Handler() binds to the calling thread's looper, which is the main thread when this is
        // called from the Retrofit callback. After 200 ms the ad is shown using the application
        // context.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartAppAd.showAd(InstaDpMainActivity.this.getApplicationContext());
            }
        }, 200L);
    }

}
