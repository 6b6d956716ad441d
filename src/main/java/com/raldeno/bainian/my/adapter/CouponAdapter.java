/*
 * Shows a list of MallCoupon objects as item_coupon rows, reusing each row's view through a
 * ViewHolder. A single mode value, set with setType, is shared by all rows and picks their
 * background image. Each row shows the price, the type name, the send-to-end date range and the
 * minimum-spend text. setList swaps the whole list and redraws. setType only stores the mode, so
 * rows change only when the list is next redrawn.
 */
package com.raldeno.bainian.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.my.bean.MallCoupon;
import com.raldeno.bainian.my.myenum.CouponTypeEnum;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallCoupon> list;
	private LayoutInflater inflater;
	private DateFormat dateFormat;
	/**
	 * Mode for every row, not for each coupon; it starts as the CAN_USE state until setType
	 * changes it.
	 */
	private int type;

	public CouponAdapter(Context context, List<MallCoupon> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		type = CouponTypeEnum.CAN_USE.getState();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		// The list must not be null, because there is no null check here or in getView.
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
		final MallCoupon bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_coupon, null);
			holder = new ViewHolder();
			holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvUseInfo = (TextView) convertView.findViewById(R.id.tv_use_info);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A mode that matches neither CAN_USE nor USED sets no background, so a reused row keeps
		// its old image.
		if (type == CouponTypeEnum.CAN_USE.getState()) {
			holder.llBg.setBackgroundResource(R.mipmap.photo_yhq);
		} else if (type == CouponTypeEnum.USED.getState()) {
			holder.llBg.setBackgroundResource(R.mipmap.photo_yhq_used);
		}
		// Joining with an empty string turns the price into a String, so the CharSequence overload
		// of setText is used.
		holder.tvPrice.setText(bean.getPrice() + "");
		holder.tvType.setText(bean.getTypeName());
		// Both dates use the yyyy-MM-dd pattern and are joined with 至 into one range string.
		holder.tvTime.setText(dateFormat.format(bean.getSendTime())+"至"+dateFormat.format(bean.getEndTime()));
		holder.tvUseInfo.setText("满"+bean.getConditions()+"元可用");
		return convertView;
	}

	class ViewHolder {
		private TextView tvPrice, tvUseInfo,tvType,tvTime;
		private LinearLayout llBg;
	}

	public void setList(List<MallCoupon> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Setting the mode does not call notifyDataSetChanged; rows already on screen keep their old
	 * background until a redraw.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
