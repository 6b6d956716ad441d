/*
 * Shows a list of MallCategory names in which one position, nowPos, is drawn as selected. The
 * first and last rows get their own top and bottom drawables, while middle rows get a plain
 * colour, each in a selected and an unselected variant. Callers move the highlight with setNowPos,
 * which redraws every row.
 */
package com.raldeno.bainian.health.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.market.bean.MallCategory;

import java.util.List;

public class HealthCatAdapter extends BaseAdapter{

	private Context mContext;
	private List<MallCategory> list;
	private LayoutInflater inflater;
	/**
	 * Starts at -1, which matches no position, so nothing is highlighted until setNowPos is
	 * called.
	 */
	private int nowPos = -1;
	
	
	public HealthCatAdapter(Context mContext, List<MallCategory> list) {
		super();
		
		this.mContext = mContext;
		this.list = list;
		
		inflater = LayoutInflater.from(this.mContext);
		
		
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
		final MallCategory bean = list.get(position);
		View v=convertView;
		ViewHolder vh=null;
		if (v==null){
			v=inflater.inflate(R.layout.item_health_cat, null);
			vh=new ViewHolder();
			vh.tvName = (TextView)v.findViewById(R.id.tv_name);
			v.setTag(vh);
		}else {
			vh= (ViewHolder) v.getTag();
		}
		vh.tvName.setText(bean.getName());
		
		// Both branches always set a background, so a recycled row never keeps the look of its
		// previous position. In a one-item list, position 0 passes the first test and gets the top
		// drawable, not the bottom one.
		if (nowPos == position ){
            if (position==0){
            	vh.tvName.setBackgroundResource(R.drawable.top_grey_sel);
			}else if (position==list.size()-1){
            	vh.tvName.setBackgroundResource(R.drawable.bottom_grey_sel);
			}else {
            	vh.tvName.setBackgroundColor(ContextCompat.getColor(mContext,R.color.healthSel1));
			}
		}else {
			if (position==0){
            	vh.tvName.setBackgroundResource(R.drawable.top_grey_bg);
			}else if (position==list.size()-1){
            	vh.tvName.setBackgroundResource(R.drawable.bottom_grey_bg);
			}else {
            	vh.tvName.setBackgroundColor(ContextCompat.getColor(mContext,R.color.healthBg1));
			}
		}
		return v;
	}

	public void setList(List<MallCategory> list) {

		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws the whole list; passing -1 or a position past the end clears the highlight.
	 */
	public void setNowPos(int nowPos) {
		this.nowPos = nowPos;
		notifyDataSetChanged();
	}

	class ViewHolder
	{
		TextView tvName;
		
	}

}
