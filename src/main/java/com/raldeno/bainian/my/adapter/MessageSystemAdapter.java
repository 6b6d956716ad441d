/*
 * Shows system notices as item_message_system rows. For each notice, getView maps its type code to
 * a MessageReceiveEnum to choose the title and avatar icon. It maps its deal flag to a
 * MessageReadEnum to show or hide the unread marker. A null list is treated as empty, so the list
 * view shows no rows.
 */
package com.raldeno.bainian.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.my.myenum.MessageReadEnum;
import com.raldeno.bainian.my.myenum.MessageReceiveEnum;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.my.bean.SysNotice;

import java.util.ArrayList;

public class MessageSystemAdapter extends BaseAdapter {

	private ArrayList<SysNotice> listBean;
	private LayoutInflater inflater;
	private Context context;

	public MessageSystemAdapter(Context context, ArrayList<SysNotice> listBean) {
		this.context = context;
		this.listBean = listBean;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never calls getView or getItem with a
		// null list.
		return listBean != null ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listBean != null ? listBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_system, null);
			holder = new ViewHolder();
			holder.cigHead = (CircleImageView) convertView
					.findViewById(R.id.cigHead);
			holder.vTitle = (TextView) convertView.findViewById(R.id.vTitle);
			holder.vContent = (TextView) convertView
					.findViewById(R.id.vContent);
			holder.igNotice = (ImageView) convertView
					.findViewById(R.id.igNotice);
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The notice is read after the holder is ready; a reused row has its fields overwritten
		// below.
		SysNotice bean = listBean.get(position);
		MessageReceiveEnum msgEnum = MessageReceiveEnum.getMessageType(bean
				.getType());
		// Only these three types set the title and icon; a type mapped to any other constant
		// leaves whatever a reused row already showed.
		switch (msgEnum) {
		case MSG_SYS:
			// 平台消息
			holder.vTitle.setText("平台消息");
			holder.cigHead.setImageResource(R.mipmap.my_message_pt);
			break;
		// MSG_ORDER shows the 物流消息 title and car icon, and MSG_PUSH below shows the 订单消息 title and
		// order icon; the labels follow this mapping, not the constant names.
		case MSG_ORDER:
			// 物流消息
			holder.vTitle.setText("物流消息");
			holder.cigHead.setImageResource(R.mipmap.my_message_car);
			break;
		case MSG_PUSH:
			// 订单消息
			holder.vTitle.setText("订单消息");
			holder.cigHead.setImageResource(R.mipmap.my_message_order);
			break;
		}
		holder.vContent.setText(bean.getContent());
		MessageReadEnum readEnum = MessageReadEnum
				.getReadEnum(bean.getDealFlag());
		// Only an unread flag shows the marker. Read and every other value hide it, so a reused
		// row never keeps a stale marker.
		switch (readEnum) {
		case READ_NOT:
			holder.igNotice.setVisibility(View.VISIBLE);
			break;
		case READ_YES:
			holder.igNotice.setVisibility(View.GONE);
			break;
		default:
			holder.igNotice.setVisibility(View.GONE);
			break;
		}
		
		return convertView;
	}

	class ViewHolder {
		private CircleImageView cigHead;
		private TextView vTitle;
		private TextView vContent;
		private ImageView igNotice;
		private CheckBox cbCheck;
	}

}
