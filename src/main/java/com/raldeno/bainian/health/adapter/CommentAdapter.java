/*
 * Binds Comment beans to rows showing avatar, nickname, time and content, plus the replied-to
 * nickname when the comment is a reply. Rows are recycled through a ViewHolder kept in the view
 * tag. A reply button on each row sends that row's comment to the CommentReviewCallback, and
 * setList replaces the list and redraws.
 */
package com.raldeno.bainian.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.CommentReviewCallback;
import com.raldeno.bainian.health.bean.Comment;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.view.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Comment> list;
	private LayoutInflater inflater;
	private CommentReviewCallback commentReviewCallback;
	private ImageUtility imageUtility;
	private DateFormat mDateFormat;
	
	/**
	 * The callback may be null; reply clicks then do nothing.
	 */
	public CommentAdapter(Context mContext, ArrayList<Comment> list,CommentReviewCallback commentReviewCallback)
	{

		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
		this.commentReviewCallback=commentReviewCallback;
		imageUtility=new ImageUtility(R.mipmap.mr_user);
		// Times show month-day and 24-hour hour:minute with no year, e.g. 12-31 23:59.
		mDateFormat=new SimpleDateFormat("MM-dd HH:mm");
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
		final Comment bean = list.get(position);
		View v=convertView;
		ViewHolder vh=null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from the tag.
		if (v==null){
			v=inflater.inflate(R.layout.item_comment, null);
			vh=new ViewHolder();
			vh.ivPhoto= (CircleImageView) v.findViewById(R.id.iv_photo);
			vh.tvName= (TextView) v.findViewById(R.id.tv_name);
			vh.tvTime= (TextView) v.findViewById(R.id.tv_time);
			vh.tvReview= (TextView) v.findViewById(R.id.tv_review);
			vh.tvReviewUser= (TextView) v.findViewById(R.id.tv_review_user);
			vh.tvDesc= (TextView) v.findViewById(R.id.tv_desc);
			v.setTag(vh);
		}else {
			vh= (ViewHolder) v.getTag();
		}
		imageUtility.showImage(bean.getAvatar(),vh.ivPhoto);
		vh.tvName.setText(bean.getNickname());
		vh.tvTime.setText(mDateFormat.format(bean.getRecTime()));
		// Type "1" marks a reply, so the row prefixes the replied-to nickname with 回复: (reply).
		// Any other type hides that line with GONE. Both branches set visibility because a
		// recycled row may come from the other kind. equals is called on the type itself, so the
		// type must be non-null.
		if (bean.getType().equals("1")){
			vh.tvReviewUser.setVisibility(View.VISIBLE);
			vh.tvReviewUser.setText("回复:"+bean.getReviewNickname());
		}else {
			vh.tvReviewUser.setVisibility(View.GONE);
		}
		vh.tvDesc.setText(bean.getContent());
		// A new listener on every bind ties the click to the comment this recycled row now shows.
		vh.tvReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentReviewCallback!=null){
					commentReviewCallback.OnClickReviewItem(bean);
				}
			}
		});
		return v;
	}

	/**
	 * Replaces the backing list reference and redraws all rows.
	 */
	public void setList(ArrayList<Comment> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder
	{
		CircleImageView ivPhoto;
		TextView tvName;
		TextView tvTime;
		TextView tvReview;
		TextView tvReviewUser;
		TextView tvDesc;
		
		
	}

}
