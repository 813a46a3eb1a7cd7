/*
 * Binds each UserItem in the caller's list to an insta_dp_item row. The text views get the
 * username and full name, Glide loads profilePicUrl into the image, and a tap sends the username
 * to UserClickListener. The list is kept by reference, so callers notify the adapter after
 * changing it.
 */
package belnolix.imo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import belnolix.whatsapp.R;

/** The accounts found: picture, username and full name. A tap hands the username on. */
public class InstaDpAdapter extends RecyclerView.Adapter<InstaDpAdapter.UserViewHolder> {

    public interface UserClickListener {
        void onUserClick(String data);
    }

    private final ArrayList<UserItem> items;
    private final Context context;
    private final UserClickListener listener;

    public InstaDpAdapter(ArrayList<UserItem> items, Context context, UserClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.insta_dp_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        UserItem item = items.get(position);
        holder.username.setText(item.getUsername());
        holder.fullName.setText(item.getFullName());
        // The same placeholder drawable shows while the picture loads and stays if the load fails,
        // for example on a bad URL.
        Glide.with(context).load(item.getProfilePicUrl()).apply(new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)).into(holder.picture);
        // Set on every bind with the item captured, so a recycled holder reports the row it now
        // shows, not the row it was created for.
        holder.itemView.setOnClickListener(v -> listener.onUserClick(item.getUsername()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its three views once, so binding makes no findViewById calls.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView username, fullName;

        public UserViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv);
            username = view.findViewById(R.id.username);
            fullName = view.findViewById(R.id.full_name);
        }
    }
}
