/*
 * Runs the image screen under Robolectric against web, a local server whose catalogue of named
 * images is compared with what the grid shows. The tests cover the first page and one appended
 * page with their ijn page numbers, a refused connection, and a search body with no results. They
 * also cover the search box and related-search rows opening GooglePhotosMainActivitySearch.
 */
package belnolix.imo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import belnolix.imo.bing.GooglePhotoItem;
import belnolix.imo.bing.GooglePhotosMainActivity;
import belnolix.imo.bing.GooglePhotosMainActivitySearch;
import belnolix.whatsapp.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {
    private WebStandIn web;

    @Before
    public void startWeb() throws Exception {
        web = new WebStandIn();
    }

    @After
    public void stopWeb() throws Exception {
        web.close();
    }

    private static GooglePhotosMainActivity loaded(GooglePhotosMainActivity activity) throws InterruptedException {
        // Waits until the screen has set both adapters, after which the tests read photos and
        // categories.
        Idle.until(() -> activity.photosAdapter != null && activity.categoryAdapter != null);
        return activity;
    }

    private static List<String> shown(List<GooglePhotoItem> photos) {
        List<String> names = new ArrayList<>();
        for (GooglePhotoItem photo : photos) {
            // Reduces each photo URL to the name between /img/ and .png, so the grid can be
            // compared with catalogue names.
            names.add(photo.getUrl().replaceAll(".*/img/(.*)\\.png", "$1"));
        }
        return names;
    }

    private static List<String> catalogue(List<String[]> images) {
        List<String> names = new ArrayList<>();
        for (String[] image : images) {
            // The first element of each catalogue entry is the image name.
            names.add(image[0]);
        }
        return names;
    }

    @Test
    public void showsTheQueryAndAppendsOnePageAtTheEnd() throws Exception {
        GooglePhotosMainActivity activity = loaded(Robolectric.setupActivity(GooglePhotosMainActivity.class));
        // The catalogue entries for the screen's default query, R.string.query, in the server's
        // order.
        List<String> flowers = catalogue(web.matching(activity.getString(R.string.query)));
        List<String> firstPage = shown(activity.photos);
        // Together with the size check, the first page must hold exactly the first PAGE_SIZE
        // matches, in any order.
        assertTrue(firstPage.containsAll(flowers.subList(0, WebStandIn.PAGE_SIZE)));
        assertEquals(WebStandIn.PAGE_SIZE, firstPage.size());
        assertTrue(activity.categoryAdapter.getItemCount() > 1);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());

        // Bringing the last row into view is what asks for the next page.
        activity.photosRecyclerView.scrollToPosition(activity.photos.size());
        // Waits until the list passes PAGE_SIZE, then requires exactly one more page, not two.
        Idle.until(() -> activity.photos.size() > WebStandIn.PAGE_SIZE);
        assertEquals(2 * WebStandIn.PAGE_SIZE, activity.photos.size());
        // Kept in place, with the next page appended in order.
        assertEquals(firstPage, shown(activity.photos.subList(0, WebStandIn.PAGE_SIZE)));
        assertEquals(flowers.subList(WebStandIn.PAGE_SIZE, 2 * WebStandIn.PAGE_SIZE),
                shown(activity.photos.subList(WebStandIn.PAGE_SIZE, 2 * WebStandIn.PAGE_SIZE)));

        List<String> pages = new ArrayList<>();
        // Counts first, because takeRequest blocks when no request is queued; the loop takes
        // exactly what the server recorded.
        for (int i = web.server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = web.server.takeRequest();
            if ("/search".equals(request.getRequestUrl().encodedPath())) {
                pages.add(request.getRequestUrl().queryParameter("ijn"));
            }
        }
        // The first load and the appended page must carry ijn 1 and 2, in that order, with no
        // third search.
        assertEquals(List.of("1", "2"), pages);
    }

    @Test
    public void aFailedRequestShowsTheError() throws Exception {
        // With the server closed, the first request fails to connect, and that must end in the
        // screen's error toast.
        web.close();
        Robolectric.setupActivity(GooglePhotosMainActivity.class);
        Idle.until(() -> "Something went to wrong!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBodyThatIsNotTheResultsShowsNoGrid() throws Exception {
        // Answers /search with an HTML body that has no results and sends every other path to
        // web's own dispatcher, so only the photo list is affected.
        web.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/search".equals(request.getRequestUrl().encodedPath())
                        ? new MockResponse().setBody("<html>busy</html>") : web.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                // Delegated as well, so peek behaves as web's does.
                return web.peek();
            }
        });
        GooglePhotosMainActivity activity = Robolectric.setupActivity(GooglePhotosMainActivity.class);
        // Waits only for the related searches, since no photo results are expected here.
        Idle.until(() -> activity.categoryAdapter != null);
        assertTrue(activity.photos.isEmpty());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void searchesOpenTheSearchScreen() throws Exception {
        GooglePhotosMainActivity activity = loaded(Robolectric.setupActivity(GooglePhotosMainActivity.class));
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();

        // The query "class" must start nothing, while "cats" must open the search screen.
        search.setQuery("class", true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        search.setQuery("cats", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GooglePhotosMainActivitySearch.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the new screen reads "cats" from its q extra.
        GooglePhotosMainActivity searched = loaded(Robolectric.buildActivity(GooglePhotosMainActivitySearch.class, intent).setup().get());
        // Compared as sets: the search screen must show exactly the "cats" matches, in any order.
        assertEquals(new HashSet<>(catalogue(web.matching("cats"))), new HashSet<>(shown(searched.photos)));

        // Builds row 0 directly, binds it and clicks it, without going through layout.
        RecyclerView.ViewHolder related = activity.categoryAdapter.createViewHolder(activity.categoryRecyclerView, 1);
        activity.categoryAdapter.bindViewHolder(related, 0);
        related.itemView.performClick();
        // The extra is the default query, a space, then the first suggestion's text.
        assertEquals(activity.getString(R.string.query) + " " + activity.categories.get(0).getText(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("q"));
    }
}
