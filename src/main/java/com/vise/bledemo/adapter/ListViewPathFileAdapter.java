package com.vise.bledemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.utils.fileMessage;

import java.util.ArrayList;

/**
 * Lists files as rows showing a path and a name, read from a list of fileMessage passed in by the
 * caller. The adapter keeps that same list object, so changes the caller makes to it show once the
 * list view is refreshed.
 */
public class ListViewPathFileAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<fileMessage>files;
    public ListViewPathFileAdapter(ArrayList<fileMessage> names, Context contxt) {
        files=names;
        context = contxt;
    }
    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns 0 instead of an item when the list is empty.
        return files.size() > 0 ? files.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to reuse; its holder keeps the two text
        // views so rebinding skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_path_file, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.file_path.setText(files.get(position).getFilePath());
            holder.file_name.setText(files.get(position).getFileName());
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView file_path;
        public TextView file_name;
        public ViewHolder(View viewRoot) {
            file_path = viewRoot.findViewById(R.id.file_path);
            file_name = viewRoot.findViewById(R.id.file_name);
        }
    }
}
