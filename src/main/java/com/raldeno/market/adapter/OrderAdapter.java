/*
 * Renders each MallOrder as a row with a nested goods list, a summary line, a status name and
 * action buttons whose visibility depends on the order status. getView builds a fresh
 * OrderItemAdapter for the nested list on each bind, then reattaches every click listener so each
 * captures the current row's bean. Cancel, confirm and delete are forwarded to the OrderCallback
 * given through setOrderCallback, while comment, share, pay and goods clicks start activities
 * directly with the order's ids in the intent extras.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.view.MyListView;
import com.raldeno.market.CommentActivity;
import com.raldeno.market.OrderDetailActivity;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.market.bean.MallOrder;
import com.raldeno.market.bean.MallOrderItem;
import com.raldeno.market.callback.OrderCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.OrderStatusEnum;
import com.raldeno.mylibrary.R;
import com.raldeno.share.ShareActivity;

import java.util.List;

/**
 * 订单列表适配器
 */

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MallOrder> list;
	private Context mContext;
	/**
	 * Receives cancel, confirm and delete clicks; while it is null those three buttons do nothing.
	 */
	private OrderCallback orderCallback;
	/**
	 * Category level the list was opened for; it picks the summary text and is passed on to the
	 * order detail screen.
	 */
	private String mType;

	public OrderAdapter(Context mContext, List<MallOrder> list, String type) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.mType = type;
		this.inflater = LayoutInflater.from(mContext);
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
		final MallOrder bean = list.get(position);
		View v = convertView;
		ViewHolder vh = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_order, null);
			vh = new ViewHolder();
			vh.llOrder = (LinearLayout) v.findViewById(R.id.ll_order);
			vh.lvGoods = (MyListView) v.findViewById(R.id.lv_goods);
			vh.tvTotal = (TextView) v.findViewById(R.id.tv_total);
			vh.tvStatus = (TextView) v.findViewById(R.id.tv_status);
			vh.tvConfirmOrder = (TextView) v.findViewById(R.id.tv_confirm_order);
			vh.tvCancelOrder = (TextView) v.findViewById(R.id.tv_cancel_order);
			vh.tvPayOrder = (TextView) v.findViewById(R.id.tv_pay_order);
			vh.tvDelOrder = (TextView) v.findViewById(R.id.tv_del_order);
			vh.tvCommentOrder = (TextView) v.findViewById(R.id.tv_comment_order);
			vh.tvShareOrder = (TextView) v.findViewById(R.id.tv_share_order);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// A new nested adapter on every bind, created with its comment panel hidden, so a recycled
		// row shows only this order's goods.
		OrderItemAdapter mAdapter = new OrderItemAdapter(mContext, bean.getGoodsList());
		vh.lvGoods.setAdapter(mAdapter);
		//商品订单
		if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)) {
			// Shop orders show item count, total and postage, e.g. 3 items, total 58 and postage
			// 10 read 共3件商品,合计￥58(含运费:10); massage orders show the appointment time instead.
			vh.tvTotal.setText("共" + bean.getProductTotalQuantity() + "件商品,合计￥" + bean.getTotalAmount() + "(含运费:" + bean.getPostFee() + ")");
			//按摩订单
		} else if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			vh.tvTotal.setText("预约时间:" + bean.getFormattedPostTime());
		}
		vh.tvStatus.setText(bean.getOrderStatusName());

		// Share is hidden first and shown again only in the FINISHED branch, since a recycled row
		// may still have it visible.
		vh.tvShareOrder.setVisibility(View.GONE);
		// Each branch sets all five other action buttons because a recycled row keeps the
		// visibility the previous order left: awaiting take shows cancel, awaiting payment shows
		// cancel and pay, awaiting receipt shows confirm, finished shows share plus comment when
		// getReviewStatus is 0, canceled shows delete, and any other code shows none.
		if (bean.getOrderStatus() == OrderStatusEnum.WAITTAKE.getCode()) {
			vh.tvCancelOrder.setVisibility(View.VISIBLE);
			vh.tvPayOrder.setVisibility(View.GONE);
			vh.tvDelOrder.setVisibility(View.GONE);
			vh.tvConfirmOrder.setVisibility(View.GONE);
			vh.tvCommentOrder.setVisibility(View.GONE);
		} else if (bean.getOrderStatus() == OrderStatusEnum.WAITPAYMENT.getCode()) {
			vh.tvCancelOrder.setVisibility(View.VISIBLE);
			vh.tvPayOrder.setVisibility(View.VISIBLE);
			vh.tvDelOrder.setVisibility(View.GONE);
			vh.tvConfirmOrder.setVisibility(View.GONE);
			vh.tvCommentOrder.setVisibility(View.GONE);
		} else if (bean.getOrderStatus() == OrderStatusEnum.WAITRECEIVED.getCode()) {
			vh.tvCancelOrder.setVisibility(View.GONE);
			vh.tvPayOrder.setVisibility(View.GONE);
			vh.tvDelOrder.setVisibility(View.GONE);
			vh.tvConfirmOrder.setVisibility(View.VISIBLE);
			vh.tvCommentOrder.setVisibility(View.GONE);
		} else if (bean.getOrderStatus() == OrderStatusEnum.FINISHED.getCode()) {
			vh.tvCancelOrder.setVisibility(View.GONE);
			vh.tvDelOrder.setVisibility(View.GONE);
			vh.tvPayOrder.setVisibility(View.GONE);
			vh.tvConfirmOrder.setVisibility(View.GONE);
			if (bean.getReviewStatus() == 0) {
				vh.tvCommentOrder.setVisibility(View.VISIBLE);
			} else {
				vh.tvCommentOrder.setVisibility(View.GONE);
			}
			vh.tvShareOrder.setVisibility(View.VISIBLE);
		} else if (bean.getOrderStatus() == OrderStatusEnum.CANCELED.getCode()) {
			vh.tvCancelOrder.setVisibility(View.GONE);
			vh.tvPayOrder.setVisibility(View.GONE);
			vh.tvDelOrder.setVisibility(View.VISIBLE);
			vh.tvConfirmOrder.setVisibility(View.GONE);
			vh.tvCommentOrder.setVisibility(View.GONE);
		} else {
			vh.tvCancelOrder.setVisibility(View.GONE);
			vh.tvDelOrder.setVisibility(View.GONE);
			vh.tvPayOrder.setVisibility(View.GONE);
			vh.tvConfirmOrder.setVisibility(View.GONE);
			vh.tvCommentOrder.setVisibility(View.GONE);
		}

		// Listeners are set on every bind, replacing those of the order this row showed before,
		// and each captures the final bean of this position.
		vh.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderCallback != null) {
					orderCallback.cancelOrder(bean);
				}
			}
		});
		vh.tvConfirmOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderCallback != null) {
					orderCallback.confirmOrder(bean);
				}
			}
		});
		vh.tvDelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderCallback != null) {
					orderCallback.delOrder(bean);
				}
			}
		});

		vh.tvCommentOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment screen with the order id and the type as a string; the expert
				// id is added only when the type equals the massage level.
				Intent intent = new Intent(mContext, CommentActivity.class);
				intent.putExtra("orderId", bean.getOrderId());
				intent.putExtra("type", bean.getType() + "");
				if (bean.getType().equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel()))
					intent.putExtra("expertId", bean.getExpertId());
				mContext.startActivity(intent);
			}

		});

		vh.tvShareOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareActivity.class);
				// The first goods item is the one shared, so this needs a non-empty goods list;
				// the link joins the GOODS_SHARE address with that goods id and the ucode value
				// read from shared preferences.
				MallOrderItem item = bean.getGoodsList().get(0);
				intent.putExtra("image", item.getGoodsImg());
				intent.putExtra("title", item.getGoodsName());
				intent.putExtra("content", item.getContent());
				intent.putExtra("url", ServerUrlEnum.GOODS_SHARE.getMethod() + "?goodsId=" + item.getGoodsId() + "&clientId=" + SharedPreferencesUtil.get(mContext, "ucode"));
				mContext.startActivity(intent);
			}
		});

		vh.tvPayOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The total is passed as text through toString, so the amount must be non-null
				// here.
				Intent intent = new Intent(mContext, PayChoiceActivity.class);
				intent.putExtra("orderId", bean.getOrderId());
				intent.putExtra("totalAmount", bean.getTotalAmount().toString());
				intent.putExtra("orderType", bean.getType()+"");
				mContext.startActivity(intent);
			}
		});

		vh.lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping any goods row opens the same order's detail screen, passing mType rather
				// than the order's own type.
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("orderId", bean.getOrderId());
				intent.putExtra("type", mType);
				mContext.startActivity(intent);
			}
		});

		return v;
	}

	class ViewHolder {
		LinearLayout llOrder;
		MyListView lvGoods;
		TextView tvTotal, tvStatus, tvConfirmOrder, tvCancelOrder, tvPayOrder, tvDelOrder, tvCommentOrder, tvShareOrder;
	}

	/**
	 * Replaces the backing list by reference and triggers a redraw.
	 */
	public void setList(List<MallOrder> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOrderCallback(OrderCallback orderCallback) {
		this.orderCallback = orderCallback;
	}


}
