/*
 * Keeps two lists: records, the caller's full list, and shown, the rows that passed the last
 * filter. Every RecyclerView callback reads shown. A row shows the name and message and decodes
 * its picture from Base64 unless the value is the marker "no". A tap passes the record's id to
 * NotiAdapterListener.
 */
package belnolix.imo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import belnolix.whatsapp.R;

/** The kept messages: name, message and picture. A tap hands the row id on. */
public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.NotiViewHolder> {

    public interface NotiAdapterListener {
        void OnItemClicked(String uid);
    }

    private final ArrayList<NotiRecord> records;
    /**
     * Starts as a copy of records, so every row shows until filter is called; later changes to
     * records appear only after the next filter.
     */
    private final ArrayList<NotiRecord> shown;
    private final Context context;
    private final NotiAdapterListener listener;

    public NotiAdapter(ArrayList<NotiRecord> records, Context context, NotiAdapterListener listener) {
        this.records = records;
        this.shown = new ArrayList<>(records);
        this.context = context;
        this.listener = listener;
    }

    /** Shows only the rows whose name contains the text, in any case. */
    public void filter(String text) {
        // Locale.ROOT keeps case folding the same whatever the device language. With "Ann", both
        // "ANNA" and "joanne" match, and an empty text matches every row.
        String wanted = text.toLowerCase(Locale.ROOT);
        // Only shown changes here; the list on screen picks it up once the adapter is told the
        // data changed.
        shown.clear();
        for (NotiRecord record : records) {
            if (record.getName().toLowerCase(Locale.ROOT).contains(wanted)) {
                shown.add(record);
            }
        }
    }

    @Override
    public NotiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotiViewHolder(LayoutInflater.from(context).inflate(R.layout.noti_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NotiViewHolder holder, int position) {
        NotiRecord record = shown.get(position);
        holder.name.setText(record.getName());
        holder.msg.setText(record.getMsg());
        // Both branches set an image, so a recycled row never keeps the previous row's picture.
        if ("no".equals(record.getImg())) {
            holder.picture.setImageResource(R.drawable.placeholder);
        } else {
            byte[] png = Base64.decode(record.getImg(), Base64.DEFAULT);
            holder.picture.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        // Passes the id of the filtered row at this position, which can differ from the record at
        // the same index in records.
        holder.itemView.setOnClickListener(v -> listener.OnItemClicked(record.getId()));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class NotiViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView name, msg;

        public NotiViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv);
            name = view.findViewById(R.id.name);
            msg = view.findViewById(R.id.msg);
        }
    }
}
