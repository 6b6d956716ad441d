/*
 * Binds MallOrder rows to the item_medicine_order layout, showing the first image, the order
 * number, the formatted add time and the status name. The caller passes the backing list at
 * construction and later swaps it with setList, which also refreshes the view. Positions double as
 * item ids.
 */
package com.raldeno.bainian.medicine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.market.bean.MallOrder;

import java.util.List;

/**
 * 订单列表
 */
public class MedicineOrderAdapter extends BaseAdapter{

    private Context mContext;
    private List<MallOrder> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    public MedicineOrderAdapter(Context mContext, List<MallOrder> list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        // The placeholder resource given here is the same one used below when an order has no
        // images.
        this.imageUtility=new ImageUtility(R.mipmap.mr_product);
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
        MallOrder bean = list.get(position);
        View v = convertView;
        ViewHolder vh;
        // Rows are inflated only when no recycled view is offered; recycled rows keep their
        // ViewHolder in the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.item_medicine_order, null);
            vh = new ViewHolder();
            vh.ivImage= (ImageView) v.findViewById(R.id.iv_image);
            vh.tvName= (TextView) v.findViewById(R.id.tv_name);
            vh.tvTime= (TextView) v.findViewById(R.id.tv_time);
            vh.tvOrderStatus= (TextView) v.findViewById(R.id.tv_order_status);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        // Images is a comma-separated string and only the first entry is loaded, so "a.jpg,b.jpg"
        // loads "a.jpg". The else branch resets the image explicitly so a recycled row does not
        // keep a previous order's picture.
        if(!TextUtils.isEmpty(bean.getImages())) {
            imageUtility.showImage(bean.getImages().split(",")[0], vh.ivImage);
        }else{
            vh.ivImage.setImageResource(R.mipmap.mr_product);
        }

        vh.tvName.setText("单号:"+bean.getOrderSn());
        vh.tvTime.setText("发布时间:"+bean.getFormattedAddTime());
        vh.tvOrderStatus.setText(bean.getOrderStatusName());
        return v;
    }

    public void setList(List<MallOrder> list){
        this.list=list;
        notifyDataSetChanged();
    }

    class ViewHolder{
        ImageView  ivImage;
        TextView  tvName;
        TextView  tvTime;
        TextView tvOrderStatus;
    }
}
