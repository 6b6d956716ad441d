/*
 * Lists the coupons the user can apply, each row with a choice icon, and lets at most one be
 * chosen. The chosen row is stored as an index in nowPos, where -1 means none. Tapping an icon
 * toggles the choice, reports it through the CouponCallback and redraws every row. The host can
 * then read the choice with getNowCoupon.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.market.bean.MallCoupon;
import com.raldeno.market.callback.CouponCallback;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 可用的优惠券Adapter
 */
public class CanUsedCouponAdapter extends BaseAdapter {

    private List<MallCoupon> list;
    private LayoutInflater inflater;
    private CouponCallback couponCallback;
    /**
     * Index of the chosen coupon in list, or -1 when none is chosen; only the icon click handler
     * changes it.
     */
    private int nowPos = -1;

    public CanUsedCouponAdapter(Context mContext, List<MallCoupon> list, CouponCallback couponCallback) {
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        this.couponCallback = couponCallback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final MallCoupon bean = (MallCoupon) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_canusedcoupon, null);
            vh = new ViewHolder();

            vh.tvCoupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            vh.ivCoupon = (ImageView) convertView.findViewById(R.id.iv_coupon);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tvCoupon.setText("可使用" + bean.getPrice() + "优惠券");
        // The icon is set on every bind because a recycled row would otherwise keep the icon of
        // the position it showed before.
        if (nowPos == position) {
            vh.ivCoupon.setImageResource(R.mipmap.icon_choice_pre);
        } else {
            vh.ivCoupon.setImageResource(R.mipmap.icon_choice);
        }

        // A new listener is attached on each bind so that a recycled row acts on its current
        // position.
        vh.ivCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen row clears the choice and calls delCoupon. Tapping any other
                // row moves the choice there and passes its price to selCoupon as an int with any
                // fraction dropped, so 12.5 is sent as 12.
                if (nowPos == position) {
                    nowPos = -1;
                    if (couponCallback != null) {
                        couponCallback.delCoupon();
                    }
                } else {
                    nowPos = position;
                    if (couponCallback != null) {
                        couponCallback.selCoupon(list.get(nowPos).getPrice().intValue());
                    }
                }

                // Redraws all rows so the row chosen before loses its selected icon.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns null when nothing is chosen.
     */
    public MallCoupon getNowCoupon() {
        return (nowPos != -1 ? list.get(nowPos) : null);
    }

    class ViewHolder {
        TextView tvCoupon;
        ImageView ivCoupon;
    }
}
