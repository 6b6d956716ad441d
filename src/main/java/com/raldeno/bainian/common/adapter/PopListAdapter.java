/*
 * Feeds a list of strings to an AdapterView, one item_pop_list row per string, with the text
 * placed in tv_name.
 */
package com.raldeno.bainian.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;

import java.util.ArrayList;

/**
 * 弹窗列表 Adapter: one line of text per entry.
 */
public class PopListAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private LayoutInflater inflater;

	public PopListAdapter(Context mContext, ArrayList<String> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown. getItem and getView are then never
		// asked for a position, since the count is zero.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is supplied. Passing parent with false applies
			// the row XML's layout params without attaching the row here.
			convertView = inflater.inflate(R.layout.item_pop_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position));
		return convertView;
	}
}
