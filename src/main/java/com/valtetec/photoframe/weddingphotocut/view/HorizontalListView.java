/*
 * Builds every adapter view up front into a single horizontal LinearLayout inside the scroll view,
 * without recycling, and routes each view's click to an AdapterView.OnItemClickListener.
 */
package com.valtetec.photoframe.weddingphotocut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A horizontally scrolling row of an adapter's views. */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private AdapterView.OnItemClickListener itemClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Replaces the row with the adapter's views. */
    public void setAdapter(BaseAdapter adapter) {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            // convertView is always null, so every item gets a new view and the whole adapter is
            // built at once.
            final android.view.View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set before or after setAdapter.
                // The AdapterView argument is null because there is none.
                if (itemClickListener != null) itemClickListener.onItemClick(null, item, index, adapter.getItemId(index));
            });
            row.addView(item);
        }
    }
}
