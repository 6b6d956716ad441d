/*
 * Shows the appointment chosen on the previous screen (doctor, date and hour slot) with its price,
 * loads the coupons usable for that price, and lets the user confirm. onCreate reads the Doctor
 * and the date and hour extras, fills the labels and requests the coupon list. The response builds
 * a CanUsedCouponAdapter whose callbacks recompute totalAmount and the "actual pay" label.
 * Confirming needs a stored "ucode"; it posts the order with any selected coupon, then opens
 * PayChoiceActivity with the returned order id and serial number and the amount to pay, and closes
 * this screen.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.util.DateUtil;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.BigDecimalUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.view.MyListView;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.market.adapter.CanUsedCouponAdapter;
import com.raldeno.market.bean.MallCoupon;
import com.raldeno.market.callback.CouponCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;

import java.util.HashMap;
import java.util.List;

/**
 * 确认预约信息
 */
public class ConfirmDoctorOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvHospitalName;
	private TextView tvDepartment;
	private TextView tvExpert;
	private TextView tvOrderDate;
	private TextView tvOrderHour;
	private TextView tvPrice;
	private TextView tvActualPay;
	private MyListView lvCoupons;
	private TextView tvCancelOrder;
	private TextView tvConfirmOrder;

	private Doctor doctor;
	private String orderDate;
	private String orderHour;
	/**
	 * Stays null until the coupon list response arrives, which is why confirmOrder and the success
	 * callback check it before reading the selected coupon.
	 */
	private CanUsedCouponAdapter mCanUsedCouponAdapter;
	private List<MallCoupon> coupons;
	/**
	 * This is the price after a coupon is picked or removed. It stays 0 until then. While no
	 * coupon is selected, the success callback sends the doctor's price string instead.
	 */
	private double totalAmount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_doctor_order);
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		tvExpert = (TextView) findViewById(R.id.tv_expert);
		tvOrderDate = (TextView) findViewById(R.id.tv_order_date);
		tvOrderHour = (TextView) findViewById(R.id.tv_order_hour);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvActualPay = (TextView) findViewById(R.id.tv_actual_pay);
		lvCoupons = (MyListView) findViewById(R.id.lv_coupons);
		tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
		tvConfirmOrder = (TextView) findViewById(R.id.tv_confirm_order);
	}

	private void initInstance() {

	}

	private void initData() {
		setCommonTitle("确认预约");

		// DoctorOrderActivity supplies these three extras. The doctor must be present, because
		// showOrderDetail uses it right away.
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		orderDate = getIntent().getStringExtra("orderDate");
		orderHour = getIntent().getStringExtra("orderHour");

		showOrderDetail();
	}

	private void initListener() {
		tvCancelOrder.setOnClickListener(this);
		tvConfirmOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_order:
			finish();
			break;
		case R.id.tv_confirm_order:
			// Login is judged only by a non-empty "ucode" in shared preferences. Without one, the
			// login dialog is shown and no order request is sent.
			if (!TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode")))
				confirmOrder();
			else
				UserLoginUtility.showLoginDialog(this, null);
			break;
		}
	}

	private void showOrderDetail() {
		tvHospitalName.setText(doctor.getHospitalName());
		tvDepartment.setText(doctor.getDepartmentName());
		tvExpert.setText(doctor.getName());
		tvOrderDate.setText(orderDate);
		// The slot label is the start hour, a dash, and DateUtil.getAfterHalfHour of the combined
		// "date hour" string.
		tvOrderHour.setText(orderHour
				+ "-"
				+ DateUtil.getAfterHalfHour(orderDate
						+ " " + orderHour));
		tvPrice.setText(doctor.getPrice()
				+ "元");
		tvActualPay.setText("实际支付："
				+ doctor.getPrice()
				+ "元");
		// The coupon request is sent only after the labels are filled, and the fee it sends is the
		// doctor's price string.
		getCoupons();
	}

	private void confirmOrder() {
		// map and httpTask come from BaseActivity. The shared map field is replaced with a new
		// HashMap for each request, and getCoupons does the same.
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("name", UserSingleton.getInstance().getSysUser().getPhone());
		map.put("appointTime", orderDate);
		map.put("appointLength", orderHour);
		map.put("expertId", doctor.getDoctorId());
		// The full price goes out as totalAmount. A selected coupon is sent separately, with its
		// id as userCouponId and its price under "postFee".
		map.put("totalAmount", doctor.getPrice());
		map.put("type", CategotyTypeEnum.CLASS_VIP.getLevel());
		if (mCanUsedCouponAdapter != null && mCanUsedCouponAdapter.getNowCoupon() != null)
		{
			map.put("userCouponId", mCanUsedCouponAdapter.getNowCoupon().getUserCouponId());
			map.put("postFee", mCanUsedCouponAdapter.getNowCoupon().getPrice());
		}
		httpTask.excutePosetRequest(ServerUrlEnum.VIP_CONFIRM_ORDER, map, true,
				new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						ToastUtility.showToast(context, "预约成功");
						// The "info" field is itself JSON, from which orderId and orderSn are read
						// for the payment screen.
						JSONObject object = JSON.parseObject(result);
						String orderId = JsonUtility.fromString(
								object.getString("info"), "orderId");
						String orderSn = JsonUtility.fromString(
								object.getString("info"), "orderSn");
						Intent intent = new Intent(context,
								PayChoiceActivity.class);
						intent.putExtra("orderType",
								CategotyTypeEnum.CLASS_VIP.getLevel());
						intent.putExtra("orderId", orderId);
						intent.putExtra("orderSn", orderSn);
						// Both branches put a String extra for "totalAmount": the price less the
						// selected coupon, else the doctor's price.
						intent.putExtra("totalAmount", mCanUsedCouponAdapter != null && mCanUsedCouponAdapter.getNowCoupon() != null
								? (totalAmount + "") : doctor.getPrice());
						startActivity(intent);
						// Finishing here means that going back from the payment screen does not
						// return to this confirmation screen.
						finish();

					}
				});
	}

	private void getCoupons() {
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("fee", doctor.getPrice());
		httpTask.excutePosetRequest(ServerUrlEnum.VIP_COUPON_LIST, map,
				true, new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						// Each response builds a fresh adapter in showCoupons, which replaces any
						// coupon that was selected before.
						coupons = JsonUtility.fromList(result,
								"info", MallCoupon.class);
						showCoupons();
					}
				});
	}

	private void showCoupons() {
		mCanUsedCouponAdapter = new CanUsedCouponAdapter(context, coupons, new CouponCallback() {
			
			@Override
			public void selCoupon(double price) {
				// Example: price "100" and a coupon worth 20 give 100 - 20 = 80.0, shown as
				// "实际支付：80.0元". If the price does not parse, the subtraction starts from 0.
				totalAmount = 0;
				try {
					totalAmount = Double.parseDouble(doctor.getPrice());
				} catch (Exception e) {
				}
				totalAmount = BigDecimalUtil.sub(totalAmount, price);
				tvActualPay.setText("实际支付："
						+ totalAmount
						+ "元");
			}
			
			@Override
			public void delCoupon() {
				try {
					// Removing the coupon resets totalAmount to the parsed full price, and the
					// label shows the price string exactly as received.
					totalAmount = Double.parseDouble(doctor.getPrice());
				} catch (Exception e) {
				}
				tvActualPay.setText("实际支付："
						+ doctor.getPrice()
						+ "元");
			}
		});
		lvCoupons
				.setAdapter(mCanUsedCouponAdapter);
	}
}
