/*
 * Base RecyclerView adapter over a list of BaseModel that mixes ordinary rows with ad rows.
 * getItemViewType chooses by isAd, onCreateViewHolder inflates item_ad or the subclass layout, and
 * onBindViewHolder either writes the ad headline or calls bindItem and attaches a click listener.
 * Subclasses supply only the layout and the binding; data enters through resetData or addData.
 */
package com.galvavio.mincmaps.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;

    protected final Context context;

    private final List<BaseModel> data = new ArrayList<>();

    private OnRecyclerViewClickListener recyclerViewClickListener;

    public interface OnRecyclerViewClickListener {
        void onItemClick(View view, int position, Object data);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    // the row layout of an item, and how an item fills it
    protected abstract int getItemLayout();

    protected abstract void bindItem(View view, Object item);

    public void setRecyclerViewClickListener(OnRecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    public void resetData(List<? extends BaseModel> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<? extends BaseModel> list) {
        int start = data.size();
        data.addAll(list);
        // Start is taken before addAll: with 10 rows and 5 added, rows 10 to 14 are reported
        // inserted.
        notifyItemRangeInserted(start, list.size());
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isAd() ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.item_ad : getItemLayout();
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough to wrap the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BaseModel item = data.get(position);
        if (item.isAd()) {
            ((TextView) holder.itemView).setText(item.getUnifiedNativeAd().getHeadline());
            // Recycled views may still carry an item's listener from an earlier binding, so ad
            // rows drop it.
            holder.itemView.setOnClickListener(null);
            return;
        }
        bindItem(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerViewClickListener != null) {
                    // The position is read at click time because rows may have moved since
                    // binding, while the item passed is the one bound.
                    recyclerViewClickListener.onItemClick(view, holder.getAdapterPosition(), item);
                }
            }
        });
    }
}
