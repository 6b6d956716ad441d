/*
 * Feeds a list of districts to an Android list view, showing each row's name and, on the first row
 * that carries a given index letter, a header with that letter. getView asks getPositionForSection
 * for the first position with the row's letter and shows the header only when that is the current
 * position, so rows with the same letter need to sit next to each other. setList swaps the backing
 * list and redraws.
 */
package com.raldeno.bainian.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.main.bean.SysCascadeDistrict;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private List<SysCascadeDistrict> list;
	private Context mContext;
	private LayoutInflater inflater;
	
	public CityAdapter(Context mContext, List<SysCascadeDistrict> list) {
		this.mContext = mContext;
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
		SysCascadeDistrict bean = list.get(position);
		ViewHolder vh = null;
		// Rows are inflated once and their two text views cached in a ViewHolder stored as the
		// view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city, null);
			vh = new ViewHolder();
			vh.tvCat = (TextView)convertView.findViewById(R.id.tv_cat);
			vh.tvName = (TextView)convertView.findViewById(R.id.tv_city);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Example: letters A, A, B give headers on positions 0 and 2; position 1 finds A first at
		// 0 and hides its header.
		int section = getPositionForSection(bean.getCharindex());
		if(position == section){
			vh.tvCat.setText(bean.getCharindex());
			vh.tvCat.setVisibility(View.VISIBLE);
		}else{
			vh.tvCat.setVisibility(View.GONE);
		}
		vh.tvName.setText(bean.getName());
		return convertView;
	}
	class ViewHolder {
		TextView tvCat;
		TextView tvName;
	}
	private String getSectionForPosition(int position) {
		return list.get(position).getCharindex();
	}
	/**
	 * Linear scan from the start, returning the first index whose letter equals cat, or -1 when
	 * none does; getView calls it for every row, so its cost grows with the list size.
	 */
	public int getPositionForSection(String cat) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getCharindex();
			if (sortStr.equals(cat)) {
				return i;
			}
		}
		return -1;
	}
	public void setList(List<SysCascadeDistrict> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
}
