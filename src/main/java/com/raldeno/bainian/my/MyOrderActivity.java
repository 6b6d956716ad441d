/*
 * Menu screen whose four text rows each open an order list. Shop, massage and VIP orders pass a
 * "type" extra taken from a CategotyTypeEnum level, while medicine orders open their own list
 * activity with no extras.
 */
package com.raldeno.bainian.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.medicine.MedicineOrderListActivity;
import com.raldeno.market.OrderListActivity;
import com.raldeno.market.marketenum.CategotyTypeEnum;

/**
 * @描述  我的订单
 */

public class MyOrderActivity extends BaseActivity  implements View.OnClickListener{
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		// Set before the views are wired so that the intents built in onClick have a context.
		mContext = this;
		initView ();
		initInstance ();
		initData ();
		initListener ();
	}
	private TextView tvShopOrder;
	private TextView tvMedicineOrder;
	private TextView tvMassageOrder;
	private TextView tvVipOrder;
	private void initView() {
		tvShopOrder = (TextView) findViewById(R.id.tv_shop_order);
		tvMedicineOrder = (TextView) findViewById(R.id.tv_medicine_order);
		tvMassageOrder = (TextView) findViewById(R.id.tv_massage_order);
		tvVipOrder = (TextView) findViewById(R.id.tv_vip_order);
	}
	private void initInstance() {
	}
	private void initData() {
		setCommonTitle("我的订单");
	}
	private void initListener() {
		tvShopOrder.setOnClickListener(this);
		tvMedicineOrder.setOnClickListener(this);
		tvMassageOrder.setOnClickListener(this);
		tvVipOrder.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Shop and massage orders open the same OrderListActivity and differ only in the
			// "type" extra they pass.
			case R.id.tv_shop_order:
				Intent intent = new Intent(mContext, OrderListActivity.class);
				intent.putExtra("type", CategotyTypeEnum.CLASS_SHOP.getLevel());
				startActivity(intent);
				break;
			case R.id.tv_medicine_order:
				Intent intent2 = new Intent(mContext, MedicineOrderListActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_massage_order:
				Intent intent1 = new Intent(mContext, OrderListActivity.class);
				intent1.putExtra("type", CategotyTypeEnum.CLASS_MASSAGE.getLevel());
				startActivity(intent1);
				break;
			// VIP orders use a separate list activity in this package, but still pass the VIP
			// level as "type".
			case R.id.tv_vip_order:
				Intent intent3 = new Intent(mContext,VipOrderListActivity.class);
				intent3.putExtra("type", CategotyTypeEnum.CLASS_VIP.getLevel());
				startActivity(intent3);
			break;
		}
	}
}
