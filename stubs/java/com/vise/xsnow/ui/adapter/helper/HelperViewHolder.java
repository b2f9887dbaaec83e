// Stand-in for the XSnow library's HelperViewHolder: finds (and remembers) the views of one row.
package com.vise.xsnow.ui.adapter.helper;

import android.util.SparseArray;
import android.view.View;

public class HelperViewHolder {
    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public HelperViewHolder(View itemView) {
        mItemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
