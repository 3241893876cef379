/*
 * Feeds a RecyclerView one ImageView cell per image path. onCreateViewHolder builds a bare
 * ImageView whose height is half the screen width. onBindViewHolder decodes that position's file
 * at reduced resolution and sets a click that forwards the holder's current position to the
 * ItemClickListener. The adapter stores the caller's list reference rather than a copy, so changes
 * the caller makes to it appear only after refresh.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtetec.photoframe.weddingphotocut.model.ImageItem;

import java.util.ArrayList;

import listeners.ItemClickListener;

/** Grid cells showing each image scaled down; a tap reports the cell's position. */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.Holder> {
    private final Context context;
    private final ArrayList<ImageItem> images;
    private final ItemClickListener listener;

    public ImageListAdapter(Context context, ArrayList<ImageItem> images, ItemClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // The cell height is half the screen width, e.g. 360 px on a 720 px wide screen; the width
        // follows the parent.
        int side = parent.getResources().getDisplayMetrics().widthPixels / 2;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(4, 4, 4, 4);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 4 keeps every fourth pixel on each axis, so a 4000x3000 photo decodes
        // to 1000x750. decodeFile gives null for an unreadable file, which leaves the cell blank.
        options.inSampleSize = 4;
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(images.get(position).getPath(), options));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after items shift.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /** Shows the list's current contents. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
