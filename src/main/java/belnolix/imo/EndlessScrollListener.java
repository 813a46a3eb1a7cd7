/*
 * Remembers the row count from the last time a page was asked for. loading stays true until the
 * count grows past previousTotal. After that, a scroll that brings the last visible row within
 * VISIBLE_THRESHOLD of the end calls onLoadMore once.
 */
package belnolix.imo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for the next page once the last visible row comes near the end of the list. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total < previousTotal) {
            // A new, shorter list: start counting again.
            currentPage = 0;
            previousTotal = total;
            loading = true;
        }
        // Loading ends when the list has grown.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // With 20 rows and row 15 last visible, 15 + 5 >= 20 asks for page 1 with total 20.
        // Nothing more is asked until the count passes 20. After a shrink, the list must grow
        // again first.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, total, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
