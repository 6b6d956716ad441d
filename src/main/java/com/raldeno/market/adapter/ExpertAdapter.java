/*
 * Lists experts with avatar, name, level text and a rating bar, and lets the user pick at most one
 * by tapping its choice icon. The pick is an index in nowPos, -1 for none. The click handler
 * toggles the pick and redraws the list, and getNowExpert returns the picked SysUser or null.
 * Picking calls nothing outward, so the host has to ask getNowExpert.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.main.bean.SysUser;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 专家Adapter
 */
public class ExpertAdapter extends BaseAdapter{

    private List<SysUser> list;
    private LayoutInflater inflater;
    private Context mContent;
    private ImageUtility imageUtility;
    /**
     * Index of the picked expert in list, or -1 when none is picked.
     */
    private int nowPos = -1;

    public ExpertAdapter(Context mContext, List<SysUser> list) {
        this.mContent = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        // A single loader, built with the mr_banner resource, is shared by all rows.
        imageUtility= new ImageUtility(R.mipmap.mr_banner);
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
        final SysUser bean = (SysUser) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_experts, null);
            vh = new ViewHolder();
            vh.ivExpert = (ImageView) convertView.findViewById(R.id.iv_expert);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            vh.ivChoice = (ImageView) convertView.findViewById(R.id.iv_choice);
            vh.rtbScore = (RatingBar) convertView.findViewById(R.id.rtb_score);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        imageUtility.showImage(bean.getAvatar(), vh.ivExpert);
        vh.tvName.setText(bean.getName());
        vh.tvDesc.setText(bean.getExpertLevel());
        // Caps the bar's progress at 5, then sets it from getPraixeNum with any fraction dropped,
        // so 4.7 shows as 4.
        vh.rtbScore.setMax(5);
        vh.rtbScore.setProgress(bean.getPraixeNum().intValue());

        // The icon is reset on every bind so a recycled row does not keep the state of another
        // position.
        if (nowPos == position) {
            vh.ivChoice.setImageResource(R.mipmap.icon_choice_pre);
        } else {
            vh.ivChoice.setImageResource(R.mipmap.icon_choice);
        }

        vh.ivChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picked row unpicks it, and tapping any other row makes it the only
                // pick. notifyDataSetChanged then redraws the row picked before.
                if (nowPos == position) {
                    nowPos = -1;
                } else {
                    nowPos = position;
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Reads list at the stored index, so list must still reach that index when this is called.
     */
    public SysUser getNowExpert() {
        return (nowPos != -1 ? list.get(nowPos) : null);
    }

    class ViewHolder {
        ImageView ivExpert, ivChoice;
        RatingBar rtbScore;
        TextView tvName, tvDesc;
    }
}
