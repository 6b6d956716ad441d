/*
 * Shows comments as item_my_circle_comment rows. Each row shows the avatar, the nickname, the
 * time, the comment content and its title. A reply line is added when the comment type is "1".
 * Avatars are loaded through an ImageUtility built with the mr_user image resource. setList swaps
 * in a new list and redraws. The callback passed to the constructor is only stored.
 */
package com.raldeno.bainian.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.CommentCallback;
import com.raldeno.bainian.health.bean.Comment;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.view.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyCircleCommentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    private CommentCallback commentCallback;

    private ArrayList<Comment> list;
    private DateFormat mDateFormat;

    public MyCircleCommentAdapter(Context content, ArrayList<Comment> mlist, CommentCallback commentCallback) {
        this.mContext = content;
        this.list = mlist;
        this.inflater = LayoutInflater.from(content);
        // One loader is shared by all rows and built with the mr_user image resource.
        imageUtility = new ImageUtility(R.mipmap.mr_user);
        // The time shows month, day, hour and minute but no year, so comments from different years
        // can show the same text.
        mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        this.commentCallback = commentCallback;
    }

    @Override
    public int getCount() {
        // The list passed in must be non-null; getCount and getView dereference it directly.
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
        final Comment bean = list.get(i);
        ViewHolder holder = null;
        // Inflation and the view lookups run only for a new row; the holder is then stored in the
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_my_circle_comment, null);
            holder = new ViewHolder();
            holder.ivPhoto = (CircleImageView) view.findViewById(R.id.iv_photo);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvReviewUser = (TextView) view.findViewById(R.id.tv_review_user);
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tvReview = (TextView) view.findViewById(R.id.tv_review);
            view.setTag(holder);
        }
        // The tag is read in both cases. For a new row it returns the holder just stored, so one
        // code path binds all rows.
        holder = (ViewHolder) view.getTag();
        imageUtility.showImage(bean.getAvatar(), holder.ivPhoto);
        holder.tvName.setText(bean.getNickname());
        holder.tvTime.setText(mDateFormat.format(bean.getRecTime()));
        // Type "1" means a reply, so it shows 回复: plus the replied-to nickname. Any other type
        // hides the line, which clears it on a reused row.
        if (bean.getType().equals("1")) {
            holder.tvReviewUser.setVisibility(View.VISIBLE);
            holder.tvReviewUser.setText("回复:" + bean.getReviewNickname());
        } else {
            holder.tvReviewUser.setVisibility(View.GONE);
        }
        holder.tvDesc.setText(bean.getContent());
        // The comment's title goes into tvReview, below the content shown in tvDesc.
        holder.tvReview.setText(bean.getTitle());
        return view;
    }

    class ViewHolder {
        CircleImageView ivPhoto;
        TextView tvName;
        TextView tvTime;
        TextView tvReviewUser;
        TextView tvDesc;
        TextView tvReview;
    }

    /**
     * The new list is used as given, not copied. Changes made to it later show up on the next
     * redraw.
     */
    public void setList(ArrayList<Comment> mlist) {
        this.list = mlist;
        notifyDataSetChanged();
    }
}
