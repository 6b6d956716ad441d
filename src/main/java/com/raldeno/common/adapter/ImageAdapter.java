/*
 * Backs a list of image paths that can end with a camera cell for adding a picture. The
 * constructor changes the caller's own list, appending the marker "local" when adding is allowed
 * and fewer than nine entries are present. getView draws that marker as the camera icon and loads
 * every other entry from storage through ImageUtility. Clicks go out through EmptyImageListener:
 * the camera cell removes the marker and asks for a new image, a close icon passes its position
 * for deletion, and add appends a path and refreshes.
 */
package com.raldeno.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.mylibrary.R;

import java.io.InputStream;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    private LayoutInflater inflater;
    /**
     * Optional; each callback is skipped while it is null.
     */
    private EmptyImageListener mListener;
    /* 是否在列表末尾显示添加图片的入口 */
    private boolean isCanSelMore = true;
    private ImageUtility imageUtility;

    public ImageAdapter(Context mContext, List<String> list, boolean isShowAdd) {
        super();
        this.mContext = mContext;
        this.list = list;
        // For example, three paths with isShowAdd true become four entries, so getCount returns 4
        // and position 3 is the camera cell. Nine paths leave the list unchanged and disable
        // adding.
        if (isShowAdd) {
            if (list.size() < 9) {
                isCanSelMore = true;
                // The contains check keeps out a second marker when the same list is handed to a
                // new adapter.
                if (!list.contains("local")) {
                    list.add("local");
                }
            } else {
                isCanSelMore = false;
            }
        } else {
            isCanSelMore = false;
        }

        this.inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(R.mipmap.mr_product);
    }

    public void addEmptyImageListener(EmptyImageListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder vh;
        final String imagePath = list.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.item_image_list, null);
            vh = new ViewHolder();
            vh.ivImage = (ImageView) v.findViewById(R.id.iv_image);
            vh.ivClose = (ImageView) v.findViewById(R.id.iv_close);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        // Only the marker string gets the camera icon. Any other entry is treated as a file path
        // on storage.
        if (!imagePath.equals("local")) {
            imageUtility.displayFromSDCard(imagePath, vh.ivImage);
        } else {
            vh.ivImage.setImageResource(R.mipmap.icon_camera);
        }
        // The camera cell is found by its position, the last row while adding is enabled, not by
        // its content.
        if (isCanSelMore && position == list.size() - 1) {
            vh.ivClose.setVisibility(View.GONE);
            vh.ivImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.isClickable()) {
                        // The marker is removed before the listener runs, so the list holds only
                        // real paths when the caller starts picking an image.
                        if (list.contains("local")) {
                            list.remove("local");
                        }
                        if (mListener != null) {
                            mListener.onEmptyImageClick();
                        }
                    }
                }
            });

        } else {
            // 复用的添加格子留下的点击要去掉
            vh.ivImage.setOnClickListener(null);
            vh.ivClose.setVisibility(View.VISIBLE);
            vh.ivClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is captured when the row is bound. Nothing here changes the
                        // list, so removal and refresh are left to the listener.
                        mListener.onImageDel(position);
                    }
                }
            });
        }
        return v;
    }

    class ViewHolder {
        ImageView ivImage, ivClose;
    }

    /**
     * Appends to the end of the list and redraws. It does not add the marker back or check the
     * nine-image limit.
     */
    public void add(String path) {
        list.add(path);
        notifyDataSetChanged();
    }

    private Bitmap readBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = mContext.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    public interface EmptyImageListener {
        void onEmptyImageClick();

        void onImageDel(int position);

    }
}
