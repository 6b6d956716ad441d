/*
 * Binds a list of MallStore records to list rows, showing each store's photo, name, shortened
 * distance and address, and dialing the store's phone when the call icon is tapped. getView
 * inflates a row only when no recycled view is given, sizes its photo to a square and keeps the
 * child views in a ViewHolder stored as the view's tag. Recycled rows reuse that holder. setList
 * swaps the backing list and asks the list view to redraw.
 */
package com.raldeno.bainian.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.nearby.bean.MallStore;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.WindowSizeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MallStoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallStore> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;
	private DateFormat dateFormat;

	public MallStoreAdapter(Context context, List<MallStore> list) {
		this.mContext = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageUtility = new ImageUtility(
				R.mipmap.mr_product);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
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
		// The row id is just the position, so an id does not follow a store once setList changes
		// the order.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MallStore bean = list.get(position);
		ViewHolder vh = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_store, null);
			vh = new ViewHolder();
			vh.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
			int imageWidth = WindowSizeUtil.getWidth(mContext);
			// The division happens first, in integers: a 1080 px wide window gives 1080 / 25 = 43,
			// then 43 * 7 = 301 px, not 302.4.
			int width = imageWidth / 25 * 7;
			// The photo is made square, and this is done only for newly inflated rows; recycled
			// rows keep the size set here.
			ViewGroup.LayoutParams params = vh.ivPhoto.getLayoutParams();
			params.width = width;
			params.height = width;
			vh.ivPhoto.setLayoutParams(params);
			
			vh.tvName = (TextView) view.findViewById(R.id.tv_name);
			vh.tvJuli = (TextView) view.findViewById(R.id.tv_juli);
			vh.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			vh.ivTel = (ImageView) view.findViewById(R.id.iv_tel);
			view.setTag(vh);
		} else
			vh = (ViewHolder) view.getTag();

		// Everything from here runs for new and recycled rows alike, so each field must be set on
		// every bind or a recycled row would show the previous store's values.
		imageUtility.showImage(bean.getPhoto(), vh.ivPhoto);
		vh.tvName.setText(bean.getStoreName());
		// keep at most two decimal places of the distance
		String distance = (bean.getDistance().indexOf(".") == -1) ? bean
				.getDistance() : bean.getDistance().substring(
				0,
				bean.getDistance().length() > bean.getDistance().indexOf(".") + 3 ? bean
						.getDistance().indexOf(".") + 3 : bean.getDistance()
						.length());
		// The distance is cut, not rounded: in "12.3456" the dot is at index 2, so it becomes
		// substring(0, 5) = "12.34". "12.3" is shorter than 5 characters and stays whole, and a
		// value with no dot is shown unchanged.
		vh.tvJuli.setText(distance);
		vh.tvAddress.setText("地址：" + bean.getAdress());
		// A new listener is set on every bind so that the captured bean is the row's current
		// store, not the one the view showed before it was recycled.
		vh.ivTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.makePhone(bean.getPhone(), mContext);
			}
		});
		return view;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so getCount and getView then
	 * read the new list.
	 */
	public void setList(List<MallStore> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivPhoto, ivTel;
		TextView tvName, tvAddress, tvJuli;
	}
}
