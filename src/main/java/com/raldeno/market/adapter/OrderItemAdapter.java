/*
 * Shows each MallOrderItem with image, name, spec, price and quantity, plus an optional comment
 * panel with a rating bar and text box. While showComment is true, getView binds both inputs back
 * to the row's bean, so edits are written into the items of the list getList returns. The
 * ViewHolder also keeps the current TextWatcher so a recycled row can drop the one tied to an
 * earlier bean.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.market.bean.MallOrderItem;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 订单项列表适配器
 */

public class OrderItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MallOrderItem> list;
	private Context mContext;
	/**
	 * Off by default; setShowComment changes it without notifyDataSetChanged, so it affects only
	 * rows bound after the call.
	 */
	private boolean showComment;

	public OrderItemAdapter(Context mContext, List<MallOrderItem> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
		this.showComment = false;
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
		final MallOrderItem bean = list.get(position);
		View v = convertView;
		ViewHolder vh = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_confirm_order, null);
			vh = new ViewHolder();

			vh.ivGoods = (ImageView) v.findViewById(R.id.iv_goods);
			vh.tvName = (TextView) v.findViewById(R.id.tv_name);
			vh.tvSpec = (TextView) v.findViewById(R.id.tv_spec);
			vh.tvPrice = (TextView) v.findViewById(R.id.tv_price);
			vh.tvNum = (TextView) v.findViewById(R.id.tv_num);
			vh.llComment = (LinearLayout) v.findViewById(R.id.ll_comment);
			vh.rbComment = (RatingBar) v.findViewById(R.id.rb_comment);
			vh.etComment = (EditText) v.findViewById(R.id.et_comment);

			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
		imageUtility.showImage(bean.getGoodsImg(), vh.ivGoods);
		vh.tvName.setText(bean.getGoodsName());
		vh.tvSpec.setText("类型：" + bean.getSpec());
		vh.tvPrice.setText("￥" + bean.getPrice());
		vh.tvNum.setText("X" + bean.getQuantity());

		if (showComment) {
			vh.llComment.setVisibility(View.VISIBLE);
			// The listener for this bean is attached before setRating, so a callback raised while
			// restoring the stored score writes to this bean and not the one the row showed
			// earlier; a rating such as 3.5 is stored as 3.
			vh.rbComment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					bean.setScore((int) rating);
				}
			});
			vh.rbComment.setRating(bean.getScore());

			// A recycled row drops the previous line's watcher and shows this bean's own text.
			vh.etComment.removeTextChangedListener(vh.watcher);
			vh.etComment.setText(bean.getContent());
			// The watcher is added only after setText, so loading the stored text does not write
			// it back, and it is kept in the holder for the next bind to remove.
			vh.etComment.addTextChangedListener(vh.watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					bean.setContent(s.toString());
				}
			});
		} else {
			vh.llComment.setVisibility(View.GONE);
		}

		return v;
	}

	class ViewHolder {
		ImageView ivGoods;
		TextView tvName, tvSpec, tvPrice, tvNum;
		RatingBar rbComment;
		EditText etComment;
		LinearLayout llComment;
		TextWatcher watcher;
	}

	public void setList(List<MallOrderItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list the adapter shows, with scores and texts already updated from user
	 * input.
	 */
	public List<MallOrderItem> getList() {
		return list;
	}

	public void setShowComment(boolean showComment) {
		this.showComment = showComment;
	}
}
