/*
 * Binds a list of MallReceiver addresses to rows showing name, phone and area plus street, with a
 * ticked icon when isDefault is 1. Setting the default and deleting go to AddressCallback for the
 * screen to carry out, while editing opens AddressActivity straight from the adapter with the
 * row's receiver. setList swaps the backing list and redraws; the adapter holds no other state.
 */
package com.raldeno.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.market.callback.AddressCallback;
import com.raldeno.my.AddressActivity;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;

/**
 * 收货地址 Adapter: each row can be set as default, edited or deleted.
 */
public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MallReceiver> list;
    private AddressCallback addressCallback;
    private LayoutInflater inflater;

    public AddressAdapter(Context mContext, ArrayList<MallReceiver> list, AddressCallback addressCallback) {
        this.mContext = mContext;
        this.list = list;
        this.addressCallback = addressCallback;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing, so getItem and getView are never asked for
        // a position in a null list.
        return list != null ? list.size() : 0;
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
        ViewHolder vh;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params of the row XML are not applied.
            convertView = inflater.inflate(R.layout.item_address, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            vh.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            vh.ivDefault = (ImageView) convertView.findViewById(R.id.iv_default);
            vh.llDefault = convertView.findViewById(R.id.ll_default);
            vh.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
            vh.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(vh);
        } else {
            // A reused row brings its holder, so the findViewById lookups run once per row view.
            vh = (ViewHolder) convertView.getTag();
        }
        final MallReceiver bean = list.get(position);
        vh.tvName.setText(bean.getName());
        vh.tvPhone.setText(bean.getPhone());
        // Area and street are joined with no separator; a null area becomes an empty string, so
        // the row then shows only the street.
        vh.tvAddress.setText((bean.getArea() == null ? "" : bean.getArea()) + bean.getAddress());
        // Only the value 1 shows the ticked icon; any other value shows the plain one.
        vh.ivDefault.setImageResource(bean.getIsDefault() == 1 ? R.mipmap.icon_choice_pre : R.mipmap.icon_choice);
        // Listeners are set again on every bind so a recycled row acts on the receiver it now
        // shows, not the one it first showed.
        vh.llDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so the adapter needs a non-null
                // AddressCallback.
                addressCallback.setDefaultAddress(bean);
            }
        });
        vh.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddressActivity edits the address only when both extras are given
                Intent intent = new Intent(mContext, AddressActivity.class);
                intent.putExtra("receiver", bean);
                intent.putExtra("receiverId", bean.getReceiverId());
                mContext.startActivity(intent);
            }
        });
        vh.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is only reported; the row stays until the screen passes a new list
                // through setList.
                addressCallback.delAddress(bean);
            }
        });
        return convertView;
    }

    public void setList(ArrayList<MallReceiver> list) {
        // Replaces the list by reference without copying, then redraws every row from it.
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName, tvPhone, tvAddress, tvEdit, tvDel;
        ImageView ivDefault;
        View llDefault;
    }
}
