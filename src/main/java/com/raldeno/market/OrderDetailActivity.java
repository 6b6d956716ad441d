/*
 * Loads one mall order from the server by the id passed in the intent and renders it. The order is
 * fetched again on every resume and after each successful take, confirm or cancel call.
 * showOrderDetail picks which action buttons are visible from the order status, the user type
 * ("expert" or other) and the category in mType. onClick routes each button to a server call,
 * another screen, a chat or a phone call. mOrder stays null until the first detail response
 * arrives, and handlers that read it rely on that response having been received. Chat first logs
 * in to the EMChat service if needed, then opens a ChatActivity in one of two app packages.
 */
package com.raldeno.market;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.ChatMessage;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.view.CircleImageView;
import com.raldeno.base.view.MyListView;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.BaseActivity;
import com.raldeno.main.bean.SysUser;
import com.raldeno.market.adapter.OrderItemAdapter;
import com.raldeno.market.bean.MallOrder;
import com.raldeno.market.bean.MallOrderItem;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.OrderStatusEnum;
import com.raldeno.mylibrary.R;
import com.raldeno.share.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in onCreate before initView, because initAdapter passes it to the adapter.
	 */
	private Context mContext;
	private TextView tvUserName, tvUserAddress, tvExpertName, tvOrderStatus,
			tvCoupon, tvTotal, tvOrderTime, tvContactSeller, tvMakingCall,
			tvOrderId, tvCreateTime, tvPayTime, tvPostGoodsTime,
			tvGetGoodsTime, tvMessage, tvConfirmOrder, tvCancelOrder,
			tvPayOrder, tvDelOrder, tvCommentOrder, tvShareOrder, tvTakeOrder;
	private LinearLayout llExpert;
	private CircleImageView ivExpertAvatar;
	private RatingBar rbExpertLevel;
	private MyListView lvGoods;
	private OrderItemAdapter mAdapter;
	/**
	 * Empty backing list handed to the adapter at start; showOrderDetail later replaces the
	 * adapter's content through setList.
	 */
	private ArrayList<MallOrderItem> mOrderItemList;

	/**
	 * Taken from the "orderId" extra and sent with the detail request and the pay and comment
	 * intents.
	 */
	private String mOrderId;
	/**
	 * Taken from the "type" extra and compared with the CLASS_MASSAGE and CLASS_SHOP levels to
	 * choose labels, visible rows, endpoints and chat routes.
	 */
	private String mType;

	/**
	 * Replaced by each successful getOrderDetail response; every button handler except contact
	 * reads from it.
	 */
	private MallOrder mOrder;
	private ImageUtility imageUtility;
	/**
	 * onRequestPermissionsResult only logs results that carry this code and passes every other
	 * code to the superclass.
	 */
	private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The CALL_PHONE permission is requested as soon as the layout is set, so it can be
		// granted before the call button is used.
		jiejue();
		mContext = this;
		// Runs after mContext is assigned because initAdapter builds the adapter with it, and runs
		// before initData and initListener, which both use the views it finds.
		initView();
		initInstance();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate also covers the first load, since onResume follows
		// onCreate. It reloads the order after returning from the pay, comment or share screens.
		getOrderDetail();
	}

	private void initView() {

		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserAddress = (TextView) findViewById(R.id.tv_user_address);
		llExpert = (LinearLayout) findViewById(R.id.ll_expert);
		ivExpertAvatar = (CircleImageView) findViewById(R.id.iv_expert_avatar);
		tvExpertName = (TextView) findViewById(R.id.tv_expert_name);
		rbExpertLevel = (RatingBar) findViewById(R.id.rb_expert_level);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		lvGoods = (MyListView) findViewById(R.id.lv_goods);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		tvContactSeller = (TextView) findViewById(R.id.tv_contact_seller);
		tvMakingCall = (TextView) findViewById(R.id.tv_making_call);
		tvOrderId = (TextView) findViewById(R.id.tv_order_id);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
		tvPostGoodsTime = (TextView) findViewById(R.id.tv_postgoods_time);
		tvGetGoodsTime = (TextView) findViewById(R.id.tv_getgoods_time);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvConfirmOrder = (TextView) findViewById(R.id.tv_confirm_order);
		tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
		tvPayOrder = (TextView) findViewById(R.id.tv_pay_order);
		tvDelOrder = (TextView) findViewById(R.id.tv_del_order);
		tvCommentOrder = (TextView) findViewById(R.id.tv_comment_order);
		tvShareOrder = (TextView) findViewById(R.id.tv_share_order);
		tvTakeOrder = (TextView) findViewById(R.id.tv_take_order);

		// The adapter is attached with an empty list before any order data exists.
		initAdapter();
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		mOrderItemList = new ArrayList<MallOrderItem>();
		mAdapter = new OrderItemAdapter(mContext, mOrderItemList);
		lvGoods.setAdapter(mAdapter);
	}

	private void initInstance() {
		// This instance gets the mr_user mipmap and is used only to show the expert avatar.
		imageUtility = new ImageUtility(R.mipmap.mr_user);
	}

	private void initData() {
		setCommonTitle("订单详情");
		mOrderId = getIntent().getStringExtra("orderId");
		mType = getIntent().getStringExtra("type");
		// Label choice: an expert on a massage order sees "在线联系", any other user on a massage
		// order sees "联系专家", and shop orders show "联系卖家" for both. Other types keep the label from
		// the layout.
		if (UserSingleton.getInstance().getUserType().equals("expert")) {
			if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
				tvContactSeller.setText("在线联系");
			} else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
				tvContactSeller.setText("联系卖家");
			}
		} else {
			if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
				tvContactSeller.setText("联系专家");
			} else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
				tvContactSeller.setText("联系卖家");
			}
		}
	}

	private void initListener() {
		tvContactSeller.setOnClickListener(this);
		tvMakingCall.setOnClickListener(this);
		tvConfirmOrder.setOnClickListener(this);
		tvCancelOrder.setOnClickListener(this);
		tvPayOrder.setOnClickListener(this);
		tvDelOrder.setOnClickListener(this);
		tvCommentOrder.setOnClickListener(this);
		tvShareOrder.setOnClickListener(this);
		tvTakeOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Contact and call decide their own route; every other branch works
		// on mOrder or mOrderId.
		if (v.getId() == R.id.tv_contact_seller) {
			// 联系卖家
			gotoChat();
		} else if (v.getId() == R.id.tv_making_call) {
			// 拨打电话
			makePhone();
		} else if (v.getId() == R.id.tv_take_order) {
			// 立即接单
			getOrder();
		} else if (v.getId() == R.id.tv_confirm_order) {
			// 确认收货
			confirmOrder(mOrder);
		} else if (v.getId() == R.id.tv_cancel_order) {
			// 取消订单
			cancelOrder(mOrder);
		} else if (v.getId() == R.id.tv_pay_order) {
			// 立即支付
			Intent intent = new Intent(mContext, PayChoiceActivity.class);
			intent.putExtra("orderId", mOrderId);
			// The amount is passed as a string and the type is turned into a string by
			// concatenating it with "".
			intent.putExtra("totalAmount", mOrder.getTotalAmount().toString());
			intent.putExtra("orderType", mOrder.getType() + "");
			startActivity(intent);
		} else if (v.getId() == R.id.tv_del_order) {
			// 删除订单
			delOrder(mOrder);
		} else if (v.getId() == R.id.tv_comment_order) {
			// 评论
			Intent intent = new Intent(mContext, CommentActivity.class);
			intent.putExtra("orderId", mOrderId);
			intent.putExtra("type", mOrder.getType() + "");
			// An expert id is added only for massage orders, since only those have an expert
			// block.
			if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
				intent.putExtra("expertId", mOrder.getExpertId());
			}
			startActivity(intent);
		} else if (v.getId() == R.id.tv_share_order) {
			// 分享
			Intent intent = new Intent(mContext, ShareActivity.class);
			// Sharing always uses the first goods item. The link is the GOODS_SHARE method plus a
			// query, so goodsId 42 with a stored "ucode" of u1 gives "...?goodsId=42&clientId=u1".
			MallOrderItem item = mOrder.getGoodsList().get(0);
			intent.putExtra("image", item.getGoodsImg());
			intent.putExtra("title", item.getGoodsName());
			intent.putExtra("content", item.getContent());
			intent.putExtra("url", ServerUrlEnum.GOODS_SHARE.getMethod()
					+ "?goodsId=" + item.getGoodsId() + "&clientId="
					+ SharedPreferencesUtil.get(mContext, "ucode"));
			startActivity(intent);
		}
	}

	/**
	 * 确认收货
	 * 
	 * @param bean
	 */
	public void confirmOrder(final MallOrder bean) {
		// Confirms receipt by posting the stored token, the stored "ucode" as clientId, and the
		// order id. On success the detail is fetched again, so the status and buttons come from
		// the server rather than being set locally.
		HashMap<String, Object> map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("orderId", bean.getOrderId());
		new HttpTask(mContext).excutePosetRequest(
				ServerUrlEnum.ORDER_GET_GOODS, map, true, new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						getOrderDetail();

					}

					@Override
					public void callAll() {

					}
				});
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder(final MallOrder bean) {
		// Same parameters as confirmOrder but sent to ORDER_CANCEL through the inherited httpTask;
		// a success reloads the detail, which redraws the buttons for the new status.
		HashMap<String, Object> map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("orderId", bean.getOrderId());
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CANCEL, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						getOrderDetail();
					}

					@Override
					public void callAll() {

					}
				});
	}

	/**
	 * 删除订单
	 */
	private void delOrder(final MallOrder bean) {
		// Nothing is deleted until the user picks the dialog option that fires leftClick;
		// rightClick does nothing, so the order and the screen stay as they were.
		SMAleartDialog.showSMAleartDialog(mContext, "温馨提示", "确认删除", "确定",
				"取消", new SMAleartDialog.SMAleartDialogClick() {

					@Override
					public void rightClick() {
					}

					@Override
					public void leftClick() {
						ServerUrlEnum serverUrlEnum;
						// Only an expert viewing a massage order uses EXPERT_DEL_ORDER; every
						// other combination, including any expert on a shop order, uses ORDER_DEL.
						if (UserSingleton.getInstance().getUserType()
								.equals("expert")
								&& CategotyTypeEnum.CLASS_MASSAGE.getLevel()
										.equals(mType)) {
							serverUrlEnum = ServerUrlEnum.EXPERT_DEL_ORDER;
						} else {
							serverUrlEnum = ServerUrlEnum.ORDER_DEL;
						}

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("token",
								SharedPreferencesUtil.get(mContext, "token"));
						map.put("clientId",
								SharedPreferencesUtil.get(mContext, "ucode"));
						map.put("orderId", bean.getOrderId());
						new HttpTask(mContext).excutePosetRequest(
								serverUrlEnum, map, true, new HttpCallBack() {
									@Override
									public void callSuccess(String result) {
										// The order no longer exists after deletion, so the screen
										// closes instead of reloading.
										finish();
									}

									@Override
									public void callAll() {
									}
								});
					}
				});
	}

	/**
	 * 获取订单信息
	 */
	private void getOrderDetail() {
		// Reuses the inherited map field. On success mOrder is replaced by the "info" object of
		// the response, and the whole view is redrawn from it.
		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("orderId", mOrderId);
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_DETAIL, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						mOrder = JsonUtility.fromBean(result, "info",
								MallOrder.class);
						showOrderDetail();
					}

					@Override
					public void callAll() {

					}
				});

	}

	/**
	 * 显示订单信息
	 */
	private void showOrderDetail() {
		tvUserName.setText("收货人：" + mOrder.getName());
		tvUserAddress.setText("收货地址：" + mOrder.getAddress());
		// The expert block is shown only for massage orders. When expertId is empty the block
		// stays visible, but avatar, name and rating are not written during this pass.
		if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			llExpert.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mOrder.getExpertId())) {
				imageUtility.showImage(mOrder.getExpertAvatar(), ivExpertAvatar);
				tvExpertName.setText(mOrder.getExpertName() + " 主任医师");

				if (!TextUtils.isEmpty(mOrder.getExpertLevel())) {
					// 设置星级
					int level;
					try {
						// A non-numeric level falls back to 3. With max 5, "4" sets progress 4 and
						// "abc" sets progress 3. An empty level hides the bar entirely.
						level = Integer.parseInt(mOrder.getExpertLevel());
					} catch (Exception e) {
						level = 3;
					}
					rbExpertLevel.setMax(5);
					rbExpertLevel.setProgress(level);
					rbExpertLevel.setVisibility(View.VISIBLE);
				} else {
					rbExpertLevel.setVisibility(View.GONE);
				}
			}
		} else {
			llExpert.setVisibility(View.GONE);
		}
		tvOrderStatus.setText(mOrder.getOrderStatusName());
		mAdapter.setList(mOrder.getGoodsList());
		if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)) {
			// For shop orders, 3 items, total 99.00 and postage 10 render as "共3件商品
			// 合计：￥99.00（含邮费10）".
			tvTotal.setText("共" + mOrder.getProductTotalQuantity() + "件商品 合计："
					+ "￥" + mOrder.getTotalAmount() + "（含邮费"
					+ mOrder.getPostFee() + "）");
			tvOrderTime.setVisibility(View.GONE);
		} else if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			// For massage orders the coupon row is hidden when preFee is empty; otherwise it shows
			// the preFee value followed by "优惠券".
			if (TextUtils.isEmpty(mOrder.getPreFee())) {
				tvCoupon.setVisibility(View.GONE);
				tvTotal.setVisibility(View.GONE);
			} else {
				tvCoupon.setText(mOrder.getPreFee() + "优惠券");
				tvCoupon.setVisibility(View.VISIBLE);
			}
			tvTotal.setText("合计:￥" + mOrder.getTotalAmount());
			tvTotal.setVisibility(View.VISIBLE);

			tvOrderTime.setVisibility(View.VISIBLE);
			// Massage orders show the formatted post time as the appointment time, which is why
			// the 发货时间 row below is hidden for them.
			tvOrderTime.setText("预约时间：" + mOrder.getFormattedPostTime());
		}

		tvOrderId.setText("订单编号：" + mOrder.getOrderSn());

		// Each time row here and below is shown only when its formatted value is non-empty, so an
		// order that is not yet paid hides the payment time.
		if (!TextUtils.isEmpty(mOrder.getFormattedAddTime())) {
			tvCreateTime.setText("创建时间：" + mOrder.getFormattedAddTime());
			tvCreateTime.setVisibility(View.VISIBLE);
		} else {
			tvCreateTime.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mOrder.getFormattedPaymentTime())) {
			tvPayTime.setText("付款时间：" + mOrder.getFormattedPaymentTime());
			tvPayTime.setVisibility(View.VISIBLE);
		} else {
			tvPayTime.setVisibility(View.GONE);
		}

		if (!CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			if (!TextUtils.isEmpty(mOrder.getFormattedPostTime())) {
				tvPostGoodsTime
						.setText("发货时间：" + mOrder.getFormattedPostTime());
				tvPostGoodsTime.setVisibility(View.VISIBLE);
			} else {
				tvPostGoodsTime.setVisibility(View.GONE);
			}
		} else {
			tvPostGoodsTime.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mOrder.getFormattedEndTime())) {
			tvGetGoodsTime.setText("收货时间：" + mOrder.getFormattedEndTime());
			tvGetGoodsTime.setVisibility(View.VISIBLE);
		} else {
			tvGetGoodsTime.setVisibility(View.GONE);
		}

		// The memo is appended after a label that depends on the category: the technician for
		// massage orders and the seller for all others.
		if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			tvMessage.setText("给技师留言 " + mOrder.getMemo());
		} else {
			tvMessage.setText("给卖家留言 " + mOrder.getMemo());
		}

		// Share is hidden first, and only a finished order seen by a non-expert shows it again.
		tvShareOrder.setVisibility(View.GONE);
		// Button table by status. Waiting to be taken: an expert gets contact, call and take, and
		// other users get only cancel. Waiting for payment: contact and call, plus cancel and pay
		// for non-experts. Waiting for receipt: contact and call, plus confirm for non-experts.
		// Finished: experts get delete, and others get share and, when reviewStatus is 0, comment.
		// Canceled: delete for everyone. Any other status: only contact and call.
		if (mOrder.getOrderStatus() == OrderStatusEnum.WAITTAKE.getCode()) {
			// 待接单
			if (UserSingleton.getInstance().getUserType().equals("expert")) {
				// 专家
				tvContactSeller.setVisibility(View.VISIBLE);
				tvMakingCall.setVisibility(View.VISIBLE);
				tvTakeOrder.setVisibility(View.VISIBLE);
				tvCancelOrder.setVisibility(View.GONE);
			} else {
				tvContactSeller.setVisibility(View.GONE);
				tvMakingCall.setVisibility(View.GONE);
				tvTakeOrder.setVisibility(View.GONE);
				tvCancelOrder.setVisibility(View.VISIBLE);
			}
			tvPayOrder.setVisibility(View.GONE);
			tvDelOrder.setVisibility(View.GONE);
			tvConfirmOrder.setVisibility(View.GONE);
			tvCommentOrder.setVisibility(View.GONE);
		} else if (mOrder.getOrderStatus() == OrderStatusEnum.WAITPAYMENT
				.getCode()) {
			// 待付款
			tvContactSeller.setVisibility(View.VISIBLE);
			tvMakingCall.setVisibility(View.VISIBLE);
			if (UserSingleton.getInstance().getUserType().equals("expert")) {
				// 专家
				tvCancelOrder.setVisibility(View.GONE);
				tvPayOrder.setVisibility(View.GONE);
			} else {
				tvCancelOrder.setVisibility(View.VISIBLE);
				tvPayOrder.setVisibility(View.VISIBLE);
			}
			tvTakeOrder.setVisibility(View.GONE);
			tvDelOrder.setVisibility(View.GONE);
			tvConfirmOrder.setVisibility(View.GONE);
			tvCommentOrder.setVisibility(View.GONE);
		} else if (mOrder.getOrderStatus() == OrderStatusEnum.WAITRECEIVED
				.getCode()) {
			// 待收货
			tvContactSeller.setVisibility(View.VISIBLE);
			tvMakingCall.setVisibility(View.VISIBLE);
			if (UserSingleton.getInstance().getUserType().equals("expert")) {
				// 专家
				tvConfirmOrder.setVisibility(View.GONE);
			} else {
				tvConfirmOrder.setVisibility(View.VISIBLE);
			}
			tvTakeOrder.setVisibility(View.GONE);
			tvCancelOrder.setVisibility(View.GONE);
			tvPayOrder.setVisibility(View.GONE);
			tvDelOrder.setVisibility(View.GONE);
			tvCommentOrder.setVisibility(View.GONE);
		} else if (mOrder.getOrderStatus() == OrderStatusEnum.FINISHED.getCode()) {
			// 已完成
			tvContactSeller.setVisibility(View.VISIBLE);
			tvMakingCall.setVisibility(View.VISIBLE);
			if (UserSingleton.getInstance().getUserType().equals("expert")) {
				// 专家
				tvCommentOrder.setVisibility(View.GONE);
				tvDelOrder.setVisibility(View.VISIBLE);
			} else {
				// Any reviewStatus other than 0 hides the comment button.
				if (mOrder.getReviewStatus() == 0) {
					tvCommentOrder.setVisibility(View.VISIBLE);
				} else {
					tvCommentOrder.setVisibility(View.GONE);
				}
				tvDelOrder.setVisibility(View.GONE);
				tvShareOrder.setVisibility(View.VISIBLE);
			}
			tvTakeOrder.setVisibility(View.GONE);
			tvCancelOrder.setVisibility(View.GONE);
			tvPayOrder.setVisibility(View.GONE);
			tvConfirmOrder.setVisibility(View.GONE);
		} else if (mOrder.getOrderStatus() == OrderStatusEnum.CANCELED.getCode()) {
			// 已取消
			tvContactSeller.setVisibility(View.VISIBLE);
			tvMakingCall.setVisibility(View.VISIBLE);
			tvDelOrder.setVisibility(View.VISIBLE);
			tvTakeOrder.setVisibility(View.GONE);
			tvCancelOrder.setVisibility(View.GONE);
			tvPayOrder.setVisibility(View.GONE);
			tvConfirmOrder.setVisibility(View.GONE);
			tvCommentOrder.setVisibility(View.GONE);
		} else {
			tvContactSeller.setVisibility(View.VISIBLE);
			tvMakingCall.setVisibility(View.VISIBLE);
			tvTakeOrder.setVisibility(View.GONE);
			tvCancelOrder.setVisibility(View.GONE);
			tvDelOrder.setVisibility(View.GONE);
			tvPayOrder.setVisibility(View.GONE);
			tvConfirmOrder.setVisibility(View.GONE);
			tvCommentOrder.setVisibility(View.GONE);
		}

	}

	/**
	 * 联系卖家
	 */
	private void gotoChat() {
		// Three routes. An expert on a massage order chats with the order's client, and a
		// non-expert on a massage order chats with the order's expert. Every other case asks
		// CHAT_GET_SERVICE for a service account by type. Each route logs in to EMChat first when
		// needed, using the current user's clientId, and opens the chat from the login callback.
		// Users who are not logged in get the login dialog instead.
		if (UserLoginUtility.isLogin()) {
			if (UserSingleton.getInstance().getUserType().equals("expert")) {
				// 专家
				if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
					// Sets the same label that initData chose for this case.
					tvContactSeller.setText("在线联系");
					if (EMChat.getInstance().isLoggedIn()) {
						chatToUser();
					} else {
						EMChatManager
								.getInstance()
								.login(UserSingleton.getInstance()
										.getSysUser().getClientId(),
										"CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

											@Override
											public void onSuccess() {
												ToastUtility.showToast(context,
														"聊天功能已开启...");
												chatToUser();
											}

											@Override
											public void onProgress(int progress,
													String status) {

											}

											@Override
											public void onError(int code,
													String message) {
												// The error toast is posted to the UI thread through
												// runOnUiThread.
												runOnUiThread(new Runnable() {
													public void run() {
														ToastUtility
																.showToast(
																		context,
																		"聊天功能升级中，暂未开启聊天功能");
													}
												});
											}
										});
					}

					// Stops the expert massage case from falling through to the service lookup
					// below.
					return;
				}
			} else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
				if (EMChat.getInstance().isLoggedIn()) {
					chatToExpert();
				} else {
					EMChatManager.getInstance().login(
							UserSingleton.getInstance().getSysUser()
									.getClientId(), "CHAT_PASSWORD_PLACEHOLDER",
							new EMCallBack() {

								@Override
								public void onSuccess() {
									ToastUtility.showToast(context,
											"聊天功能已开启...");
									chatToExpert();
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {
									runOnUiThread(new Runnable() {
										public void run() {
											ToastUtility.showToast(context,
													"聊天功能升级中，暂未开启聊天功能");
										}
									});
								}
							});
				}
				// Same early exit for a non-expert on a massage order.
				return;
			}
			// Reached for shop orders and for any type other than massage; the service account is
			// looked up by the order category.
			map = new HashMap<>();
			map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
			map.put("token", SharedPreferencesUtil.get(context, "token"));
			map.put("type", mType);
			httpTask.excutePosetRequest(ServerUrlEnum.CHAT_GET_SERVICE, map,
					true, new HttpCallBack() {
						@Override
						public void callSuccess(String result) {
							// Declared final so the login callback below can pass it to toChat.
							final SysUser user = JsonUtility.fromBean(result,
									"info", SysUser.class);
							if (EMChat.getInstance().isLoggedIn()) {
								toChat(user);
							} else {
								EMChatManager.getInstance().login(
										UserSingleton.getInstance()
												.getSysUser().getClientId(),
										"CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
											@Override
											public void onSuccess() {
												ToastUtility.showToast(context,
														"聊天功能已开启...");
												toChat(user);
											}

											@Override
											public void onProgress(int progress,
													String status) {

											}

											@Override
											public void onError(int code,
													String message) {
												runOnUiThread(new Runnable() {
													public void run() {
														ToastUtility
																.showToast(
																		context,
																		"聊天功能升级中，暂未开启聊天功能");
													}
												});
											}
										});
							}
						}

						@Override
						public void callAll() {
						}
					});
		} else {
			UserLoginUtility.showLoginDialog(this, null);
		}
	}

	/**
	 * 跳转到聊天
	 * 
	 * @param user
	 */
	private void toChat(SysUser user) {
		// The sender fields come from the logged-in user and the recipient fields from the
		// looked-up service account; the recipient nickname depends on the category. The message
		// goes in the bundle under "ChatMessage", and the recipient id also goes in the "userId"
		// extra. The target ChatActivity is named explicitly, in the expert package for experts
		// and in the user package otherwise.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ChatMessage msg = new ChatMessage();

		SysUser sysUser = UserSingleton.getInstance().getSysUser();
		msg.setUserId(sysUser.getClientId());
		msg.setNickname(sysUser.getNickname());
		msg.setAvatarURLPath(sysUser.getAvatar());

		msg.setUserIdTo(user.getClientId());
		if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(mType)) {
			msg.setNicknameTo("超市客服");
		} else if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			msg.setNicknameTo("推拿客服");
		}
		msg.setAvatarURLPathTo(user.getAvatar());

		bundle.putSerializable("ChatMessage", msg);
		intent.putExtras(bundle);
		intent.putExtra("userId", user.getClientId());
		if (UserSingleton.getInstance().getUserType().equals("expert")) {
			// 专家
			intent.setClassName("com.raldeno.bainian_expert",
					"com.raldeno.bainian_expert.chat.ChatActivity");
		} else {
			intent.setClassName("com.raldeno.bainian",
					"com.raldeno.bainian.chat.ChatActivity");
		}
		startActivity(intent);
	}

	/**
	 * 联系专家
	 */
	private void chatToExpert() {
		// Same message layout as toChat, with the order's expert as recipient; it always opens the
		// ChatActivity in the user package.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ChatMessage msg = new ChatMessage();

		SysUser sysUser = UserSingleton.getInstance().getSysUser();
		msg.setUserId(sysUser.getClientId());
		msg.setNickname(sysUser.getNickname());
		msg.setAvatarURLPath(sysUser.getAvatar());

		msg.setUserIdTo(mOrder.getExpertId());
		msg.setNicknameTo(mOrder.getExpertName());
		msg.setAvatarURLPathTo(mOrder.getExpertAvatar());

		bundle.putSerializable("ChatMessage", msg);
		intent.putExtras(bundle);
		intent.putExtra("userId", mOrder.getExpertId());
		intent.setClassName("com.raldeno.bainian",
				"com.raldeno.bainian.chat.ChatActivity");
		startActivity(intent);
	}

	/**
	 * 联系用户
	 */
	private void chatToUser() {
		// Same message layout, with the order's client as recipient; it always opens the
		// ChatActivity in the expert package.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ChatMessage msg = new ChatMessage();

		SysUser sysUser = UserSingleton.getInstance().getSysUser();
		msg.setUserId(sysUser.getClientId());
		msg.setNickname(sysUser.getNickname());
		msg.setAvatarURLPath(sysUser.getAvatar());

		msg.setUserIdTo(mOrder.getClientId());
		msg.setNicknameTo(mOrder.getName());
		msg.setAvatarURLPathTo(mOrder.getAvatar());

		bundle.putSerializable("ChatMessage", msg);
		intent.putExtras(bundle);
		intent.putExtra("userId", mOrder.getClientId());
		intent.setClassName("com.raldeno.bainian_expert",
				"com.raldeno.bainian_expert.chat.ChatActivity");
		startActivity(intent);
	}

	/**
	 * 拨打电话
	 */
	private void makePhone() {
		if (UserLoginUtility.isLogin()) {
			// Massage orders read the number from the order itself: a "user" calls the expert
			// phone and an "expert" calls the client phone, and any other user type does nothing.
			// Other categories fetch the service account and call its phone. Each path shows
			// "暂无联系电话" when the order, the account or the number is missing or empty.
			if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
				if (UserSingleton.getInstance().getUserType().equals("user")) {
					// 用户
					if (mOrder == null
							|| TextUtils.isEmpty(mOrder.getExpertPhone())) {
						ToastUtility.showToast(context, "暂无联系电话");
					} else {
						CommonUtil.makePhone(mOrder.getExpertPhone(), context);
					}
				} else if (UserSingleton.getInstance().getUserType()
						.equals("expert")) {
					// 专家
					if (mOrder == null || TextUtils.isEmpty(mOrder.getPhone())) {
						ToastUtility.showToast(context, "暂无联系电话");
					} else {
						CommonUtil.makePhone(mOrder.getPhone(), context);
					}
				}
			} else {
				map = new HashMap<>();
				map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
				map.put("token", SharedPreferencesUtil.get(context, "token"));
				map.put("type", mType);
				httpTask.excutePosetRequest(ServerUrlEnum.CHAT_GET_SERVICE,
						map, true, new HttpCallBack() {

							@Override
							public void callSuccess(String result) {
								SysUser user = JsonUtility.fromBean(result,
										"info", SysUser.class);
								if (user == null
										|| TextUtils.isEmpty(user.getPhone())) {
									ToastUtility.showToast(context, "暂无联系电话");
								} else {
									CommonUtil
											.makePhone(user.getPhone(), context);
								}
							}

							@Override
							public void callAll() {
							}
						});
			}
		} else {
			UserLoginUtility.showLoginDialog(this, null);
		}
	}

	/**
	 * 接单
	 */
	private void getOrder() {
		// Posts to the expert take endpoint with the order id and the stored credentials; a
		// success reloads the detail, so the take button disappears once the status changes.
		map = new HashMap<>();
		map.put("orderId", mOrder.getOrderId());
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		httpTask.excutePosetRequest(ServerUrlEnum.EXPERT_GET_ORDER, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						getOrderDetail();
					}

					@Override
					public void callAll() {
					}
				});
	}

	/**
	 * 申请拨打电话权限
	 */
	private void jiejue() {
		// Runtime requests apply only from API 23 (M) on; older versions grant permissions at
		// install. CALL_PHONE is requested only when not already granted, and nothing is requested
		// when the list stays empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasCallPhone;
			hasCallPhone = this
					.checkSelfPermission(Manifest.permission.CALL_PHONE);
			List<String> permissions = new ArrayList<String>();
			if (hasCallPhone != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CALL_PHONE);
			}
			if (!permissions.isEmpty()) {
				this.requestPermissions(
						permissions.toArray(new String[permissions.size()]),
						REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
			}
		}

	}

	/**
	 * 权限申请结果
	 * 
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Results are only printed. Nothing else here depends on whether CALL_PHONE was granted or
		// denied.
		switch (requestCode) {
		case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					System.out.println("Permissions --> Permission Granted: "
							+ permissions[i]);

				} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					System.out.println("Permissions --> Permission Denied: "
							+ permissions[i]);
				}
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
}
