/*
 * Shows a list of SysUserScore records as item_integral rows, each with its content text, its date
 * and its score value. getView reuses each row's views through a ViewHolder kept in the view tag.
 * setList replaces the list and redraws it.
 */
package com.raldeno.bainian.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.my.bean.SysUserScore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class IntegralAdapter extends BaseAdapter {

	private Context mContext;
	private List<SysUserScore> list;
	private LayoutInflater inflater;
	private DateFormat dateFormat;

	public IntegralAdapter(Context context, List<SysUserScore> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Day precision only; all entries on the same day show the same date.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list passed to the constructor or to setList throws
		// here.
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
		final SysUserScore bean = list.get(position);
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; a reused row gets them back from
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_integral, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvContent.setText(bean.getContent());
		holder.tvData.setText(dateFormat.format(bean.getTime()));
		holder.tvNum.setText(bean.getScoreExtend());
		return convertView;
	}

	class ViewHolder {
		private TextView tvData,tvContent, tvNum;
	}

	/**
	 * Replaces the list without copying it and calls notifyDataSetChanged, so the list view asks
	 * for the new count and rows.
	 */
	public void setList(List<SysUserScore> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
