/*
 * Shows query suggestions as a horizontal row of text items, followed by one extra footer row that
 * holds a progress bar. Each suggestion row opens GooglePhotosMainActivitySearch with a "q" extra.
 * That extra is the query string resource, a space, then the suggestion text. The footer is always
 * the position just past the list. It is given the load-more layout, whose bar is hidden as soon
 * as it is bound. Every LoadingViewHolder writes its bar into one static field, and hideFooter
 * reads it.
 */
package belnolix.imo.bing;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import belnolix.imo.QuerySuggestion;
import belnolix.whatsapp.R;

@Keep
public class GoogleCategoryAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType returns VIEW_PROG only for the footer position and VIEW_ITEM for every other
     * position.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * The caller's list is stored by reference, not copied.
     */
    private ArrayList<QuerySuggestion> arrayList;
    public Context context;

    public GoogleCategoryAdapter(Context context, ArrayList<QuerySuggestion> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType comes from getItemViewType, so the footer position always gets a
        // LoadingViewHolder.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_category_item, parent, false);
            vh = new CategoryViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vid_load_more, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            // The footer never reaches this branch, so position is always below arrayList.size().
            QuerySuggestion suggestion = arrayList.get(position);
            String text = suggestion.getText();
            ((CategoryViewHolder) holder).textView.setText(text);
            ((CategoryViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, a query resource of "cats" and a suggestion of "black" send
                    // "cats black" as the "q" extra.
                    context.startActivity(new Intent(context, GooglePhotosMainActivitySearch.class).putExtra("q", context.getString(R.string.query)+" "+text));
                }
            });
        } else {
            // Only the footer reaches here, and its bar is hidden the moment it is bound.
            LoadingViewHolder.getProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int id) {
        // The stable id is simply the adapter position.
        return id;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows one row.
        return arrayList.size() + 1;
    }

    public void hideFooter() {
        LoadingViewHolder.getProgressBar().setVisibility(View.GONE);
    }

    // The position after the last item holds the load-more footer.
    public boolean isFooter(int position) {
        return position == arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With three suggestions, positions 0 to 2 are items and position 3 is the footer.
        return isFooter(position) ? VIEW_PROG : VIEW_ITEM;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView textView;

        public CategoryViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll);
            textView = view.findViewById(R.id.tv);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so it holds the bar of whichever LoadingViewHolder was created last, shared by
         * every adapter instance. It stays null until one is created, and hideFooter needs it set.
         */
        public static ProgressBar progressBar;

        public static ProgressBar getProgressBar() {
            return progressBar;
        }

        public LoadingViewHolder(View v) {
            super(v);
            // Each new holder replaces the shared static bar, so the latest footer wins.
            progressBar = v.findViewById(R.id.pb);
        }
    }

}
