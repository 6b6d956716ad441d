/*
 * Shows recharge options (SysDataDict) as single-choice rows, and tracks the chosen one by its id
 * in selectId. The selection starts at the first item. It is reset to the first item by setList
 * when the new list is non-empty. Tapping a row stores that row's id and redraws, so each row's
 * choice icon follows selectId. getSelectSysdataDict finds the item whose id matches selectId.
 */
package com.raldeno.bainian.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.my.bean.SysDataDict;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

	private Context mContext;
	private List<SysDataDict> list;
	private LayoutInflater inflater;
	/**
	 * Stays null while the list is empty, so no row is marked and getSelectSysdataDict finds
	 * nothing.
	 */
	private Integer selectId;

	public RechargeAdapter(Context context, List<SysDataDict> list) {
		mContext = context;
		this.list = list;
		if(list!=null&&list.size()>0){
			selectId = list.get(0).getId();
		}
		inflater = LayoutInflater.from(context);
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
		final SysDataDict bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recharge, null);
			holder = new ViewHolder();
			holder.llRecharge = (LinearLayout) convertView.findViewById(R.id.ll_recharge);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ivRecharge = (ImageView) convertView.findViewById(R.id.iv_recharge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvPrice.setText(bean.getMoney());
		holder.tvContent.setText(bean.getCoupon());
		// The filled icon marks the chosen row; every other row gets the empty icon, which resets
		// reused rows.
		if (selectId == bean.getId()) {
			holder.ivRecharge.setImageResource(R.mipmap.icon_choice_pre);
		} else {
			holder.ivRecharge.setImageResource(R.mipmap.icon_choice);
		}
		// The listener is set again on every bind, so it captures the current bean. A reused row
		// would otherwise select the item it showed before.
		holder.llRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectId = bean.getId();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tvPrice, tvContent;
		private LinearLayout llRecharge;
		private ImageView ivRecharge;
		
	}

	/**
	 * An empty or null list keeps the old selectId. A null list then makes getCount throw.
	 */
	public void setList(List<SysDataDict> list) {
		this.list = list;
		if(list!=null&&list.size()>0){
			selectId = list.get(0).getId();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Scans the whole list. With duplicate ids the last match wins; it returns null when nothing
	 * matches.
	 */
	public SysDataDict getSelectSysdataDict(){
		SysDataDict sysDataDict = null;
		for (SysDataDict bean : list) {
			if(bean.getId()==selectId){
				sysDataDict=bean;
			}
		}
		return sysDataDict;
		
	}

}
