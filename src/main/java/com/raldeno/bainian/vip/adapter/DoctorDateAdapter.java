/*
 * Binds DoctorDate beans to item_week rows showing a week label and a date, with one row drawn as
 * selected. The selected index lives in nowPos and starts at 0. getView compares each position
 * with it and applies either the selected background with white text or the grey-bordered
 * background with grey text. setNowPos and setList both call notifyDataSetChanged so that visible
 * rows are rebound with the current state.
 */
package com.raldeno.bainian.vip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.bean.DoctorDate;

import java.util.List;

/**
 * 医生出诊日期列表
 */

public class DoctorDateAdapter extends BaseAdapter {

    private Context mContext;
    private List<DoctorDate> list;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. It is not checked against the list size, so a value past the
     * end highlights no row.
     */
    private int nowPos = 0;

    public DoctorDateAdapter(Context context, List<DoctorDate> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DoctorDate bean = list.get(i);
        // The holder comes from the tag on recycled rows and is built fresh on newly inflated
        // ones.
        ViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_week, null);
            vh = new ViewHolder();
            vh.llWeek = (LinearLayout) view.findViewById(R.id.ll_week);
            vh.tvWeek = (TextView) view.findViewById(R.id.tv_week);
            vh.tvDate = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Both branches set the background and both text colors, because a recycled row may still
        // show the state from its previous position.
        if (nowPos == i) {
            vh.llWeek.setBackgroundResource(R.drawable.common_bg_selector);
            vh.tvWeek.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            vh.tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            vh.llWeek.setBackgroundResource(R.drawable.grey_border_white_bg);
            vh.tvWeek.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
            vh.tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
        }
        vh.tvWeek.setText(bean.getWeek());
        vh.tvDate.setText(bean.getShowDate());

        return view;
    }

    class ViewHolder {
        LinearLayout llWeek;
        TextView tvWeek;
        TextView tvDate;
    }

    /**
     * nowPos is kept, so the same index stays highlighted in the new list.
     */
    public void setList(List<DoctorDate> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setNowPos(int pos) {
        nowPos = pos;
        // Every visible row is rebound, which clears the old highlight as well as drawing the new
        // one.
        notifyDataSetChanged();
    }

}
