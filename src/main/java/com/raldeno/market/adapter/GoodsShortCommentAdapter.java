/*
 * Binds a list of MallGoodsReview beans to rows of item_goods_shortcomment, showing avatar, user
 * name, score, trimmed time, spec and content. getView inflates a row once, keeps its views in a
 * ViewHolder stored as the row's tag, and refills every field on each call, so a recycled row
 * never keeps an earlier review's data; setList swaps the backing list and asks the list view to
 * redraw.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.market.bean.MallGoodsReview;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 商品简短评论适配器
 */

public class GoodsShortCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing data read by getCount, getItem and getView; it is kept by reference, must not be
	 * null, and changes to it appear only after notifyDataSetChanged.
	 */
	private List<MallGoodsReview> list;
	private Context mContext;

	public GoodsShortCommentAdapter(Context mContext,
			List<MallGoodsReview> list) {
		super();
		this.mContext = mContext;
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
		final MallGoodsReview bean = list.get(position);
		View v = convertView;
		ViewHolder vh = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_goods_shortcomment, null);
			vh = new ViewHolder();

			vh.ivImage = (CircleImageView) v.findViewById(R.id.iv_image);
			// Side length for the square avatar: the width from WindowSizeUtil is divided by 25
			// before multiplying by 4, so integer division truncates first, e.g. 1080 / 25 = 43,
			// times 4 = 172.
			int width = (WindowSizeUtil.getWidth(mContext) / 25) * 4;
			ViewGroup.LayoutParams params = vh.ivImage.getLayoutParams();
			params.width = width;
			params.height = width;
			vh.ivImage.setLayoutParams(params);
			vh.tvName = (TextView) v.findViewById(R.id.tv_name);
			vh.rtbScore = (RatingBar) v.findViewById(R.id.rtb_score);
			vh.tvData = (TextView) v.findViewById(R.id.tv_data);
			vh.tvType = (TextView) v.findViewById(R.id.tv_type);
			vh.tvComment = (TextView) v.findViewById(R.id.tv_comment);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_user);
		imageUtility.showImage(bean.getAvatar(), vh.ivImage);
		vh.tvName.setText(bean.getUserName());
		// The score is set as progress against a maximum of 5, so the progress bar clamps a larger
		// score to 5.
		vh.rtbScore.setMax(5);
		vh.rtbScore.setProgress(bean.getScore());
		// Shows at most the first 10 characters of the formatted time, e.g. a 19-character value
		// keeps its first 10, while a shorter value appears whole; the time must be non-null
		// because its length is read.
		vh.tvData
				.setText(bean.getFormattedAddTime().length() > 10 ? bean
						.getFormattedAddTime().substring(0, 10) : bean
						.getFormattedAddTime());
		vh.tvType.setText("类型：" + bean.getSpec());
		vh.tvComment.setText(bean.getContent());

		return v;
	}

	class ViewHolder {
		CircleImageView ivImage;
		TextView tvName, tvData, tvType, tvComment;
		RatingBar rtbScore;
	}

	public void setList(List<MallGoodsReview> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
