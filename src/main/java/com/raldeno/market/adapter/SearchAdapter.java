/*
 * Feeds search history strings to a list, one item_pop_list row per entry with the text in
 * tv_name. Row views are recycled through convertView.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.mylibrary.R;

import java.util.ArrayList;

/**
 * 搜索历史 Adapter
 */
public class SearchAdapter extends BaseAdapter {

    private ArrayList<String> list;
    private LayoutInflater inflater;

    public SearchAdapter(Context mContext, ArrayList<String> list) {
        // The caller's list is kept, not copied: clear() empties it for the caller too, and
        // outside edits need notifyDataSetChanged to show.
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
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
            // Passing the parent with false gives the row its layout params without attaching it,
            // since the list view adds rows itself.
            convertView = inflater.inflate(R.layout.item_pop_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position));
        return convertView;
    }

    /**
     * 清空历史
     */
    public void clear() {
        // Clearing and then notifying makes the list redraw as empty; skipping the notify leaves
        // stale rows on screen.
        list.clear();
        notifyDataSetChanged();
    }
}
