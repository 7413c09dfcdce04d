/*
 * Holds the row list, inflates one layout per row, and forwards row and child clicks to the
 * listeners set on it. onCreateViewHolder builds a plain BaseViewHolder and casts it to K, so a
 * subclass used as K fails once the holder is used as that subclass. onBindViewHolder hands each
 * item to convert. The list is shared by reference: setNewData keeps the caller's list, and
 * getData returns the live list.
 */
package cn.valtaria.jaohx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T, one layout per row; subclasses bind a row in convert.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Taken from the parent when a view is first created, so it is null until a row exists.
     */
    protected Context mContext;
    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    /**
     * Package-visible so BaseViewHolder can reach the child-click listener.
     */
    OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        // A null list becomes a new empty list, so addData and getItemCount never meet null. A
        // non-null list is kept as given.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        // Notifies only the new last position: after an add that makes the size 3, position 2 is
        // inserted.
        notifyItemInserted(data.size() - 1);
    }

    public void addData(List<T> items) {
        // A null list is ignored; any non-null list, even an empty one, triggers a full refresh.
        if (items != null) {
            data.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false), this);
        // The position is read at click time, so it follows rows that moved since binding. It may
        // be RecyclerView.NO_POSITION while layout is changing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, android.view.View view, int position);
    }
}
