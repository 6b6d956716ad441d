/*
 * Turns a list of image addresses into image rows, one per entry. Each image is loaded through one
 * ImageUtility per adapter, starting from the product placeholder.
 */
package com.raldeno.bainian.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldeno.bainian.R;
import com.raldeno.base.imgloader.ImageUtility;

import java.util.List;

/**
 * 订单图片 Adapter: one image per url.
 */
public class ShowImageAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    public ShowImageAdapter(Context mContext, List<String> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        // R.mipmap.mr_product is shown until the image arrives, and it stays if the load fails.
        imageUtility = new ImageUtility(R.mipmap.mr_product);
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
        if (convertView == null) {
            // Inflating with parent and false applies the parent's layout params without
            // attaching. The root of item_show_image is cast straight to ImageView below, so it
            // must be one.
            convertView = inflater.inflate(R.layout.item_show_image, parent, false);
        }
        // ImageUtility tags the view with this address, so a recycled view ends up showing only
        // the image it was last asked for.
        imageUtility.showImage(list.get(position), (ImageView) convertView);
        return convertView;
    }
}
