package com.vise.bledemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vise.bledemo.R;

import java.util.ArrayList;

/**
 * Shows a fixed list of labels, each with a check image, and keeps each row's check state in a
 * parallel int array. Callers toggle rows with update and read the checked row indices with
 * getClickBox.
 */
public class ListViewExportAdapter extends BaseAdapter
{
	private String[] items;
	private int[] boxs;
	public Context context;
	
	public ListViewExportAdapter(String[]items,Context contxt) {
		this.items=items;
		context=contxt;
		initBoxs();
	}
	/**
	 * Every row starts unchecked; in boxs, -1 means unchecked and 0 means checked.
	 */
	private void initBoxs() {
		boxs=new int[items.length];
		for(int i=0;i<items.length;i++) {
			boxs[i]=-1;
		}
	}
// Toggle the selection state of an item
	public void update(int postion) {
		// Only the stored state changes here; the image follows on the next getView, so the list
		// has to be refreshed after this call for the tap to show.
		if(boxs[postion]==0) {
			boxs[postion]=-1;
		}else {
			boxs[postion]=0;
		}
	}
	/**
	 * Returns the indices of checked rows in ascending order, or an empty list when none is
	 * checked.
	 */
	public ArrayList<Integer> getClickBox(){
		ArrayList<Integer> integers = new ArrayList<>();
		for (int i = 0; i < boxs.length; i++) {
			if(boxs[i]==0)integers.add(i);
		}
		return  integers;
	}
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int i) {
		return items == null ? 0 : items[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_multiple_choice, null);
			convertView.setTag(new ViewHolder(convertView,i));
		}
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.textView.setText(items[i]);
			holder.imageView.setBackgroundResource(boxs[i]==-1?R.mipmap.unselected:R.mipmap.pitch_on);
		}
		return convertView;
	}
	private class ViewHolder {
		public ImageView imageView;

		public TextView textView;

		public ViewHolder(View viewRoot, int i) {

			imageView=viewRoot.findViewById(R.id.image_click);

			textView=viewRoot.findViewById(R.id.data);
		}
	}
}
