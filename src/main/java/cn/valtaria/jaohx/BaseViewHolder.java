/*
 * Wraps a row view for BaseQuickAdapter, finds child views by id, and routes child clicks back to
 * the adapter's listener.
 */
package cn.valtaria.jaohx;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a {@link BaseQuickAdapter}, with setters by view id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final BaseQuickAdapter adapter;

    public BaseViewHolder(View view, BaseQuickAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked, so asking for the wrong view type fails where the result is used.
        // An id that is not found returns null.
        return (T) itemView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    /** A click on this child view goes to the adapter's OnItemChildClickListener. */
    public void addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (adapter.onItemChildClickListener != null) {
                // The listener is looked up at click time, so one set after binding still gets the
                // clicks. The position is also read at that moment.
                adapter.onItemChildClickListener.onItemChildClick(adapter, v, getAdapterPosition());
            }
        });
    }
}
