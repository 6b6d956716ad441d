/*
 * Shows the payment result and sends the user on from there. On creation it closes any open
 * PayChoiceActivity and reads the order type and id from the launching intent. The type string
 * then picks where each button leads. VIP and drug orders go to explicit components in another
 * application package. Shop and massage orders stay in this package. Every click finishes this
 * screen after starting the next one.
 */
package com.raldeno.market;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldeno.base.common.RaldenoActivityManager;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.mylibrary.R;

public class ApplyResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvShop;
	private TextView tvLookOrder;

	/**
	 * Category level string from the "type" extra; every branch in onClick is chosen by comparing
	 * it to a CategotyTypeEnum level.
	 */
	private String mType;
	private String mOrderId;
	/**
	 * Read only for VIP orders and forwarded only by the VIP order-detail branch; for other types
	 * it stays null.
	 */
	private String orderSn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_result);
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		this.tvShop = (TextView) findViewById(R.id.tv_shop);
		this.tvLookOrder = (TextView) findViewById(R.id.tv_look_order);
	}

	private void initInstance() {
		// 关闭支付选择页面
		Activity payChoiceActivity = RaldenoActivityManager.getActivityByClass(PayChoiceActivity.class);
		// The manager returns null when no PayChoiceActivity is tracked, so finish is called only
		// on a live instance.
		if (payChoiceActivity != null) {
			payChoiceActivity.finish();
		}
	}

	private void initData() {
		this.setCommonTitle("支付结果");
		this.mType = getIntent().getStringExtra("type");
		this.mOrderId = getIntent().getStringExtra("orderId");

		if (this.mType.equals(CategotyTypeEnum.CLASS_VIP.getLevel())) {
			this.orderSn = getIntent().getStringExtra("orderSn");
		}

	}

	private void initListener() {
		this.tvShop.setOnClickListener(this);
		this.tvLookOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_shop) {
			Intent intent = null;
			// Comparisons put the constant first, so a type matching no level falls through to the
			// home component.
			if (CategotyTypeEnum.CLASS_VIP.getLevel().equals(this.mType)) {
				intent = new Intent();
				ComponentName componentName = new ComponentName("com.raldeno.bainian", "com.raldeno.bainian.vip.VipActivity");
				intent.setComponent(componentName);
				intent.putExtra("orderId", this.mOrderId);
				// Components in the other package receive the type under "Type", while activities
				// in this package read it as "type".
				intent.putExtra("Type", this.mType);
			} else if (CategotyTypeEnum.CLASS_DRUG.getLevel().equals(this.mType)) {
				intent = new Intent();
				ComponentName componentName = new ComponentName("com.raldeno.bainian", "com.raldeno.bainian.medicine.MedicineActivity");
				intent.setComponent(componentName);
				intent.putExtra("orderId", this.mOrderId);
				intent.putExtra("Type", this.mType);
			} else if (CategotyTypeEnum.CLASS_SHOP.getLevel().equals(this.mType)) {
				// Shop and massage orders reopen ShopActivity filtered by their own level, without
				// the order id.
				intent = new Intent(this, ShopActivity.class);
				intent.putExtra("type", CategotyTypeEnum.CLASS_SHOP.getLevel());
			} else if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(this.mType)) {
				intent = new Intent(this, ShopActivity.class);
				intent.putExtra("type", CategotyTypeEnum.CLASS_MASSAGE.getLevel());
			} else {
				intent = new Intent();
				ComponentName componentName = new ComponentName("com.raldeno.bainian", "com.raldeno.bainian.main.HomeActivity");
				intent.setComponent(componentName);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.tv_look_order) {
			Intent intent = null;
			// In this button only VIP and drug types leave the package; all other types, shop and
			// massage included, open OrderDetailActivity below.
			if (CategotyTypeEnum.CLASS_VIP.getLevel().equals(this.mType)) {
				intent = new Intent();
				ComponentName componentName = new ComponentName("com.raldeno.bainian", "com.raldeno.bainian.vip.VipOrderDetailActivity");
				intent.setComponent(componentName);
				intent.putExtra("orderId", this.mOrderId);
				intent.putExtra("orderSn", this.orderSn);
				intent.putExtra("Type", this.mType);
			} else if (CategotyTypeEnum.CLASS_DRUG.getLevel().equals(this.mType)) {
				intent = new Intent();
				ComponentName componentName = new ComponentName("com.raldeno.bainian", "com.raldeno.bainian.medicine.MedicineOrderDetailActivity");
				intent.setComponent(componentName);
				intent.putExtra("orderId", this.mOrderId);
				intent.putExtra("Type", this.mType);
			} else {
				intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("orderId", mOrderId);
				intent.putExtra("type", this.mType);
			}
			startActivity(intent);
		}

		// Runs after either button, so the result screen is removed once the user picks a
		// destination.
		finish();
	}

}
