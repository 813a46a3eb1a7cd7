/*
 * Searches images for the text in the query string resource and shows them in a two-column grid,
 * with related searches from Bing in a horizontal list above. onCreate sets up both lists and
 * starts fetchPhotos and fetchCategories. fetchPhotos clears the shared photos list, fills it from
 * the JSON response, shuffles it and sets a new GooglePhotosAdapters over that same list.
 * Scrolling near the end calls fetchMorePhotos. It appends to the same list and calls
 * notifyDataSetChanged on the adapter made by fetchPhotos, so that response must arrive first. The
 * search menu opens GooglePhotosMainActivitySearch with the typed text, unless it contains a
 * listed word.
 */
package belnolix.imo.bing;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.adsbase.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import belnolix.imo.ApiClient;
import belnolix.imo.BaseActivity;
import belnolix.imo.EndlessScrollListener;
import belnolix.imo.QuerySuggestion;
import belnolix.imo.api.RestApi;
import belnolix.whatsapp.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePhotosMainActivity extends BaseActivity {



    /**
     * Set by the first back press and cleared 2000 ms later. A second press inside that window
     * exits.
     */
    public boolean backPressedOnce = false;

    public RecyclerView photosRecyclerView, categoryRecyclerView;
    public GooglePhotosAdapters photosAdapter;
    public GoogleCategoryAdapter categoryAdapter;
    public SQLiteDatabase database;
    public RelativeLayout loadingLayout;
    /**
     * page becomes the "ijn" parameter and itemLimit the "start" parameter of each load-more
     * request. Both grow before every request.
     */
    public int page = 1, itemLimit = 100;
    /**
     * The same list object is handed to the photos adapter, so appends here show up after a notify
     * call.
     */
    public ArrayList<GooglePhotoItem> photos = new ArrayList<>();
    public ArrayList<QuerySuggestion> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_activity_main);
        // Creates the fav table if it is absent. The handle stays open until onDestroy closes it.
        database = openOrCreateDatabase("fav.db", SQLiteDatabase.OPEN_READWRITE, null);
        database.execSQL("create table if not exists fav(id integer primary key autoincrement,url text)");
        loadingLayout = findViewById(R.id.rl1);
        photosRecyclerView = findViewById(R.id.recycler_view);
        categoryRecyclerView = findViewById(R.id.recycler_view_category);
        photosRecyclerView.setNestedScrollingEnabled(false);
        // The grid's size does not change with its contents. Nested scrolling is disabled so the
        // list handles its own scrolling.
        photosRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans both columns, giving it its own row, and every photo takes one
                // column. The lookup reads photosAdapter, which is set at the same moment the grid
                // first gets an adapter to lay out.
                return photosAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        photosRecyclerView.setLayoutManager(gridLayoutManager);
        photosRecyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The qualified name is needed because the listener's page parameter shadows the
                // field.
                GooglePhotosMainActivity.this.page++;
                itemLimit += 100;
                // Starting from page 1 and itemLimit 100, the first load-more sends
                // start=200&ijn=2 and the second sends start=300&ijn=3.
                String url = "https://www.google.com/search?q="+query()+"&tbm=isch&biw=706&bih=754&async=_fmt:json&asearch=ichunklite&ved=&vet=&start=" + itemLimit + "&ijn=" + GooglePhotosMainActivity.this.page + "&imgvl=";
                try {
                    fetchMorePhotos(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        categoryLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        // The first page is requested with start=0 and ijn=1, separately from the counters used
        // for later pages.
        String url = "https://www.google.com/search?q="+query()+"&tbm=isch&biw=706&bih=754&async=_fmt:json&asearch=ichunklite&ved=&vet=&start=" + 0 + "&ijn=" + 1 + "&imgvl=";
        fetchPhotos(url);
        // Asks for 25 related-search results for the same query from offset 0. Only
        // relatedSearches, plus a logged "value" array, are used from the reply.
        String categoriesUrl = "https://www.bing.com/images/api/custom/search?q="+query()+"&id=D7A1214A676727341C93C571A20BB565189CFBE3&preserveIdOrder=1&count=25&offset=0&skey=YOUR_BING_SKEY&safeSearch=off&mkt=en-in&setLang=en-us&IG=6640BD9317024BDCB61BF8D20D950610&IID=idpfs&SFX=1&first=20";
        fetchCategories(categoriesUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        database.close();
    }
    
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click back again to exists!!!", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }


    /** The text that the result URLs search for. */
    public String query() {
        return getString(R.string.query);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public final void showAd() {
        // The ad is shown 200 ms later, using the application context.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartAppAd.showAd(getApplicationContext());
            }
        }, 200);
    }

    /**
     * Returns true if any task listed by getRunningTasks has a base activity from this app's
     * package. Packages are compared ignoring case, and which task is in front is not checked.
     */
    public boolean isAppInForeground(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean isActivityFound = false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                isActivityFound = true;
            }
        }
        return isActivityFound;
    }

    public final void fetchPhotos(String url) {
        // Clearing the shared list first means a previous adapter briefly sees an empty list until
        // the new adapter replaces it.
        photos.clear();
        // fetchCategories shows and hides the same overlay, so whichever response arrives first
        // hides it.
        showLoading();
        RestApi restApi = ApiClient.getRestApi(this);
        Call<ResponseBody> photosCall = restApi.photos(url);
        photosCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                if (response.body() != null) {
                    try {
                        // Removes every occurrence of the sequence )]}' so the remaining text
                        // parses as a JSON object.
                        String json = response.body().string().replaceAll("\\)\\]\\}'", "");
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject jo = jsonObject.getJSONObject("ichunklite");
                        JSONArray results = jo.getJSONArray("results");
                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject result = results.getJSONObject(i);
                                // Each result yields the full image URL from
                                // viewer_metadata.original_image.url and the large_thumbnail_url.
                                // They are passed in that order to GooglePhotoItem.
                                String url = result.getJSONObject("viewer_metadata").getJSONObject("original_image").getString("url");
                                String large_thumbnail_url = result.getString("large_thumbnail_url");
                                // If parsing fails partway, items added before the error stay in
                                // the list, and the adapter is still created below.
                                photos.add(new GooglePhotoItem(url, large_thumbnail_url));
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (photos != null) {
                        // Only the first page is shuffled. Pages from fetchMorePhotos are appended
                        // in response order.
                        Collections.shuffle(photos);
                        // A new adapter is built on every call, always over the same photos list.
                        photosAdapter = new GooglePhotosAdapters(GooglePhotosMainActivity.this, photos);
                        photosRecyclerView.setAdapter(photosAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("error", "" + t);
                // On failure, an ad is shown only when this app has a running task, and then the
                // error message is shown.
                if (isAppInForeground(getApplicationContext())) {
                    showAd();
                }
                ApiClient.showError(GooglePhotosMainActivity.this, "Something went to wrong!!");
            }
        });
    }

    public final void fetchCategories(String url) {
        categories.clear();
        showLoading();
        RestApi restApi = ApiClient.getRestApi(this);
        Call<ResponseBody> categoriesCall = restApi.relatedSearches(url);
        categoriesCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                if (response.body() != null) {
                    try {
                        // The same prefix removal as in fetchPhotos, since the unescaped ] outside
                        // a character class is literal.
                        String json = response.body().string().replaceAll("\\)]\\}'", "");
                        JSONObject jsonObject = new JSONObject(json);
                        // If "value" is missing this throws, and related searches are skipped
                        // entirely, even when they are present.
                        JSONArray value = jsonObject.getJSONArray("value");
                        // isNull is true both for an absent key and for a JSON null, so either
                        // case leaves the category list without an adapter.
                        if (!jsonObject.isNull("relatedSearches")) {
                            JSONArray queryExpansions = jsonObject.getJSONArray("relatedSearches");
                            if (queryExpansions.length() > 0) {
                                for (int i = 0; i < queryExpansions.length(); i++) {
                                    String text = queryExpansions.getJSONObject(i).getString("text");
                                    categories.add(new QuerySuggestion(text));
                                }
                                // The adapter is set only when there is at least one suggestion.
                                // An empty relatedSearches array leaves the list unchanged.
                                if (categories != null && categories.size() > 0) {
                                    Collections.shuffle(categories);
                                    categoryAdapter = new GoogleCategoryAdapter(GooglePhotosMainActivity.this, categories);
                                    categoryRecyclerView.setAdapter(categoryAdapter);
                                }
                            }
                        }
                        // Logs the "value" array at error level after every successful parse.
                        Log.e("error", "" + value);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("error", "" + t);
                if (isAppInForeground(getApplicationContext())) {
                    showAd();
                }
                ApiClient.showError(GooglePhotosMainActivity.this, "Something went to wrong!!");
            }
        });
    }


    public final void fetchMorePhotos(String url) {
        // Unlike fetchPhotos, this neither clears the list nor shows the overlay, so results are
        // appended under the existing grid.
        RestApi restApi = ApiClient.getRestApi(this);
        Call<ResponseBody> photosCall = restApi.photos(url);
        photosCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String json = response.body().string().replaceAll("\\)\\]\\}'", "");
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject jo = jsonObject.getJSONObject("ichunklite");
                        JSONArray results = jo.getJSONArray("results");
                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject result = results.getJSONObject(i);
                                String url = result.getJSONObject("viewer_metadata").getJSONObject("original_image").getString("url");
                                String large_thumbnail_url = result.getString("large_thumbnail_url");
                                photos.add(new GooglePhotoItem(url, large_thumbnail_url));
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (photos != null) {
                        // The adapter holds this same list, so the new items appear and the footer
                        // moves to the new end.
                        photosAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("error", "" + t);
                if (isAppInForeground(getApplicationContext())) {
                    showAd();
                }
                ApiClient.showError(GooglePhotosMainActivity.this, "Something went to wrong!!");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.homemenu, menu);
        // SearchView and SearchManager setup only runs at HONEYCOMB or later. Earlier versions get
        // the menu without a listener.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.search);

            SearchView searchView = (SearchView) searchItem.getActionView();

            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(
                    getComponentName()));
            searchView.setOnQueryTextListener(
                    new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // Returning true marks text changes as handled, and nothing happens
                            // while typing.
                            return true;
                        }

                        @Override
                        public boolean onQueryTextSubmit(final String query) {
                            // Each check is a case-sensitive substring match anywhere in the text.
                            // For example, "glass" contains "ass" and is refused like the others.
                            // A refused query returns false without starting a search.
                            if(query.contains("pussy")){
                                return false;
                            } else if(query.contains("fuck")){
                                return false;
                            } else if(query.contains("sex")){
                                return false;
                            } else if(query.contains("porn")){
                                return false;
                            } else if(query.contains("anal")){
                                return false;
                            } else if(query.contains("cock")){
                                return false;
                            } else if(query.contains("boobs")){
                                return false;
                            } else if(query.contains("nude")){
                                return false;
                            } else if(query.contains("ass")){
                                return false;
                            }
                            // The typed text is sent as "q" as it stands, without the
                            // query-resource prefix that GoogleCategoryAdapter adds.
                            startActivity(new Intent(GooglePhotosMainActivity.this,GooglePhotosMainActivitySearch.class).putExtra("q",query));

                            // Returning false lets the SearchView also carry out its default
                            // submit action.
                            return false;
                        }
                    }
            );

        }


        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        // Selecting the search item only shows a toast; the real search goes through the
        // SearchView listener set up above.
        if (i == R.id.search)
            Toast.makeText(this, "Search " + getString(R.string.app_name) + " .....", Toast.LENGTH_SHORT).show();

        return (super.onOptionsItemSelected(menuItem));
    }

}
