/*
 * Adapts a list of turnplate win records to list rows, filling five text views per row with the
 * record's showTime_day, showTime_sed, prize, bracketed detail and showScore values. Row views are
 * inflated on first use and cached in a ViewHolder kept as the row's tag, so recycled rows skip
 * findViewById. setList replaces the backing list and triggers a redraw, and the adapter always
 * reads the list it was last given.
 */
package com.raldeno.bainian.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.main.bean.UserTurnplateRecord;

import java.util.List;

public class WinRecordAdapter extends BaseAdapter {
	private List<UserTurnplateRecord> list;
	private Context mContext;
	private LayoutInflater inflater;
	
	public WinRecordAdapter(Context mContext, List<UserTurnplateRecord> list) {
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
		// The row id is just the position, so ids do not follow a record when setList reorders or
		// replaces the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserTurnplateRecord bean = list.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_win_record, null);
			vh = new ViewHolder();
			vh.tvDay = (TextView)convertView.findViewById(R.id.tv_day);
			vh.tvSed = (TextView)convertView.findViewById(R.id.tv_sed);
			vh.tvPrize = (TextView)convertView.findViewById(R.id.tv_prize);
			vh.tvDetail = (TextView)convertView.findViewById(R.id.tv_detail);
			vh.tvJifen = (TextView)convertView.findViewById(R.id.tv_jifen);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		vh.tvDay.setText(bean.getShowTime_day());
		vh.tvSed.setText(bean.getShowTime_sed());
		vh.tvPrize.setText(bean.getPrize());
		// The detail is wrapped in parentheses by string concatenation, so a null detail shows as
		// "(null)".
		vh.tvDetail.setText("("+bean.getDetail()+")");
		vh.tvJifen.setText(bean.getShowScore());
		return convertView;
	}
	class ViewHolder {
		TextView tvDay;
		TextView tvSed;
		TextView tvPrize;
		TextView tvDetail;
		TextView tvJifen;
	}
	public void setList(List<UserTurnplateRecord> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
}
