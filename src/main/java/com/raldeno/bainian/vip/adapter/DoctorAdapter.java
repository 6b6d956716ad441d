/*
 * Binds a list of Doctor beans to rows of an AdapterView, one item_doctor layout per row. getView
 * inflates a row only when no recycled view is passed in, and caches that row's child views in a
 * ViewHolder kept as the view's tag. It then fills the photo, name, title, rating and two labelled
 * text fields from the bean at that position. setList swaps in a new list and asks the widget to
 * redraw.
 */
package com.raldeno.bainian.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.view.CircleImageView;

import java.util.List;

/**
 * 医生列表
 */

public class DoctorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference rather than copied, and read on every getCount and getView call, so it
     * must not be null.
     */
    private List<Doctor> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    public DoctorAdapter(Context context, List<Doctor> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // A single ImageUtility, built with a mipmap resource id, serves every row.
        imageUtility = new ImageUtility(R.mipmap.mr_user);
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
        // Ids are just positions, so an id names a different doctor once setList supplies a new
        // order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Doctor bean = list.get(i);
        ViewHolder vh = null;
        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run once per inflated row and not on every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.item_doctor, null);
            vh = new ViewHolder();
            vh.ivPhoto = (CircleImageView) view.findViewById(R.id.iv_photo);
            vh.tvName = (TextView) view.findViewById(R.id.tv_name);
            vh.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            vh.rbLevel = (RatingBar) view.findViewById(R.id.rb_level);
            vh.tvAllocate = (TextView) view.findViewById(R.id.tv_allocate);
            vh.tvGoodAt = (TextView) view.findViewById(R.id.tv_goodat);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // This runs on every bind, so a reused row gets the photo for its new position.
        imageUtility.showImage(bean.getImage(), vh.ivPhoto);
        vh.tvName.setText(bean.getName());
        vh.tvTitle.setText(bean.getTitle());
        vh.rbLevel.setMax(5);
        // Progress is measured against the max of 5 set just above. If the level has a fraction,
        // intValue drops it, so 4.7 sets progress 4.
        vh.rbLevel.setProgress(bean.getLevel().intValue());
        vh.tvAllocate.setText("接诊量 " + bean.getAllocatedQuantity());
        vh.tvGoodAt.setText("擅长 " + bean.getGoodat());

        return view;
    }

    class ViewHolder {
        CircleImageView ivPhoto;
        TextView tvName;
        TextView tvTitle;
        RatingBar rbLevel;
        TextView tvAllocate;
        TextView tvGoodAt;
    }

    public void setList(List<Doctor> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

}
