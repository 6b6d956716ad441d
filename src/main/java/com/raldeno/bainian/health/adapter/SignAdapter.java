/*
 * Lists Sign beans as rows with avatar and nickname, plus a show-detail link that appears only
 * when the stored "ucode" preference equals the publisher id passed to the constructor. Clicking
 * the link opens a ShowSignDetailDialog for that row's sign.
 */
package com.raldeno.bainian.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.dialog.ShowSignDetailDialog;
import com.raldeno.bainian.health.bean.Sign;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.view.CircleImageView;

import java.util.ArrayList;

public class SignAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Sign> list;
	private LayoutInflater inflater;
	/**
	 * Compared on each bind with the stored ucode to decide whether the detail link appears.
	 */
	private String publishUserId;
	private ImageUtility imageUtility;
	
	public SignAdapter(Context mContext, ArrayList<Sign> list,String publishUserId)
	{

		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
		this.publishUserId=publishUserId;
		imageUtility=new ImageUtility(R.mipmap.mr_user);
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
		final Sign bean = list.get(position);
		View v=convertView;
		ViewHolder vh=null;
		if (v==null){
			v=inflater.inflate(R.layout.item_sign, null);
			vh=new ViewHolder();
			vh.ivPhoto= (CircleImageView) v.findViewById(R.id.iv_photo);
			vh.tvName= (TextView) v.findViewById(R.id.tv_name);
			vh.tvShowDetail= (TextView) v.findViewById(R.id.tv_show_detail);
			v.setTag(vh);
		}else {
			vh= (ViewHolder) v.getTag();
		}
		imageUtility.showImage(bean.getAvatar(),vh.ivPhoto);
		vh.tvName.setText(bean.getNickname());
		// An empty stored ucode hides the link without comparing. Otherwise the link shows only on
		// an exact match with publishUserId, so a null publisher id never matches. The preference
		// is read twice per row.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"ucode"))
				&&SharedPreferencesUtil.get(mContext,"ucode").equals(publishUserId)){
			vh.tvShowDetail.setVisibility(View.VISIBLE);
		}else {
			vh.tvShowDetail.setVisibility(View.GONE);
		}
		// The listener is set even while the link is hidden. It is rebuilt on each bind, so it
		// opens the dialog for the sign this row currently shows.
		vh.tvShowDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowSignDetailDialog detailDialog = new ShowSignDetailDialog(mContext, bean);
				detailDialog.showDetailDialog();
			}
		});

		return v;
	}

	public void setList(ArrayList<Sign> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder
	{
		CircleImageView ivPhoto;
		TextView tvName;
		TextView tvShowDetail;
		
		
	}

}
