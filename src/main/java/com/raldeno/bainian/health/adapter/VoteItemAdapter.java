/*
 * Lists VoteItem titles, each with a delete icon whose click passes that item to the
 * VoteItemCallback. Rows reuse a ViewHolder from the view tag. The adapter never removes items
 * itself; setList swaps in a new list and redraws.
 */
package com.raldeno.bainian.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.VoteItemCallback;
import com.raldeno.bainian.health.bean.VoteItem;

import java.util.ArrayList;

public class VoteItemAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<VoteItem> list;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case delete clicks do nothing.
	 */
	private VoteItemCallback voteItemCallback;
	
	public VoteItemAdapter(Context mContext, ArrayList<VoteItem> list,VoteItemCallback voteItemCallback)
	{

		this.mContext = mContext;
		this.list = list;
		this.voteItemCallback=voteItemCallback;
		inflater = LayoutInflater.from(this.mContext);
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
		final VoteItem bean = list.get(position);
		View v=convertView;
		ViewHolder vh=null;
		if (v==null){
			v=inflater.inflate(R.layout.item_voteitem, null);
			vh=new ViewHolder();
			vh.tvTitle= (TextView) v.findViewById(R.id.tv_title);
			vh.ivDel= (ImageView) v.findViewById(R.id.iv_del);
			v.setTag(vh);
		}else {
			vh= (ViewHolder) v.getTag();
		}
		vh.tvTitle.setText(bean.getTitle());
		// Rebuilt on every bind so a recycled row deletes the item it currently shows.
		vh.ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voteItemCallback!=null){
					voteItemCallback.delVoteItem(bean);
				}
			}
		});
		return v;
	}

	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void setList(ArrayList<VoteItem> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder
	{
		TextView tvTitle;
		ImageView ivDel;
		
	}

}
