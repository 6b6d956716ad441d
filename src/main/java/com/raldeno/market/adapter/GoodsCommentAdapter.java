/*
 * Shows goods reviews with the reviewer's avatar, name, star score, date, spec and text. The
 * avatar is sized square from the screen width when a row is first inflated, and recycled rows
 * keep that size. The date text is cut to ten characters, and setList swaps in new data and
 * refreshes.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.market.bean.MallGoodsReview;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 商品评论Adapter
 */
public class GoodsCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallGoodsReview> list;
    private LayoutInflater inflater;

    public GoodsCommentAdapter(Context mContext, List<MallGoodsReview> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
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
        ViewHolder vh;
        MallGoodsReview bean = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_comment, null);
            vh = new ViewHolder();
            vh.ivImage = (CircleImageView) convertView.findViewById(R.id.iv_image);
            // The integer division runs first: a width of 1080 gives 1080/25 = 43, and 43 times 4
            // gives a 172-square avatar.
            int size = WindowSizeUtil.getWidth(mContext)/25*4;
            ViewGroup.LayoutParams params = vh.ivImage.getLayoutParams();
            params.width = size;
            params.height = size;
            vh.ivImage.setLayoutParams(params);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.rtbScore = (RatingBar) convertView.findViewById(R.id.rtb_score);
            vh.tvData = (TextView) convertView.findViewById(R.id.tv_data);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            vh.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A loader with the mr_user resource is made on each bind to load the avatar into the
        // round view.
        ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_user);
        imageUtility.showImage(bean.getAvatar(), vh.ivImage);
        vh.tvName.setText(bean.getUserName());
        vh.rtbScore.setMax(5);
        // Caps progress at 5 and drops any fraction of the score, so 3.5 shows as 3.
        vh.rtbScore.setProgress(bean.getScore().intValue());
        // A value longer than ten characters keeps only characters 0 to 9, so a 19-character
        // timestamp shows just its first ten. A value of ten characters or fewer is shown whole.
        vh.tvData.setText(bean.getFormattedAddTime().length()>10?bean.getFormattedAddTime().substring(0, 10):bean.getFormattedAddTime());
        vh.tvType.setText("类型：" + bean.getSpec());
        vh.tvComment.setText(bean.getContent());

        return convertView;
    }

    /**
     * Replaces the list and refreshes the view.
     */
    public void setList(List<MallGoodsReview> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CircleImageView ivImage;
        RatingBar rtbScore;
        TextView tvName, tvData, tvType, tvComment;
    }

}
