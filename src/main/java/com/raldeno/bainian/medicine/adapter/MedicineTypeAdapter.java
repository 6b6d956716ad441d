/*
 * Renders the main medicine categories as rows, with one row highlighted. nowPos marks the
 * highlighted row and starts at 0, so the first category is highlighted before any call to
 * setNowPos. setNowPos and setList both redraw the rows through notifyDataSetChanged.
 */
package com.raldeno.bainian.medicine.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.market.bean.MallCategory;

import java.util.List;

/**
 * 中药主分类 Adapter
 */
public class MedicineTypeAdapter extends BaseAdapter{

    private Context mContext;
    private List<MallCategory> list;
    private LayoutInflater inflater;

    /**
     * Not checked against the list size; a value outside 0 to count-1 simply highlights no row.
     */
    private int nowPos=0;

    public MedicineTypeAdapter(Context mContext, List<MallCategory> list) {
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
        return list!=null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MallCategory bean = (MallCategory) getItem(position);
        View v = convertView;
        ViewHolder vh;
        if (v == null) {
            v = inflater.inflate(R.layout.item_medicine_type, null);
            vh = new ViewHolder();
            vh.flType= (FrameLayout) v.findViewById(R.id.fl_type);
            vh.tvName= (TextView) v.findViewById(R.id.tv_name);
            vh.ivSel= (ImageView) v.findViewById(R.id.iv_sel);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        vh.tvName.setText(bean.getName());
        // Both branches set the background, the text color and the check mark, so a recycled row
        // always shows the state of its new position. With nowPos 2, only row 2 gets the filled
        // background and the visible check mark.
        if(nowPos==position){
            vh.flType.setBackgroundResource(R.drawable.btn_half_round_corner_selector);
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            vh.ivSel.setVisibility(View.VISIBLE);
        }else{
            vh.flType.setBackgroundResource(R.drawable.btn_border_half_corner_selector);
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            vh.ivSel.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Replaces the selection rather than toggling it, unlike SecondDicAdapter.setNowPos.
     */
    public void setNowPos(int pos){
        this.nowPos=pos;
        notifyDataSetChanged();
    }

    public void setList(List<MallCategory> list){
        this.list=list;
        notifyDataSetChanged();
    }

    class ViewHolder{
        FrameLayout flType;
        TextView  tvName;
        ImageView  ivSel;
    }
}
