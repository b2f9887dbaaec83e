// Stand-in for the XSnow library's HelperAdapter: a list adapter that inflates one row layout and
// lets the subclass fill each row through HelpConvert.
package com.vise.xsnow.ui.adapter.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class HelperAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int[] mLayoutIds;
    private List<T> mList = new ArrayList<>();

    public HelperAdapter(Context context, int[] layoutIds) {
        mContext = context;
        mLayoutIds = layoutIds;
    }

    /**
     * Replaces the rows with a copy of the given list and refreshes the view.
     */
    public void setListAll(List<T> list) {
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelperViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutIds[0], parent, false);
            holder = new HelperViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HelperViewHolder) convertView.getTag();
        }
        HelpConvert(holder, position, getItem(position));
        return convertView;
    }

    public abstract void HelpConvert(HelperViewHolder helper, int position, T t);
}
