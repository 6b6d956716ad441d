/*
 * Feeds a list of Article beans into an AdapterView, one row per article showing avatar, nickname,
 * formatted time, text and an optional grid of pictures. Rows are recycled through a ViewHolder
 * stored as the view tag, so child lookups and the avatar resize run only when a row is first
 * inflated. Picture paths arrive as one comma-separated string that getView splits and hands to a
 * fresh ImagesAdapter for the nested grid. When the edit flag is set, each row shows a delete icon
 * whose click passes that row's article to the ArticleCallback, and setList swaps the backing list
 * and redraws.
 */
package com.raldeno.bainian.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.ArticleCallback;
import com.raldeno.bainian.health.bean.Article;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.base.view.MyGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter{

	private Context mContext;
	private List<Article> list;
	private LayoutInflater inflater;
	private ArticleCallback articleCallback;
	private boolean isEdit = false;
	private ImageUtility imageUtility;
	private DateFormat mDateFormat;
	
	
	/**
	 * The edit flag and callback given here decide whether rows show a delete icon and whether a
	 * click on it reaches anyone.
	 */
	public ArticleAdapter(Context mContext, List<Article> list,boolean isEdit,ArticleCallback articleCallback) {
		super();
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
		this.isEdit=isEdit;
		imageUtility=new ImageUtility(R.mipmap.mr_user);
		// Times show month-day and 24-hour hour:minute with no year, e.g. 03-07 14:05.
		mDateFormat=new SimpleDateFormat("MM-dd HH:mm");
		this.articleCallback=articleCallback;
	}

	/**
	 * With this constructor isEdit keeps its false default and articleCallback stays null, so
	 * every row hides its delete icon.
	 */
	public ArticleAdapter(Context mContext, List<Article> list)
	{

		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
		imageUtility=new ImageUtility(R.mipmap.mr_user);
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
		// Declared final so the delete listener created further down can capture this row's
		// article.
		final Article bean = list.get(position);
		View v=convertView;
		ViewHolder vh=null;
		// Only a fresh row is inflated and wired up; a recycled convertView already carries its
		// ViewHolder in its tag.
		if (v==null){
			v=inflater.inflate(R.layout.item_article, null);
			vh=new ViewHolder();
			// The avatar is made square at one seventh of the window width with integer division,
			// e.g. a 1080-pixel window gives 154 by 154.
			vh.ivPhoto= (CircleImageView) v.findViewById(R.id.iv_photo);
			//1.得到布局的参数
			ViewGroup.LayoutParams para=vh.ivPhoto.getLayoutParams();
			//2.动态改变宽,高
			para.width=WindowSizeUtil.getWidth(mContext)/7;
			para.height=WindowSizeUtil.getWidth(mContext)/7;
			//3.把参数设置给头像.
			vh.ivPhoto.setLayoutParams(para);
			vh.tvName= (TextView) v.findViewById(R.id.tv_name);
			vh.tvTime= (TextView) v.findViewById(R.id.tv_time);
			vh.tvDesc= (TextView) v.findViewById(R.id.tv_desc);
			vh.gvImages= (MyGridView) v.findViewById(R.id.gv_images);
			vh.ivDel= (ImageView) v.findViewById(R.id.iv_del);
			v.setTag(vh);
		}else {
			vh= (ViewHolder) v.getTag();
		}
		// Every field is set again on each bind, since a recycled row still shows the previous
		// article's values.
		imageUtility.showImage(bean.getAvatar(),vh.ivPhoto);
		vh.tvName.setText(bean.getNickname());
		vh.tvTime.setText(mDateFormat.format(bean.getRecTime()));
		vh.tvDesc.setText(bean.getContent());
		//如果有图片
		if (!TextUtils.isEmpty(bean.getPicpath())){
			// A single picture gets a one-column grid and two or more get three columns, so
			// "a.jpg,b.jpg" fills two cells of a three-cell row.
			String[] images = bean.getPicpath().split(",");
			if (images.length==1){
				vh.gvImages.setNumColumns(1);
			}else {
				vh.gvImages.setNumColumns(3);
			}
			// A new ImagesAdapter is built on every bind, and it sizes its cells by the same
			// one-versus-many rule.
			ImagesAdapter imageAdapter = new ImagesAdapter(mContext, images);
			vh.gvImages.setAdapter(imageAdapter);
			vh.gvImages.setVisibility(View.VISIBLE);
		}else {
			// GONE rather than hidden, so an article without pictures leaves no empty space for
			// the grid.
			vh.gvImages.setVisibility(View.GONE);
		}
	// Visibility and listener are reset on each bind, so a recycled row deletes the article it now
	// shows, not the one it was built for.
	if (isEdit){
				vh.ivDel.setVisibility(View.VISIBLE);
				vh.ivDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (articleCallback!=null){
							articleCallback.delArticle(bean);
						}
					}
				});
		}else {
		vh.ivDel.setVisibility(View.GONE);
	}
		return v;
	}

	/**
	 * Replaces the backing list outright and asks the view to redraw every row.
	 */
	public void setList(ArrayList<Article> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		CircleImageView ivPhoto;
		TextView tvName;
		TextView tvTime;
		TextView tvDesc;
        MyGridView gvImages;
		ImageView ivDel;
		
	}

}
