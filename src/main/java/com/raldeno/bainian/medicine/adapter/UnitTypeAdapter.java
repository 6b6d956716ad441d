/*
 * Fills a pop-up list with unit choices taken from MallCategory entries, showing each one's name
 * in a single text row. setList replaces the choices and redraws. The list must not be null, since
 * getCount has no null check.
 */
package com.raldeno.bainian.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.market.bean.MallCategory;

import java.util.List;

/**
 * 药品单位 Adapter
 */
public class UnitTypeAdapter extends BaseAdapter {

    private List<MallCategory> list;
    private LayoutInflater inflater;

    public UnitTypeAdapter(Context mContext, List<MallCategory> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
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
            convertView = inflater.inflate(R.layout.item_pop_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Swaps the choices while the pop-up may be open, and notifyDataSetChanged rebinds the rows so
     * the new units show at once.
     */
    public void setList(List<MallCategory> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
