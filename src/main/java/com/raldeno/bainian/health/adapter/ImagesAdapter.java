/*
 * Supplies image cells for a grid from an array of image paths, loading each path into its
 * ImageView through an ImageUtility given the banner mipmap. A single image is laid out as one
 * wide cell, while several images share equal-width columns with a fixed height of one third of
 * the window width.
 */
package com.raldeno.bainian.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldeno.bainian.R;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.WindowSizeUtil;

public class ImagesAdapter extends BaseAdapter{

	private Context mContext;
	private String[] list;
	private LayoutInflater inflater;
    private ImageUtility imageUtility;
	/**
	 * Becomes 1 only when the array holds exactly one path; it stays 3 for a null array or for
	 * several paths.
	 */
	private int numColunm= 3;

	public ImagesAdapter(Context mContext, String[] list) {
		super();
		
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
		imageUtility=new ImageUtility(R.mipmap.mr_banner);
		if (list!=null&&list.length==1){
			numColunm=1;
		}
	}

	@Override
	public int getCount() {
		
		// A null array counts as zero cells.
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewHolder vh=null;
		if (v==null){
			v=inflater.inflate(R.layout.item_image, null);
			if (numColunm==1){
				// One image: two thirds of the window wide and one third tall, e.g. 1080 pixels
				// gives 720 by 360. Several images: the cell fills its column and is 360 tall at
				// the same width.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(WindowSizeUtil.getWidth(mContext)/3*2, WindowSizeUtil.getWidth(mContext)/3);
				v.setLayoutParams(params);
			}else {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WindowSizeUtil.getWidth(mContext)/3);
				v.setLayoutParams(params);
			}
			vh=new ViewHolder();
			vh.ivImage= (ImageView) v.findViewById(R.id.iv_image);
			v.setTag(vh);
		}else {
			vh= (ViewHolder) v.getTag();
		}
		// Loaded on every bind so a recycled cell shows the current path.
		imageUtility.showImage(list[position],vh.ivImage);
		return v;
	}



	class ViewHolder
	{
		ImageView ivImage;
		
	}

}
