/*
 * Shows photo thumbnails in a grid, with one trailing footer row that holds a progress bar.
 * Thumbnails are loaded with Glide from getThumb_url, using a placeholder both while loading and
 * on error. Tapping a photo stores its full-size URL through PreferenceManager and starts
 * InstaDpViewActvity with no extras, so the URL reaches the viewer only through that saved
 * preference. The footer sits at position arrayList.size(). Its bar stays visible unless the list
 * is empty or hideFooter is called. Every LoadingViewHolder writes into one static bar field.
 */
package belnolix.imo.bing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import belnolix.imo.instadp.InstaDpViewActvity;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;

@Keep
public class GooglePhotosAdapters extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Held by reference, so items appended to the caller's list show up after a notify call.
     */
    private ArrayList<GooglePhotoItem> arrayList;
    public Context context;

    public GooglePhotosAdapters(Context context, ArrayList<GooglePhotoItem> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_photos_item, parent, false);
            vh = new PhotoViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vid_load_more, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            GooglePhotoItem photo = arrayList.get(position);
            // The thumbnail is shown in the grid, while the full-size URL is kept for the click.
            String image = photo.getThumb_url();
            Glide.with(context).load(image).apply(new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)).into(((PhotoViewHolder) holder).imageView);


            ((PhotoViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the thumbnail URL, not the full-size URL that gets saved.
                    Log.d("detect", "onClick: " + image);
                    // The full-size URL must be saved before the activity starts, because the
                    // Intent carries no data of its own.
                    PreferenceManager.saveImageUrl(photo.getUrl());
                    Intent intent = new Intent(context, InstaDpViewActvity.class);
                    context.startActivity(intent);
                }
            });


        } else if (getItemCount() == 1) {
            LoadingViewHolder.getProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row.
        return arrayList.size() + 1;
    }

    public void hideFooter() {
        LoadingViewHolder.getProgressBar().setVisibility(View.GONE);
    }

    // The position after the last item holds the load-more footer.
    public boolean isFooter(int position) {
        // For example, with 4 photos the footer is at position 4.
        return position == arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The grid's span lookup also calls isFooter, so the footer both uses the load-more layout
        // and spans the full width.
        return isFooter(position) ? VIEW_PROG : VIEW_ITEM;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView imageView;

        public PhotoViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll);
            imageView = view.findViewById(R.id.iv);
        }

    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so it holds the bar of the most recently created footer holder, shared by all
         * instances. It is null until one is created.
         */
        public static ProgressBar progressBar;

        public static ProgressBar getProgressBar() {
            return progressBar;
        }

        public LoadingViewHolder(View v) {
            super(v);
            // Replaces the shared static bar each time a footer holder is built.
            progressBar = v.findViewById(R.id.pb);
        }
    }

}
