/*
 * Binds MallHospital beans to item_hostipal rows that show an image, a name, a rank and an
 * appointment count. Child views are looked up once per inflated row and cached in a ViewHolder
 * tag. Each bind loads the image through one shared ImageUtility. setList replaces the backing
 * list and redraws. The adapter keeps no selection state.
 */
package com.raldeno.bainian.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.bean.MallHospital;
import com.raldeno.base.imgloader.ImageUtility;

import java.util.List;

/**
 * 医院列表
 */

public class HospitalAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallHospital> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    public HospitalAdapter(Context context, List<MallHospital> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // Built once with a mipmap resource id and shared by all rows.
        imageUtility = new ImageUtility(R.mipmap.mr_product);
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
        // The position doubles as the id, so ids are not stable across setList calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MallHospital bean = list.get(i);
        ViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_hostipal, null);
            vh = new ViewHolder();
            vh.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            vh.tvName = (TextView) view.findViewById(R.id.tv_name);
            vh.tvRank = (TextView) view.findViewById(R.id.tv_rank);
            vh.tvAppoint = (TextView) view.findViewById(R.id.tv_appoint);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // This runs on every bind, recycled or not, so a reused ImageView is given the image for
        // its new position.
        imageUtility.showImage(bean.getImage(), vh.ivPhoto);
        vh.tvName.setText(bean.getName());
        vh.tvRank.setText(bean.getRank());
        // There is no space between label and value, so a count of 12 shows as 预约量12.
        vh.tvAppoint.setText("预约量"+bean.getNum());

        return view;
    }

    class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvRank;
        TextView tvAppoint;
    }

    public void setList(List<MallHospital> list) {
        this.list = list;
        // Only the reference changes; the caller's list is read directly from then on.
        this.notifyDataSetChanged();
    }

}
