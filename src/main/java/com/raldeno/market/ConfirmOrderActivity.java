/*
 * Lets the user review and submit an order for the cart items passed in the launching Intent, as
 * either a shop order or a massage order chosen by the "type" extra. onCreate binds the views,
 * reads the extras and calls prepareOrder, which posts the goods to the prepare endpoint. The
 * reply fills preOrderData, defaultReceiver and, for massage orders, coupons and experts;
 * showOrderInfo then renders them. The user can swap the receiver through AddressListActivity and,
 * for massage orders, pick a time and a gender in popups. onClick validates the input, then
 * confirmOrder posts the order and opens the next screen.
 */
package com.raldeno.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.BigDecimalUtil;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.view.MyListView;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.BaseActivity;
import com.raldeno.main.bean.SysUser;
import com.raldeno.market.adapter.CanUsedCouponAdapter;
import com.raldeno.market.adapter.ConfirmOrderAdapter;
import com.raldeno.market.adapter.ExpertAdapter;
import com.raldeno.market.bean.MallCoupon;
import com.raldeno.market.callback.CouponCallback;
import com.raldeno.market.callback.GenderCallback;
import com.raldeno.market.callback.OrderMassageCallback;
import com.raldeno.market.dialog.GenderPopupWindow;
import com.raldeno.market.dialog.OrderMassagePopupWindow;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.my.AddressListActivity;
import com.raldeno.my.bean.MallCart;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.my.bean.PreOrderData;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llAddress;
	private TextView tvReceiverName, tvReceiverAddress;
	private MyListView lvGoods;
	private TextView tvTotal, tvActualTotal;
	private EditText etMemo;
	private TextView tvOk;
	private LinearLayout llOrderTime;
	private TextView tvOrderTime;
	private MyListView lvCoupons;
	/**
	 * coupons and experts are filled only for massage orders and stay null for shop orders.
	 */
	private List<MallCoupon> coupons;
	private LinearLayout llExperts;
	private MyListView lvExperts;
	private List<SysUser> experts;

	/**
	 * Replaced in initData by the Intent extra; the empty list created in initView only gives the
	 * adapter something to hold until then.
	 */
	private ArrayList<MallCart> mCartList;
	private PreOrderData preOrderData;
	/**
	 * Set by two sources, the prepare reply and the address picker result, so whichever arrives
	 * last is what confirmOrder sends.
	 */
	private MallReceiver defaultReceiver;

	private ConfirmOrderAdapter mAdapter;
	private CanUsedCouponAdapter mCanUsedCouponAdapter;
	private ExpertAdapter mExpertAdapter;
	/**
	 * A level string from CategotyTypeEnum; it falls back to the shop level when the extra is
	 * missing or empty, so it is never null after initData.
	 */
	private String mType;
	/**
	 * mGender is set once by the gender popup and then kept, so later submits in the same activity
	 * skip the popup.
	 */
	private String mMemo, mOrderTime, mGender;

	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		mContext = this;
		// initView must run before initData, because initData calls setHint on etMemo and setList
		// on mAdapter, which initView creates.
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		tvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
		tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
		lvGoods = (MyListView) findViewById(R.id.lv_goods);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvActualTotal = (TextView) findViewById(R.id.tv_actual_total);
		etMemo = (EditText) findViewById(R.id.et_memo);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		llOrderTime = (LinearLayout) findViewById(R.id.ll_order_time);
		tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		lvCoupons = (MyListView) findViewById(R.id.lv_coupons);
		llExperts = (LinearLayout) findViewById(R.id.ll_experts);
		lvExperts = (MyListView) findViewById(R.id.lv_experts);

		mCartList = new ArrayList<MallCart>();
		mAdapter = new ConfirmOrderAdapter(mContext, mCartList);
		lvGoods.setAdapter(mAdapter);
	}

	private void initInstance() {
	}

	private void initData() {
		setCommonTitle("确认订单");
		mType = getIntent().getStringExtra("type");
		if (TextUtils.isEmpty(mType)) {
			mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
		}
		if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			etMemo.setHint("给技师留言(最多输入300字)");
		} else {
			etMemo.setHint("给卖家留言(最多输入300字)");
		}
		// If the extra is absent, mCartList is null; the loop in prepareOrder then throws inside
		// its try, so an empty goods list is sent.
		mCartList = (ArrayList<MallCart>) getIntent()
				.getSerializableExtra("cartList");
		mAdapter.setList(mCartList);
		prepareOrder();
	}

	private void initListener() {
		llAddress.setOnClickListener(this);
		llOrderTime.setOnClickListener(this);
		tvOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_address) {
			Intent intent = new Intent(this, AddressListActivity.class);
			// "toResult" asks the address list to hand a choice back; onActivityResult reads it.
			intent.putExtra("toResult", true);
			startActivityForResult(intent, ProjectConstant.ADDRESS_REQUESTCODE);
		} else if (v.getId() == R.id.ll_order_time) {
			// The chosen time is stored only as the text of tvOrderTime, which onClick reads back
			// at submit.
			OrderMassagePopupWindow orderMassagePopupWindow = new OrderMassagePopupWindow(
					this, new OrderMassageCallback() {

						@Override
						public void OrderMassageSuccess(String orderTime) {
							tvOrderTime.setText(orderTime);
						}
					});
			orderMassagePopupWindow.show();
		} else if (v.getId() == R.id.tv_ok) {
			mMemo = etMemo.getText().toString();
			// Only the massage flow checks the appointment time and the gender before submitting.
			// The shop flow checks only that there is a receiver.
			if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
				mOrderTime = tvOrderTime.getText().toString();
				// Massage orders need a receiver with a phone, a non-empty time that
				// CommonUtil.compareDate accepts, and a gender. Each failed check shows a toast
				// and returns without sending.
				if (null == defaultReceiver
						|| TextUtils.isEmpty(defaultReceiver.getPhone())) {
					ToastUtility.showToast(mContext, "请选择收货人信息");
					return;
				}
				if (TextUtils.isEmpty(mOrderTime)) {
					ToastUtility.showToast(mContext, "请选择预约时间！");
					return;
				}
				if (!CommonUtil.compareDate(mOrderTime)) {
					ToastUtility.showToast(mContext, "预约时间必须大于当前时间");
					return;
				}
				if (!TextUtils.isEmpty(mGender)) {
					confirmOrder();
				} else {
					// confirmOrder runs from the popup callback, so nothing is submitted until a
					// gender is picked.
					GenderPopupWindow genderPopupWindow = new GenderPopupWindow(
							this, new GenderCallback() {

								@Override
								public void selGenderSuccess(String gender) {
									mGender = gender;
									confirmOrder();
								}
							});
					genderPopupWindow.showGender();
				}
			} else if (null == defaultReceiver) {
				ToastUtility.showToast(mContext, "请选择收货人信息");
			} else {
				confirmOrder();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the address request answered with the address result code is handled. Any other
		// result, such as a cancel, leaves the current receiver as it was.
		if (requestCode == ProjectConstant.ADDRESS_REQUESTCODE && resultCode == ProjectConstant.ADDRESS_RESULTCODE) {
			defaultReceiver = (MallReceiver) data
					.getSerializableExtra("addressBean");
			initAddress();
		}
	}

	private void prepareOrder() {
		// Each cart item becomes {goodsId, spec, quantity}; unlike confirmOrder, no cartId is
		// added here.
		JSONArray goodsArray = new JSONArray();
		try {
			for (MallCart mallCart : mCartList) {
				JSONObject goods = new JSONObject();
				goods.put("goodsId", mallCart.getGoodsId());
				goods.put("spec", mallCart.getSpec());
				goods.put("quantity", mallCart.getCount());
				goodsArray.put(goods);
			}
		} catch (Exception e) {
		}
		// map is not declared in this class, so it comes from BaseActivity; it is rebuilt for each
		// request.
		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("goodsList", goodsArray.toString()); // 商品json

		if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
			map.put("type", mType);
		}
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_PREPARE, map, true,
				new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						// Every value is read from the "info" field of the reply, which
						// JsonUtility parses again as a JSON string.
						com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
						preOrderData = JsonUtility.fromBean(
								object.getString("info"), "preOrderDate",
								PreOrderData.class);
						defaultReceiver = JsonUtility.fromBean(
								object.getString("info"), "defaultReceiver",
								MallReceiver.class);
						if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE
								.getLevel())) {
							coupons = JsonUtility.fromList(
									object.getString("info"), "coupons",
									MallCoupon.class);
							experts = JsonUtility.fromList(
									object.getString("info"), "experts",
									SysUser.class);
						}
						// showOrderInfo reads preOrderData without a null check, so the reply must
						// contain it.
						showOrderInfo();
					}
				});
	}

	private void showOrderInfo() {
		if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
			// Only the shop line includes the postage fee; the massage line shows just count and
			// amount.
			tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计："
					+ "￥" + preOrderData.getTotalAmount());
		} else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
			tvTotal.setText("共" + preOrderData.getTotalCount() + "件商品 合计："
					+ "￥" + preOrderData.getTotalAmount() + "（含邮费"
					+ preOrderData.getTotalPostFee() + "）");
		}
		// Starts at the server total; the coupon callbacks below rewrite it.
		tvActualTotal.setText("实际付款：" + preOrderData.getTotalAmount());
		initAddress();
		if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
			llOrderTime.setVisibility(View.VISIBLE);
			lvCoupons.setVisibility(View.VISIBLE);
			// selCoupon always subtracts from the server total, not from the value on screen, so
			// picking another coupon replaces the discount instead of stacking it. For example, a
			// total of "100" and a coupon priced 20 become BigDecimalUtil.sub(100.0, 20.0). A
			// total that fails to parse counts as 0.
			mCanUsedCouponAdapter = new CanUsedCouponAdapter(mContext, coupons,
					new CouponCallback() {

						@Override
						public void selCoupon(double price) {
							double totalAmount = 0.00;
							try {
								totalAmount = Double.parseDouble(preOrderData
										.getTotalAmount());
							} catch (Exception e) {
							}
							totalAmount = BigDecimalUtil
									.sub(totalAmount, price);
							tvTotal.setText("共" + preOrderData.getTotalCount()
									+ "件商品 合计：" + "￥" + totalAmount);
							tvActualTotal.setText("实际付款：" + totalAmount);
						}

						@Override
						public void delCoupon() {
							tvTotal.setText("共" + preOrderData.getTotalCount()
									+ "件商品 合计：" + "￥"
									+ preOrderData.getTotalAmount());
							tvActualTotal.setText("实际付款："
									+ preOrderData.getTotalAmount());
						}
					});
			lvCoupons.setAdapter(mCanUsedCouponAdapter);
			// When there are no experts, mExpertAdapter stays null and confirmOrder sends no
			// expertId.
			if (experts != null && experts.size() > 0) {
				llExperts.setVisibility(View.VISIBLE);
				mExpertAdapter = new ExpertAdapter(mContext, experts);
				lvExperts.setAdapter(mExpertAdapter);
			}
		} else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
			// Shop orders hide the sections that only massage orders use.
			llOrderTime.setVisibility(View.GONE);
			lvCoupons.setVisibility(View.GONE);
			llExperts.setVisibility(View.GONE);
		}
	}

	private void initAddress() {
		// the server may return no default receiver
		if (defaultReceiver == null) {
			return;
		}
		tvReceiverName.setText("收货人:" + defaultReceiver.getName());
		tvReceiverAddress.setText("收货地址:" + defaultReceiver.getDetailAddress());
	}

	private void confirmOrder() {
		JSONArray goodsArray = new JSONArray();
		// The try sits inside the loop, so an item that fails to serialise is skipped and the
		// others are still sent. cartId is included only when the item has one.
		for (MallCart mallCart : mCartList) {
			try {
				JSONObject goods = new JSONObject();
				goods.put("goodsId", mallCart.getGoodsId());
				goods.put("spec", mallCart.getSpec());
				goods.put("quantity", mallCart.getCount());
				if (!TextUtils.isEmpty(mallCart.getCartId())) {
					goods.put("cartId", mallCart.getCartId());
				}
				goodsArray.put(goods);
			} catch (Exception e) {
			}

		}
		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		// cityId, the receiver fields and the memo are sent only on confirmation, not on prepare.
		map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
		map.put("type", mType);
		// onClick only calls confirmOrder after checking that defaultReceiver is not null.
		map.put("name", defaultReceiver.getName());
		map.put("phone", defaultReceiver.getPhone());
		map.put("address", defaultReceiver.getDetailAddress());
		map.put("memo", mMemo);
		map.put("goodsList", goodsArray.toString()); // 商品json

		if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType)) {
			// Massage orders add the gender, the receiver's coordinates and the appointment time,
			// plus an expert and a coupon only when the user has selected them.
			map.put("gender", mGender);
			map.put("lat", defaultReceiver.getLat());
			map.put("lng", defaultReceiver.getLng());
			map.put("postTime", mOrderTime);
			if (mExpertAdapter != null
					&& mExpertAdapter.getNowExpert() != null) {
				map.put("expertId", mExpertAdapter.getNowExpert().getClientId());
			}
			if (mCanUsedCouponAdapter != null
					&& mCanUsedCouponAdapter.getNowCoupon() != null) {
				map.put("couponId", mCanUsedCouponAdapter.getNowCoupon()
						.getCouponId());
			}
		}
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_CONFIRM, map, true,
				new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
						// If orderSaved is false, a failure toast is shown and the screen stays
						// open. If it is true, shop orders open PayChoiceActivity with the id,
						// amount and type, and massage orders open CheckOutSuccessActivity with
						// only the id. finish then removes this screen.
						boolean orderSaved = JsonUtility.formBoolean(
								object.getString("info"), "orderSaved");
						if (orderSaved) {
							String orderId = JsonUtility.fromString(
									object.getString("info"), "orderId");
							String totalAmount = JsonUtility.fromString(
									object.getString("info"), "totalAmount");
							if (mType.equals(CategotyTypeEnum.CLASS_SHOP
									.getLevel())) {
								Intent intent = new Intent(mContext,
										PayChoiceActivity.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("totalAmount", totalAmount);
								intent.putExtra("orderType",
										CategotyTypeEnum.CLASS_SHOP.getLevel());
								startActivity(intent);
								finish();
							} else if (mType
									.equals(CategotyTypeEnum.CLASS_MASSAGE
											.getLevel())) {
								Intent intent = new Intent(mContext,
										CheckOutSuccessActivity.class);
								intent.putExtra("orderId", orderId);
								startActivity(intent);
								finish();
							}
						} else {
							ToastUtility.showToast(mContext, "订单提交失败！");
						}
					}
				});
	}

}
