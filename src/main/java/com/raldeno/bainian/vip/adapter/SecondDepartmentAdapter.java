/*
 * Lists second-level HospitalDepartment names in the same item_goods_type row layout as the
 * first-level list, with one row marked as selected. Selection changes only the text color:
 * primary for nowPos and grey otherwise. The row background is left as the layout sets it.
 * setSelected moves the mark, and isEmpty is overridden so that a null list counts as empty.
 */
package com.raldeno.bainian.vip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.bean.HospitalDepartment;

import java.util.List;

/**
 * 二级科室列表
 */

public class SecondDepartmentAdapter extends BaseAdapter {

    private Context mContext;
    private List<HospitalDepartment> list;
    private LayoutInflater inflater;
    private int nowPos = 0;

    public SecondDepartmentAdapter(Context context, List<HospitalDepartment> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        // AdapterView checks isEmpty to decide whether to show its empty view. A null list or a
        // list of size 0 both report true here.
        return list == null || (list != null && list.size() <= 0);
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
        final HospitalDepartment bean = list.get(i);
        ViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_goods_type, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Only the text color needs resetting on each bind, since this adapter never changes the
        // row background.
        if (nowPos == i) {
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
        }
        vh.tvName.setText(bean.getName());

        return view;
    }

    /**
     * 设置当前选中项
     */
    public void setSelected(int pos) {
        nowPos = pos;
        // Rebinding all rows clears the color of the previously selected row.
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName;
    }

    public void setList(List<HospitalDepartment> list) {
        // Unlike the first-level adapter, this does not reset nowPos, so the old index stays
        // marked in the new list.
        this.list = list;
        this.notifyDataSetChanged();
    }

}
