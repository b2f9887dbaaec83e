/*
 * Feeds a ListView from a list of ListItemValue rows, inflating recycler_item_view for each row
 * and filling two icon text views and two text views from that row's values. getView reuses
 * recycled row views through a ViewHolder kept as the view's tag, so the child lookups run only
 * when a row view is first inflated. A null list is reported as an empty list.
 */
package com.vise.bledemo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.utils.ListItemValue;
import com.vise.bledemo.utils.iconTextView;

import java.util.List;

public class ListViewSettingAdapter extends BaseAdapter {

    private List<ListItemValue> sListData = null;
    private LayoutInflater sLayoutInflater = null;

    public ListViewSettingAdapter(LayoutInflater layoutInflater, List<ListItemValue> data){
        sLayoutInflater = layoutInflater;
        sListData = data;
    }

    @Override
    public int getCount() {
        // Reporting 0 rows for a null list keeps the ListView from asking getView for rows, which
        // reads the list directly.
        return sListData==null?0:sListData.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields the boxed Integer 0 here rather than null.
        return sListData==null?0:sListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = sLayoutInflater.inflate(R.layout.recycler_item_view, parent, false);
            // The holder caches the four child views, so later rebinds of this recycled view skip
            // findViewById.
            convertView.setTag(new ViewHolder(convertView, position));
        }
        if(convertView != null && (convertView.getTag() instanceof ViewHolder)){
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.icon_one.setText(sListData.get(position).getIcon_one());
            holder.title_name.setText(sListData.get(position).getTitle_name());
            holder.title_value.setText(sListData.get(position).getTitle_value());

            // Only the first entry of the row's icon_two array is shown, so that array must hold
            // at least one element.
            holder.icon_two.setText(sListData.get(position).getIcon_two()[0]);
        }
        return convertView;
    }

    /**
     * 内部类：便于item各控件复用
     */
    private class ViewHolder {
        public iconTextView icon_one;
        public TextView title_name;
        public TextView title_value;
        public iconTextView icon_two;

        public View root;

        public ViewHolder(View viewRoot, int position){
            root = viewRoot;
            icon_one=viewRoot.findViewById(R.id.icon_text_one);
            title_name = viewRoot.findViewById(R.id.title_name);
            title_value = viewRoot.findViewById(R.id.title_value);
            icon_two=viewRoot.findViewById(R.id.icon_text_two);
        }
    }
}
