/*
 * Binds expert appointment orders to list rows. Each row shows the order number, status, hospital
 * and department, doctor, appointment time and length, and total amount. A ViewHolder caches the
 * six text views on the row's tag so a recycled row skips findViewById. setList swaps the data and
 * redraws, and a null list shows as empty.
 */
package com.raldeno.bainian.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.bean.Doctor;

import java.util.ArrayList;

/**
 * 专家预约订单 Adapter
 */
public class VipOrderAdapter extends BaseAdapter {

	private ArrayList<Doctor> list;
	private LayoutInflater inflater;

	public VipOrderAdapter(Context mContext, ArrayList<Doctor> list) {
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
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
		ViewHolder vh;
		// The tag is set only when a row is first inflated here, so every row that comes back as
		// convertView already carries a ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vip_order, null);
			vh = new ViewHolder();
			vh.tvOrderSn = (TextView) convertView.findViewById(R.id.tv_order_sn);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			vh.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			vh.tvDoctor = (TextView) convertView.findViewById(R.id.tv_doctor);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Doctor bean = list.get(position);
		vh.tvOrderSn.setText("订单编号：" + bean.getOrderSn());
		// getStatusName falls back to a name derived from orderStatus when no status name was
		// stored.
		vh.tvStatus.setText(bean.getStatusName());
		vh.tvHospital.setText(bean.getHospitalName() + " " + bean.getHospitalDepartmentName());
		vh.tvDoctor.setText("专家：" + bean.getDoctorName());
		vh.tvTime.setText("预约时间：" + bean.getAppointTime() + " " + bean.getAppointLength());
		// totalAmount is a double, so an amount of 120 shows as ￥120.0 through plain
		// concatenation.
		vh.tvAmount.setText("￥" + bean.getTotalAmount());
		return convertView;
	}

	public void setList(ArrayList<Doctor> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Non-static inner class holding the six cached text views of one row. It is created and read
	 * only inside getView.
	 */
	class ViewHolder {
		TextView tvOrderSn, tvStatus, tvHospital, tvDoctor, tvTime, tvAmount;
	}
}
