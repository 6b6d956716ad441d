/*
 * Renders the options of one Vote in one of two modes fixed at construction: a result mode with
 * counts, a percentage and a progress bar, or a choosing mode with a selection icon. In choosing
 * mode, clicks update mVoteItemMap, keyed by option id, and redraw the list, and each bind derives
 * the icons from that map. The vote's type picks single choice ("0") or toggling multiple choice.
 * Callers read the chosen options through getmVoteItemMap.
 */
package com.raldeno.bainian.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.health.bean.Vote;
import com.raldeno.bainian.health.bean.VoteItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class VoteAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<VoteItem> list;
	private LayoutInflater inflater;
	private boolean isShowVote;
	private Vote mVote;
	/**
	 * Selected options keyed by item id; it lives as long as the adapter, and setList does not
	 * clear it.
	 */
	private HashMap<String,VoteItem> mVoteItemMap;
	
	public VoteAdapter(Context mContext, ArrayList<VoteItem> list,boolean isShowVote,Vote vote)
	{

		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
		this.isShowVote=isShowVote;
		this.mVote=vote;
		mVoteItemMap=new HashMap<>();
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
			v=inflater.inflate(R.layout.item_vote, null);
			vh=new ViewHolder();
			vh.llNoVote= (LinearLayout) v.findViewById(R.id.ll_no_vote);
			vh.tvTitle= (TextView) v.findViewById(R.id.tv_title);
			vh.ivVote= (ImageView) v.findViewById(R.id.iv_vote);
			vh.llAlreadVote= (LinearLayout) v.findViewById(R.id.ll_alread_vote);
			vh.tvVoteTitle= (TextView) v.findViewById(R.id.tv_vote_title);
			vh.tvVoteNum= (TextView) v.findViewById(R.id.tv_vote_num);
			vh.tvVoteProgress= (TextView) v.findViewById(R.id.tv_vote_progress);
			vh.pbVote= (ProgressBar) v.findViewById(R.id.pb_vote);
			v.setTag(vh);
		}else {
			vh= (ViewHolder) v.getTag();
		}
		// Each mode hides one layout and shows the other, so a recycled row displays correctly
		// whichever mode it was built in.
		if (isShowVote){
			vh.llNoVote.setVisibility(View.GONE);
			vh.llAlreadVote.setVisibility(View.VISIBLE);
			vh.tvVoteTitle.setText(bean.getTitle());
			vh.tvVoteNum.setText(bean.getVoteNum()+"票");
			// Share of all votes with at most two decimals, e.g. 3 of 8 gives 37.5% and 1 of 3
			// gives 33.33%. A total of zero shows 0% and skips the division.
			if (mVote.getVoteNum()>0){
				NumberFormat numberFormat = NumberFormat.getInstance();
				// 设置精确到小数点后2位
				numberFormat.setMaximumFractionDigits(2);
				String result = numberFormat.format((float) bean.getVoteNum()/mVote.getVoteNum()* 100);
				vh.tvVoteProgress.setText(result+"%");
			}else {
				vh.tvVoteProgress.setText("0%");
			}
			// The bar's maximum is the vote total, so each option's bar fills in proportion to its
			// own count.
			vh.pbVote.setMax(mVote.getVoteNum());
			vh.pbVote.setProgress(bean.getVoteNum());
		}else {
			vh.llNoVote.setVisibility(View.VISIBLE);
			vh.llAlreadVote.setVisibility(View.GONE);
			vh.tvTitle.setText(bean.getTitle());
			// The icon is recomputed from the map on every bind rather than stored on the row, so
			// recycled rows keep the correct selection.
			if (mVoteItemMap.containsKey(bean.getId())){
				vh.ivVote.setImageResource(R.mipmap.icon_choice_pre);
			}else {
				vh.ivVote.setImageResource(R.mipmap.icon_choice);
			}
			vh.llNoVote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type "0" clears the map and puts the clicked option, so clicking the chosen
					// option again keeps it selected. Any other type toggles the clicked option in
					// or out.
					if (mVote.getType().equals("0")){
						mVoteItemMap.clear();
						mVoteItemMap.put(bean.getId(),bean);
					}else {
						if (mVoteItemMap.containsKey(bean.getId())){
							mVoteItemMap.remove(bean.getId());
						}else {
							mVoteItemMap.put(bean.getId(), bean);
						}
					}
					// Redraws every row so all icons match the map, including one that
					// single-choice mode just cleared.
					notifyDataSetChanged();
				}
			});
		}
		return v;
	}

	public void setList(ArrayList<VoteItem> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own map, so whatever the caller reads reflects later clicks as well.
	 */
	public HashMap<String, VoteItem> getmVoteItemMap() {
		return mVoteItemMap;
	}

	class ViewHolder {
		LinearLayout llNoVote;
		TextView tvTitle;
		ImageView ivVote;
		LinearLayout llAlreadVote;
		TextView tvVoteTitle;
		TextView tvVoteNum;
		TextView tvVoteProgress;
		ProgressBar pbVote;
	}

}
