/*
 * Feeds a ListView with Location rows showing name and address, reading from the very list the
 * caller passed in rather than a copy. clear and add change that list in place and do not refresh
 * the view, so the caller must call notifyDataSetChanged once after a batch. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, so findViewById runs only when a row
 * is first inflated.
 */
package com.raldeno.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.my.bean.Location;
import com.raldeno.my.bean.Position;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;

/**
 * 地点搜索结果 Adapter; it fills the caller's list itself, so the caller's indexes stay valid.
 */
public class LocationAdapter extends BaseAdapter {

    private ArrayList<Location> list;
    private LayoutInflater inflater;

    public LocationAdapter(Context mContext, ArrayList<Location> list) {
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
        // The id is simply the index, so it changes when rows are cleared or re-added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_location, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            // Stored so that a recycled convertView can skip the lookups in the else branch.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Location bean = list.get(position);
        vh.tvName.setText(bean.getName());
        vh.tvAddress.setText(bean.getAddress());
        return convertView;
    }

    public void clear() {
        // Empties the caller's list too, since the adapter holds the same reference.
        list.clear();
    }

    /**
     * Adds one place; the caller calls notifyDataSetChanged after the last one.
     */
    public void add(String name, String address, Position position) {
        Location location = new Location();
        location.setName(name);
        location.setAddress(address);
        location.setPosition(position);
        list.add(location);
    }

    class ViewHolder {
        TextView tvName, tvAddress;
    }
}
