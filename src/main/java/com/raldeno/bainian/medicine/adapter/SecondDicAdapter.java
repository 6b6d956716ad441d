/*
 * Lists Dic subtypes with their names and prices and allows at most one selected row, which can be
 * toggled on and off. nowPos is -1 when nothing is selected. setNowPos toggles a row and redraws,
 * getNowPos exposes the selection, and getPreFee turns it into the selected subtype's price or 0.
 * A divider is drawn under every row except the last.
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
import com.raldeno.market.bean.Dic;

import java.util.List;

/**
 * 中药子类 Adapter
 */
public class SecondDicAdapter extends BaseAdapter{

    private Context mContext;
    private List<Dic> list;
    private LayoutInflater inflater;

    /**
     * -1 means no row is selected; any other value is a list index.
     */
    private int nowPos=-1;

    public SecondDicAdapter(Context mContext, List<Dic> list) {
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
        Dic bean = (Dic) getItem(position);
        View v = convertView;
        ViewHolder vh;
        if (v == null) {
            v = inflater.inflate(R.layout.item_second_dic, null);
            vh = new ViewHolder();
            vh.flType= (FrameLayout) v.findViewById(R.id.fl_type);
            vh.tvName= (TextView) v.findViewById(R.id.tv_name);
            vh.tvPrice= (TextView) v.findViewById(R.id.tv_price);
            vh.ivSel= (ImageView) v.findViewById(R.id.iv_sel);
            vh.tvLine= (TextView) v.findViewById(R.id.tv_line);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        vh.tvName.setText(bean.getName());
        // The price's string form is appended after the yen sign as returned by the Dic, with no
        // formatting applied.
        vh.tvPrice.setText("￥"+bean.getPrice());
        if(nowPos==position){
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            vh.flType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            vh.ivSel.setVisibility(View.VISIBLE);
        }else{
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
            vh.flType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            vh.ivSel.setVisibility(View.GONE);
        }
        // Compares against the current list size, so after setList adds rows, the former last row
        // shows its divider again once it is redrawn.
        if(position==list.size()-1){
            vh.tvLine.setVisibility(View.GONE);
        }else{
            vh.tvLine.setVisibility(View.VISIBLE);
        }
        return v;
    }

    public void setList(List<Dic> list){
        this.list=list;
        notifyDataSetChanged();
    }

    public void setNowPos(int pos){
        // Tapping the selected row again clears the selection: with nowPos 3, setNowPos(3) gives
        // -1 and setNowPos(1) gives 1.
        if(nowPos==pos)
            nowPos=-1;
        else
            nowPos=pos;
        notifyDataSetChanged();
    }

    public int getNowPos(){
        return nowPos;
    }

    /**
     * Returns 0 when nothing is selected; otherwise it reads the price at nowPos, so a selected
     * subtype priced 12.5 yields 12.5.
     */
    public double getPreFee(){
        double typeFee=0;
        if(nowPos!=-1){
            typeFee=list.get(nowPos).getPrice().doubleValue();
        }
        return typeFee;
    }

    class ViewHolder{
        FrameLayout flType;
        TextView tvName;
        TextView  tvPrice;
        ImageView  ivSel;
        TextView  tvLine;
    }
}
